/*
 * Drives the text-extraction and translation screens in Robolectric against the shared
 * BackendServer. Test images are drawn with AWT as one large black word on white and picked
 * through Picks. Each following screen is reached with next, which polls the started-activity
 * queue until it finds an intent for the wanted class and builds that screen. Result screens are
 * checked with copyAndExport, which checks the clipboard and toast, exports a Word file named
 * "out" and reads its text back with POI. choose drives the language dialog that both the camera
 * and result screens open from tv_switch.
 */
package com.alvinor.file.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.file.scan.Picks;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.Waits;
import com.alvinor.file.scan.model.ImageData;
import com.calbevik.common.CApplication;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Text extraction and translation jobs (issue 6), OCR through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TextJobsTest {
    /**
     * Read only for request counts on one path.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.shared();
        CApplication.getInstance().oaid = "oaid"; // set by the launch screen, which these screens follow
    }

    /** A PNG with one word in large black letters. */
    private static String png(String word) throws Exception {
        // Only takes effect if set before AWT first initialises in this JVM.
        System.setProperty("java.awt.headless", "true");
        // At 900×220, 96-point bold text at baseline 150 keeps a short word fully inside the
        // image.
        BufferedImage img = new BufferedImage(900, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 220);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 96));
        g.drawString(word, 40, 150);
        // The word is the temp-file prefix, so it must have at least three characters or
        // createTempFile throws IllegalArgumentException.
        File f = File.createTempFile(word, ".png");
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    /** Waits for a screen of that class to be started from a and builds it. */
    private <T extends Activity> T next(Activity a, Class<T> cls) {
        Intent[] started = new Intent[1];
        // Each poll consumes one started intent, so intents for other classes are dropped rather
        // than kept for later calls.
        Waits.until(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        // The intent has no component; the built screen sees only the extras.
        return Robolectric.buildActivity(cls, new Intent().putExtras(extras)).setup().get();
    }

    /**
     * "to" may be null. For the translation result, the list holds the image path, source text,
     * language label and translated text, in that order.
     */
    private static Bundle data(String to, String... list) {
        ImageData d = new ImageData();
        d.setPathList(new ArrayList<>(Arrays.asList(list)));
        Bundle b = new Bundle();
        b.putSerializable("data", d);
        b.putString("to", to);
        return b;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Copy, then Word export named name: returns the .docx text and checks the way home. */
    private String copyAndExport(Activity a, String expected) throws Exception {
        a.findViewById(R.id.ll_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the expected text; for example, "Hello " and "world"
        // join as "Hello world".
        assertEquals(expected, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_out).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("out");
        d.findViewById(R.id.btn_enter).performClick();
        File f = new File(a.getExternalFilesDir("Download"), "out.docx");
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        try (XWPFWordExtractor ex = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(f)))) {
            // Trimmed so that line breaks the extractor adds around paragraphs do not count.
            return ex.getText().trim();
        }
    }

    @Test
    public void extractsTwoPhotosInOrder() throws Exception {
        Activity a = Robolectric.buildActivity(TextExtractionCameraActivity.class).setup().get();
        Picks.pick(a, a.findViewById(R.id.img_check_photo), png("APPLE"), png("ORANGE"));
        assertEquals("2", text(a, R.id.tv_size));
        a.findViewById(R.id.tv_next).performClick();
        String result = text(next(a, TextExtractionResultActivity.class), R.id.tv_data);
        // \s* accepts any whitespace between the two results, but APPLE must come before ORANGE.
        assertTrue(result, result.matches("APPLE\\s*ORANGE"));
    }

    @Test
    public void extractionNeedsPhotosAndRestartsWithFreshTexts() throws Exception {
        Activity a = Robolectric.buildActivity(TextExtractionCameraActivity.class).setup().get();
        // With nothing picked, the tap must only toast.
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("请先拍照或选择图片", ShadowToast.getTextOfLatestToast());
        Picks.pick(a, a.findViewById(R.id.img_check_photo), png("APPLE"));
        a.findViewById(R.id.tv_next).performClick();
        next(a, TextExtractionResultActivity.class);
        // A second tap on the same pick must yield APPLE alone, so texts from the first run are
        // not appended again.
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("APPLE", text(next(a, TextExtractionResultActivity.class), R.id.tv_data).trim());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: no picture from a damaged file
    public void unreadablePhotoStopsTheChain() throws Exception {
        Activity damaged = Robolectric.buildActivity(TextExtractionCameraActivity.class).setup().get();
        File big = File.createTempFile("big", ".jpg"); // too large to pass uncompressed, and no image
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(10_300_000);
        }
        Picks.pick(damaged, damaged.findViewById(R.id.img_check_photo), big.getPath());
        damaged.findViewById(R.id.tv_next).performClick();
        // The unreadable file must end the chain with this toast and leave no dialog showing.
        Waits.until(() -> "转换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity a = Robolectric.buildActivity(TextExtractionCameraActivity.class).setup().get();
        File bad = File.createTempFile("bad", ".png");
        // Three bytes that are not a PNG, picked ahead of a readable photo: the run must end in
        // the error toast with one request counted on /api/scan/text and no result screen.
        java.nio.file.Files.write(bad.toPath(), new byte[]{1, 2, 3});
        Picks.pick(a, a.findViewById(R.id.img_check_photo), bad.getPath(), png("APPLE"));
        a.findViewById(R.id.tv_next).performClick();
        Waits.until(() -> "提取错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.count("/api/scan/text"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void textResultCopiesAndExportsWord() throws Exception {
        // The two list entries are joined without a separator, so "Hello " and "world" give "Hello
        // world".
        Activity a = open(TextExtractionResultActivity.class, data(null, "Hello ", "world"));
        assertEquals("Hello world", copyAndExport(a, "Hello world"));
    }

    @Test
    public void translatesPickedPhoto() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Picks.home(main, "拍照翻译").performClick();
        Activity a = next(main, TranslateCameraActivity.class);
        // granted after start: no camera device here to bind
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Picks.pick(a, a.findViewById(R.id.img_check_photo), png("WATER"));
        Activity edit = next(a, EditTranslateActivity.class);
        EditText et = edit.findViewById(R.id.et_content);
        assertEquals("WATER", et.getText().toString().trim());
        // Empty input must only toast and start nothing.
        et.setText("");
        edit.findViewById(R.id.tv_translate).performClick();
        assertEquals("请输入要翻译的文字", ShadowToast.getTextOfLatestToast());
        et.setText("Cold water");
        edit.findViewById(R.id.tv_translate).performClick();
        Activity result = next(edit, TranslateReslutActivity.class);
        assertEquals("Cold water", text(result, R.id.tv_top_content));
        // Shows the source text, the label of the default target language, and the server's reply
        // for code zh.
        assertEquals("中文（简体）", text(result, R.id.tv_zh));
        assertEquals("[zh] Cold water", text(result, R.id.tv_bottom_content));
    }

    @Test
    public void translateNeedsPhotoAndResendsWithTheNewLanguage() throws Exception {
        Activity a = Robolectric.buildActivity(TranslateCameraActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.tv_next).performClick();
        assertEquals("请先拍照或选择图片", ShadowToast.getTextOfLatestToast());
        Picks.pick(a, a.findViewById(R.id.img_check_photo), png("WATER"));
        next(a, EditTranslateActivity.class);
        // Changing the language on the camera screen; the next tap must resend the picked photo
        // with the new label.
        choose(a, 25);
        a.findViewById(R.id.tv_next).performClick();
        ImageData sent = (ImageData) next(a, EditTranslateActivity.class).getIntent().getSerializableExtra("data");
        // The sent list holds three entries: the recognised text at index 1 and the chosen
        // language label at index 2.
        assertEquals(3, sent.getPathList().size());
        assertEquals("WATER", sent.getPathList().get(1).trim());
        assertEquals("克罗地亚语", sent.getPathList().get(2));
    }

    @Test
    public void translateResultSwitchesLanguageCopiesAndExports() throws Exception {
        Activity a = open(TranslateReslutActivity.class, data("zh", "p.png", "Hello", "中文（简体）", "[zh] Hello"));
        choose(a, 25); // 克罗地亚语: its code goes out as "hr"
        assertEquals("克罗地亚语", text(a, R.id.tv_zh));
        Waits.until(() -> text(a, R.id.tv_bottom_content).equals("[hr] Hello"));
        int requests = server.count("/yg-api/picture/translate");
        ((TextView) a.findViewById(R.id.tv_top_content)).setText(new String(new char[5001]).replace('\0', 'a'));
        choose(a, 1);
        assertEquals("最多支持5000个字符", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.count("/yg-api/picture/translate"));
        assertEquals("[hr] Hello", copyAndExport(a, "[hr] Hello"));
    }

    /** Opens the language dialog, taps row pos and confirms. */
    private static void choose(Activity a, int pos) {
        a.findViewById(R.id.tv_switch).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.rv_list);
        // Scrolling comes first because row 25 is off screen; its holder exists only after the
        // layout that Waits.until's idling runs.
        rv.scrollToPosition(pos);
        Waits.until(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        d.findViewById(R.id.btn_enter).performClick();
    }
}
