// Backend stand-in for the app's servers (tests and the start only): see the class comment below.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Backend stand-in: it stands in for the app's servers (the *.example hosts the code names, which
 * can't be reached here). It is compiled for the tests and the start only, never into the app.
 * An HTTP server (JDK com.sun.net.httpserver) on a free port of 127.0.0.1; the host is ignored,
 * the path decides. Answers are JSON {"code":..,"message":..,"data":..}: code 200 on success,
 * 400 with a message on bad input (missing file, image that can't be read, empty text).
 *
 * Use: {@code BackendServer.shared()} starts one server per JVM (class loader) and points
 * OkHttpUtils at it through {@link Loopback} (every request goes to this server, path and query
 * unchanged). Each call also restores the settings below and clears the records, so tests call it
 * in @Before and change settings after it.
 *
 * Settings (public fields, defaults in reset()):
 * <ul>
 * <li>latestVersion "1.0.0" (the app's own): getPromote offers an update when appVersion is lower;
 * forceUpdate 0 or 1 (its isForce), updateUrl, updateText (the dialog text). Otherwise isForce 2.</li>
 * <li>audit false; adsId, gmId, splash, interstitial, nat, reward: the AdData ids /api/risk/rt
 * answers. riskHit is no setting: true when the request's emulatorStatus, rootStatus or
 * developerStatus is "1".</li>
 * <li>vipEndTime null = unpaid (getUserVipStatus answers no endTime); only a test sets it.</li>
 * </ul>
 * Records: {@link #logs} (bodies of /yg-api/app/log/upload), {@link #count(String)} (requests per path).
 *
 * Endpoints: /api/risk/rt, /yg-api/app/package/getPromote, /yg-api/wechatApp/userLogout and
 * deleteUser (200), /yg-api/pay/getUserVipStatus, /api/scan/text (JSON img: URL-encoded Base64;
 * data.words_result [{words}]), /yg-api/picture/turnText and /yg-api/baidu/ocr/picture (multipart
 * file; data = lines), /yg-api/picture/translate (stand-in: "[to] text"), .../woedToPdf (files:
 * PDF, a page per image), .../qrCodeMulti (files: docx, a paragraph per OCR line), .../excel (file:
 * xlsx, a row per OCR line), .../portrait and /yg-api/picture/erasure (stand-ins: the image as
 * PNG), /yg-api/app/log/upload. Made files are kept in a temp folder, served at GET /files/name,
 * their URL (on this server) in message. OCR runs `tesseract <png> stdout -l eng+chi_sim` (Debian
 * tesseract-ocr, tesseract-ocr-eng, tesseract-ocr-chi-sim): lines in order, blank ones dropped.
 */
public final class BackendServer {
    public volatile String latestVersion, updateUrl, updateText, vipEndTime;
    public volatile int forceUpdate;
    public volatile boolean audit;
    public volatile String adsId, gmId, splash, interstitial, nat, reward;

    public final List<String> logs = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public final int port;
    public final File dir;
    private final OkHttpClient client;
    private final AtomicInteger made = new AtomicInteger();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Map<String, String> TYPES = Map.of("png", "image/png", "pdf", "application/pdf",
            "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    private static BackendServer shared;

    public static synchronized BackendServer shared() {
        try {
            if (shared == null) shared = new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shared.reset();
        OkHttpUtils.initClient(shared.client);
        return shared;
    }

    private BackendServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        port = server.getAddress().getPort();
        dir = Files.createTempDirectory("backend-stand-in").toFile();
        dir.deleteOnExit();
        client = Loopback.client(port);
        reset();
    }

    /** Restores the default settings and clears the records. */
    public void reset() {
        latestVersion = "1.0.0";
        forceUpdate = 0;
        updateUrl = "https://download.example/app.apk";
        updateText = "1.发现新版本\n2.修复已知问题";
        vipEndTime = null;
        audit = false;
        adsId = "stand-in-ads";
        gmId = "stand-in-gm";
        splash = "stand-in-splash";
        interstitial = "stand-in-interstitial";
        nat = "stand-in-native";
        reward = "stand-in-reward";
        logs.clear();
        counts.clear();
    }

    /** Requests received on this path since the last reset. */
    public int count(String path) {
        return counts.getOrDefault(path, 0);
    }

    /** Where a made file is served. */
    public String url(String fileName) {
        return "http://127.0.0.1:" + port + "/files/" + fileName;
    }

    /** Bad input: answered with code 400 and this message. */
    private static final class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    private record Reply(int code, String message, Object data) {
    }

    private static Reply ok(String message, Object data) {
        return new Reply(200, message, data);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        counts.merge(path, 1, Integer::sum);
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                serve(ex, new File(dir, new File(path.substring(7)).getName()));
                return;
            }
            Reply reply;
            try {
                reply = answer(path, ex, body);
                if (reply == null) reply = new Reply(404, "no endpoint " + path, null);
            } catch (Bad e) {
                reply = new Reply(400, e.getMessage(), null);
            } catch (Exception e) {
                reply = new Reply(500, String.valueOf(e), null);
            }
            byte[] json = GSON.toJson(reply).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.code == 404 ? 404 : 200, json.length);
            ex.getResponseBody().write(json);
        }
    }

    private Reply answer(String path, HttpExchange ex, byte[] body) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        switch (path) {
            case "/api/risk/rt":
                return risk(json(body));
            case "/yg-api/app/package/getPromote":
                return promote(query(ex.getRequestURI().getRawQuery()));
            case "/yg-api/wechatApp/userLogout":
            case "/yg-api/wechatApp/deleteUser":
                return ok("success", null);
            case "/yg-api/pay/getUserVipStatus":
                Map<String, Object> vip = new HashMap<>();
                if (vipEndTime != null) vip.put("endTime", vipEndTime);
                return ok("success", vip);
            case "/api/scan/text":
                return scanText(json(body));
            case "/yg-api/picture/turnText":
            case "/yg-api/baidu/ocr/picture":
                return ok("success", ocr(images(type, body, "file").get(0)));
            case "/yg-api/picture/translate":
                return translate(json(body));
            case "/yg-api/picture/erasure":
                return png(images(type, body, "file").get(0));
            case "/yg-api/app/log/upload":
                logs.add(new String(body, UTF_8));
                return ok("success", null);
        }
        if (path.endsWith("/baidu/ocr/picture/woedToPdf")) return pdf(images(type, body, "files"));
        if (path.endsWith("/baidu/ocr/picture/qrCodeMulti")) return docx(images(type, body, "files"));
        if (path.endsWith("/baidu/ocr/picture/excel")) return xlsx(images(type, body, "file"));
        if (path.endsWith("/baidu/picture/portrait")) return png(images(type, body, "file").get(0));
        return null;
    }

    private Reply risk(JsonObject flags) {
        boolean hit = false;
        for (String k : new String[]{"emulatorStatus", "rootStatus", "developerStatus"}) {
            hit |= "1".equals(str(flags, k));
        }
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("adsId", adsId);
        ad.put("gmId", gmId);
        ad.put("riskHit", hit);
        ad.put("audit", audit);
        ad.put("splash", splash);
        ad.put("interstitial", interstitial);
        ad.put("nat", nat);
        ad.put("reward", reward);
        return ok("success", ad);
    }

    private Reply promote(Map<String, String> q) {
        String version = q.get("appVersion");
        if (version == null || version.isBlank()) throw new Bad("appVersion is missing");
        Map<String, Object> update = new LinkedHashMap<>();
        if (compareVersions(version, latestVersion) < 0) {
            update.put("isForce", forceUpdate);
            update.put("url", updateUrl);
            update.put("content", updateText);
        } else {
            update.put("isForce", 2);
        }
        return ok("success", update);
    }

    /** Dotted versions compared part by part as numbers; a missing part counts as 0 ("1" == "1.0.0"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private Reply scanText(JsonObject o) throws Exception {
        String img = str(o, "img");
        if (img.isBlank()) throw new Bad("img is empty");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(URLDecoder.decode(img, UTF_8));
        } catch (IllegalArgumentException e) {
            throw new Bad("img is not Base64");
        }
        List<Map<String, String>> words = new ArrayList<>();
        for (String line : ocr(image(data))) words.add(Map.of("words", line));
        return ok("success", Map.of("words_result", words));
    }

    private Reply translate(JsonObject o) {
        String to = str(o, "to");
        if (to.isBlank()) throw new Bad("to is empty");
        JsonElement texts = o.get("textParam");
        if (texts == null || !texts.isJsonArray() || texts.getAsJsonArray().isEmpty()) throw new Bad("text is empty");
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement t : (JsonArray) texts) {
            String text = t.isJsonNull() ? "" : t.getAsString();
            if (text.isBlank()) throw new Bad("text is empty");
            out.add(Map.of("translation", "[" + to + "] " + text));
        }
        return ok("success", out);
    }

    private Reply pdf(List<BufferedImage> images) throws IOException {
        File f = made("pdf");
        try (PDDocument doc = new PDDocument()) {
            for (BufferedImage img : images) {
                PDPage page = new PDPage(new PDRectangle(img.getWidth(), img.getHeight()));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.drawImage(LosslessFactory.createFromImage(doc, img), 0, 0);
                }
            }
            doc.save(f);
        }
        return ok(url(f.getName()), null);
    }

    private Reply docx(List<BufferedImage> images) throws Exception {
        List<String> lines = ocrAll(images);
        File f = made("docx");
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = new FileOutputStream(f)) {
            for (String line : lines) doc.createParagraph().createRun().setText(line);
            doc.write(out);
        }
        return ok(url(f.getName()), null);
    }

    private Reply xlsx(List<BufferedImage> images) throws Exception {
        List<String> lines = ocrAll(images);
        File f = made("xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(f)) {
            Sheet sheet = book.createSheet();
            for (int i = 0; i < lines.size(); i++) sheet.createRow(i).createCell(0).setCellValue(lines.get(i));
            book.write(out);
        }
        return ok(url(f.getName()), null);
    }

    private Reply png(BufferedImage img) throws IOException {
        File f = made("png");
        ImageIO.write(img, "png", f);
        return ok(url(f.getName()), null);
    }

    private File made(String ext) {
        File f = new File(dir, "made" + made.incrementAndGet() + "." + ext);
        f.deleteOnExit();
        return f;
    }

    private void serve(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1);
        ex.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(ext, "application/octet-stream"));
        ex.sendResponseHeaders(200, f.length());
        Files.copy(f.toPath(), ex.getResponseBody());
    }

    private static List<String> ocrAll(List<BufferedImage> images) throws Exception {
        List<String> lines = new ArrayList<>();
        for (BufferedImage img : images) lines.addAll(ocr(img));
        return lines;
    }

    /** Tesseract's lines in order, blank ones dropped. */
    private static List<String> ocr(BufferedImage img) throws Exception {
        File png = File.createTempFile("ocr", ".png");
        try {
            ImageIO.write(img, "png", png);
            ProcessBuilder pb = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "eng+chi_sim")
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = pb.start();
            String out = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (p.waitFor() != 0) throw new IOException("tesseract exited with " + p.exitValue());
            List<String> lines = new ArrayList<>();
            for (String line : out.split("\\R")) if (!line.isBlank()) lines.add(line.strip());
            return lines;
        } finally {
            png.delete();
        }
    }

    /** The images of the multipart fields named key, in order. */
    private static List<BufferedImage> images(String contentType, byte[] body, String key) throws IOException {
        List<BufferedImage> images = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (b.find()) {
            // ISO-8859-1 maps bytes to chars one to one, so the parts' bytes survive the split
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || part.length() < head + 6) continue;
                Matcher name = NAME.matcher(part.substring(0, head));
                if (!name.find() || !name.group(1).equals(key)) continue;
                // the content ends with the CRLF before the next boundary
                images.add(image(part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1)));
            }
        }
        if (images.isEmpty()) throw new Bad("no file in field " + key);
        return images;
    }

    private static BufferedImage image(byte[] data) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) throw new Bad("image can't be read");
        return img;
    }

    private static JsonObject json(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Bad("body is no JSON object");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }
}
