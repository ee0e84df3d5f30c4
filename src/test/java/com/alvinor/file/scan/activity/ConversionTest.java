/*
 * Drives the conversion flow in Robolectric. Each menu tile starts the notice screen with a "type"
 * extra, the notice's start button opens the make screen, and the make screen turns picked images
 * into a file that the save screen writes. The helpers chain in this order: image writes PNGs to
 * the cache, pick feeds their paths to the make screen, and makeAndSave taps make and save and
 * returns the written file. The tests then read that file back with PDFBox or POI. Waits for work
 * that answers off the main thread go through Waits.until.
 */
package com.alvinor.file.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.file.scan.Picks;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.Waits;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Conversion: menu → notice → make from picked images → save the file the server made. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    /**
     * The shared server; here it is only read for its count on one path.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.shared();
        // Granted on the shadow application before any screen in the test is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void tilesOpenNoticeAndMakeScreenWithType() {
        PDFConversionActivity menu = Robolectric.setupActivity(PDFConversionActivity.class);
        RecyclerView rv = menu.findViewById(R.id.rv_list);
        // Position i must start the notice with types[i] and end on a make button labelled
        // texts[i]; for example, tile 1 carries type 3 and shows texts[1].
        int[] types = {4, 3, 2};
        String[] texts = {"生成PDF", "生成WODR", "生成EXCEL"};
        for (int i = 0; i < types.length; i++) {
            // setupActivity has already laid the list out, so holders for the first three
            // positions exist.
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent notice = shadowOf(menu).getNextStartedActivity();
            assertEquals(types[i], notice.getIntExtra("type", 0));
            // The notice is built from the exact intent the menu started, so the type reaches the
            // make screen only through this chain.
            ConversionNoticeActivity n = Robolectric.buildActivity(ConversionNoticeActivity.class, notice).setup().get();
            n.findViewById(R.id.btn_start).performClick();
            Intent make = shadowOf(n).getNextStartedActivity();
            MakePDFConversionActivity m = Robolectric.buildActivity(MakePDFConversionActivity.class, make).setup().get();
            assertEquals(texts[i], ((Button) m.findViewById(R.id.btn_make)).getText().toString());
        }
    }

    @Test
    public void imagesToPdfInMovedOrder() throws Exception {
        MakePDFConversionActivity m = pick(4, image(Color.RED, null, null), image(Color.BLUE, null, null));
        RecyclerView rv = m.findViewById(R.id.rv_list);
        // Reflection reaches the activity's private itemTouchHelper and the helper's mCallback, so
        // onMove can be called directly instead of simulating a drag gesture.
        Field helper = MakePDFConversionActivity.class.getDeclaredField("itemTouchHelper"), callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        helper.setAccessible(true);
        callback.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callback.get(helper.get(m));
        // After two picks, positions 0 and 1 hold the images and position 2 holds the add tile,
        // which sat at position 0 while the list was empty.
        Picks.item(rv, 2);
        // dropped onto the add tile, the image stays; dropped onto the other image, they swap
        assertFalse(drag.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(2)));
        assertTrue(drag.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1)));
        // After the swap the list reads blue then red, so page 0 must test blue and page 1 must
        // not.
        try (PDDocument pdf = Loader.loadPDF(makeAndSave(m, ".pdf"))) {
            assertEquals(2, pdf.getNumberOfPages());
            assertTrue(isBlue(pdf, 0));
            assertTrue(!isBlue(pdf, 1));
        }
    }

    @Test
    public void imagesToWordAndExcelHoldTheText() throws Exception {
        // Type 3 is saved as .docx and type 2 as .xlsx; each drawn line must come back as one
        // paragraph or one row, in drawing order.
        File word = makeAndSave(pick(3, image(Color.WHITE, "HELLO WORLD", "GOOD MORNING")), ".docx");
        List<String> lines = new ArrayList<>();
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(word))) {
            for (XWPFParagraph p : doc.getParagraphs()) lines.add(p.getText().trim());
        }
        assertEquals(Arrays.asList("HELLO WORLD", "GOOD MORNING"), lines);

        File excel = makeAndSave(pick(2, image(Color.WHITE, "PAPER SCAN", "BLUE TABLE")), ".xlsx");
        lines.clear();
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(excel))) {
            // Only column 0 of the first sheet is read; Row.getCell returns null for a row without
            // that cell.
            for (Row row : book.getSheetAt(0)) lines.add(row.getCell(0).getStringCellValue().trim());
        }
        assertEquals(Arrays.asList("PAPER SCAN", "BLUE TABLE"), lines);
    }

    @Test
    public void makeWithoutPickedImageOnlyToasts() {
        MakePDFConversionActivity m = Robolectric.buildActivity(MakePDFConversionActivity.class,
                new Intent().putExtra("type", 4)).setup().get();
        m.findViewById(R.id.btn_make).performClick();
        // The toast is awaited rather than read at once, since Waits.until idles the looper before
        // each check.
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择图片后合成", ShadowToast.getTextOfLatestToast());
        // Zero calls on the conversion path and no started screen show that the tap stops at the
        // toast.
        assertEquals(0, server.count("/yg-api/baidu/ocr/picture/woedToPdf"));
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    /** Opens the make screen, taps the add tile and hands the images back as the picker's result. */
    private MakePDFConversionActivity pick(int type, File... images) throws Exception {
        // While nothing is picked, position 0 of the list is the add tile that pick taps below.
        MakePDFConversionActivity m = Robolectric.buildActivity(MakePDFConversionActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_list);
        String[] paths = new String[images.length];
        for (int i = 0; i < images.length; i++) {
            paths[i] = images[i].getPath();
        }
        Picks.pick(m, rv.findViewHolderForAdapterPosition(0).itemView, paths);
        return m;
    }

    /** Makes the file through the server, then saves it under the default name; returns the saved file. */
    private File makeAndSave(MakePDFConversionActivity m, String suffix) {
        m.findViewById(R.id.btn_make).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still receives it.
        Waits.until(() -> shadowOf(m).peekNextStartedActivity() != null);
        SaveFileActivity s = Robolectric.buildActivity(SaveFileActivity.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        // The default name is read before saving because the file is expected under exactly that
        // name plus the suffix.
        String name = ((TextView) s.findViewById(R.id.tv_file_name)).getText().toString();
        s.findViewById(R.id.btn_save).performClick();
        // Saving may finish after background work, so isFinishing is the completion signal; the
        // screen it starts must be MainActivity.
        Waits.until(s::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // For example, a default name N with suffix ".pdf" is looked for as N.pdf in the app's
        // external Downloads directory.
        File file = new File(s.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + suffix);
        assertTrue(file.exists());
        return file;
    }

    /**
     * Samples the centre pixel of the page's first image XObject and calls it blue when blue beats
     * red, so a Color.BLUE fill passes and Color.RED fails. A page without images makes next()
     * throw NoSuchElementException.
     */
    private static boolean isBlue(PDDocument pdf, int page) throws Exception {
        PDResources res = pdf.getPage(page).getResources();
        COSName name = res.getXObjectNames().iterator().next();
        BufferedImage img = ((PDImageXObject) res.getXObject(name)).getImage();
        Color c = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
        return c.getBlue() > c.getRed();
    }

    /**
     * Static counter that gives each PNG a distinct cache name (pick0.png, pick1.png, …); it is
     * never reset, so names keep growing across tests in one JVM.
     */
    private static int count;

    /** A PNG filled with one colour, with two lines of large black words when given. */
    private static File image(Color bg, String line1, String line2) throws Exception {
        // On a 640×240 canvas, 48-point text at baselines 90 and 180 keeps both lines inside the
        // image. line2 must be non-null whenever line1 is, or drawString throws.
        BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, 640, 240);
        if (line1 != null) {
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
            g.drawString(line1, 30, 90);
            g.drawString(line2, 30, 180);
        }
        g.dispose();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + (count++) + ".png");
        ImageIO.write(img, "png", file);
        return file;
    }
}
