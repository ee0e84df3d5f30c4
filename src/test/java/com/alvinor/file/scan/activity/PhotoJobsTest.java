/*
 * Runs the photo screens in Robolectric with native graphics, so Bitmap decoding, PNG compression
 * and pixel reads behave as on a device. Helpers write solid or hand-painted bitmaps as PNGs in
 * the cache, build the save screen around one path, and read the first path that a screen hands on
 * in its "data" ImageData. Each test picks images through Picks, builds the next screen from the
 * intent that was started, and checks sizes, pixels, written files or server counts.
 * pagesAndDownloads is shared by the cutout and erasure screens: it checks the page counter, pages
 * forward once, then waits for one download per page.
 */
package com.alvinor.file.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alvinor.file.scan.Picks.item;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinor.file.scan.Picks;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.Waits;
import com.alvinor.file.scan.fragment.CropImageFragment;
import com.alvinor.file.scan.fragment.CutoutFragment;
import com.alvinor.file.scan.model.ImageData;
import com.calbevik.common.CApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** Photo jobs: scan with crop, save photo, stitching, ID photo, cutout, handwriting erasure. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {

    /**
     * The app's external Downloads directory, where saved PDFs, folders and downloaded photos are
     * looked for.
     */
    private File download;
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.shared();
        CApplication.getInstance().oaid = "oaid"; // set by the launch screen, which these screens follow
        download = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Reusing a name overwrites the earlier file in the cache, so each test passes its own names.
     */
    private String png(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return png(name, bitmap);
    }

    private String png(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so pixels read back equal the
            // colour that was written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String savedPath(Intent intent) {
        // The screens that follow put their single output image first in the ImageData path list.
        return ((ImageData) intent.getSerializableExtra("data")).getPathList().get(0);
    }

    @Test
    public void documentScanCropsPickedPhotoIntoSaveScreen() throws Exception {
        ActivityController<PublicCameraActivity> controller = Robolectric.buildActivity(PublicCameraActivity.class).setup();
        PublicCameraActivity camera = controller.get();
        Picks.pick(camera, camera.findViewById(R.id.img_check_photo), png("scan.png", 60, 40, Color.GRAY));
        camera.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(SavePhotoActivity.class.getName(), next.getComponent().getClassName());
        // With the crop left at its default, the output must keep the full 60×40 size of the
        // picked photo.
        Bitmap crop = BitmapFactory.decodeFile(savedPath(next));
        assertEquals(60, crop.getWidth());
        assertEquals(40, crop.getHeight());
        controller.recreate(); // e.g. a rotation: the system rebuilds the crop page with its photo
        // After recreation, the first fragment must hold a bitmap rebuilt from the same
        // 60-pixel-wide photo.
        assertEquals(60, ((CropImageFragment) controller.get().getSupportFragmentManager().getFragments().get(0)).bitmap.getWidth());
    }

    /**
     * Overwrites the name field, so every save below is expected as 我的照片 plus the format's
     * extension.
     */
    private SavePhotoActivity saveScreen(String path) {
        ImageData data = new ImageData();
        List<String> list = new ArrayList<>();
        list.add(path);
        data.setPathList(list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavePhotoActivity.class).putExtra("data", data);
        SavePhotoActivity activity = Robolectric.buildActivity(SavePhotoActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.tv_file_name)).setText("我的照片");
        return activity;
    }

    @Test
    public void savePhotoMovesToFolderGalleryAndPdf() throws Exception {
        // Created before the screen opens, so the folder dialog can list it; tapping row 1 must
        // then select docs.
        File docs = new File(download, "docs");
        docs.mkdirs();
        SavePhotoActivity save = saveScreen(png("a.png", 20, 20, Color.RED));
        save.findViewById(R.id.tv_folder).performClick();
        item(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list), 1).performClick();
        assertEquals("docs", ((TextView) save.findViewById(R.id.tv_folder)).getText().toString());
        save.findViewById(R.id.btn_save).performClick();
        assertTrue(new File(docs, "我的照片.png").exists());
        assertEquals(MainActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
        assertTrue(save.isFinishing());

        String photo = png("b.png", 20, 20, Color.RED);
        save = saveScreen(photo);
        // Row 2 must move the photo out: the source file disappears, and the first
        // content-resolver insert carries the display name.
        item(save.findViewById(R.id.rv_list), 2).performClick();
        assertFalse(new File(photo).exists());
        assertEquals("我的照片.png", shadowOf(save.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_display_name"));

        save = saveScreen(png("c.png", 20, 20, Color.RED));
        // Row 0 writes a PDF off the main thread, so both the file and the finish are awaited.
        item(save.findViewById(R.id.rv_list), 0).performClick();
        File pdf = new File(download, "我的照片.pdf");
        Waits.until(pdf::exists);
        Waits.until(save::isFinishing);

        // A path that was never written, so saving must end with the failure toast.
        save = saveScreen(new File(download, "gone.png").getPath());
        save.findViewById(R.id.btn_save).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stitchingStacksImagesAtFirstWidth() throws Exception {
        ImageStitchingActivity stitch = Robolectric.setupActivity(ImageStitchingActivity.class);
        // s1 is 40×30 red and s2 is 20×40 blue.
        Picks.pick(stitch, item(stitch.findViewById(R.id.rv_list), 0), png("s1.png", 40, 30, Color.RED), png("s2.png", 20, 40, Color.BLUE));
        stitch.findViewById(R.id.btn_make).performClick();
        Intent next = shadowOf(stitch).getNextStartedActivity();
        assertEquals(SavePhotoActivity.class.getName(), next.getComponent().getClassName());
        Bitmap joined = BitmapFactory.decodeFile(savedPath(next));
        // Each image is scaled to the first one's width: s2 (20×40) doubles to 40×80, so the
        // result is 40 wide and 30 + 80 = 110 tall; y = 10 falls in the red part and y = 100 in
        // the blue part.
        assertEquals(40, joined.getWidth());
        assertEquals(30 + 80, joined.getHeight());
        assertEquals(Color.RED, joined.getPixel(20, 10));
        assertEquals(Color.BLUE, joined.getPixel(20, 100));
    }

    @Test
    public void idPhotoGetsBackgroundAndSaves() throws Exception {
        IdCardCameraActivity camera = Robolectric.setupActivity(IdCardCameraActivity.class);
        // A 10×40 green figure whose bottom four rows are red, so its lower edge can be found
        // after scaling.
        Bitmap face = Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GREEN);
        for (int y = 36; y < 40; y++) for (int x = 0; x < 10; x++) face.setPixel(x, y, Color.RED);
        Picks.pick(camera, camera.findViewById(R.id.img_check_photo), png("face.png", face));
        // On this camera, picking alone starts the background screen; no next tap is needed.
        Intent bg = shadowOf(camera).getNextStartedActivity();
        MakePhotoBgActivity make = Robolectric.buildActivity(MakePhotoBgActivity.class, bg).setup().get();
        ViewGroup container = make.findViewById(R.id.rl_container);
        // The container is filled only once the picked image has loaded, so that is awaited before
        // any tap.
        Waits.until(() -> container.getChildCount() > 0);
        make.findViewById(R.id.btn_check_color).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lays the screen out with the colour rows shown
        item(make.findViewById(R.id.rv_list_1), 1).performClick();
        make.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(make).getNextStartedActivity();
        Bitmap saved = BitmapFactory.decodeFile(savedPath(next));
        // The saved picture takes the container's size, not the 10×40 source, and its corner pixel
        // must be 0xFF438EDB after row 1 is chosen.
        assertEquals(container.getWidth(), saved.getWidth());
        assertEquals(container.getHeight(), saved.getHeight());
        assertEquals(0xFF438EDB, saved.getPixel(1, 1));
        // the portrait is fitted to the container's height: its red feet end the saved picture
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 2));
    }

    /**
     * Expects the label "1/count", pages once with img_down to "2/count", then taps btn_next and
     * waits until Downloads/photo has count more files than before and a screen has started.
     * Counting from the earlier total keeps the check valid when earlier tests already filled the
     * folder.
     */
    private static void pagesAndDownloads(Activity activity, int count) {
        TextView size = activity.findViewById(R.id.tv_size);
        assertEquals("1/" + count, size.getText().toString());
        activity.findViewById(R.id.img_down).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2/" + count, size.getText().toString());
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "photo");
        // list() gives null while the folder is missing, hence the exists check for the starting
        // total.
        int before = photo.exists() ? photo.list().length : 0;
        activity.findViewById(R.id.btn_next).performClick();
        Waits.until(() -> photo.list().length == before + count);
        Waits.until(() -> shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void cutoutEachImageThenDownloadsAll() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Picks.home returns the home view for that label, and the three images are picked through
        // it.
        Picks.pick(main, Picks.home(main, "智能抠图"), png("p1.png", 30, 30, Color.RED),
                png("p2.png", 30, 30, Color.BLUE), png("p3.png", 30, 30, Color.GREEN));
        Intent intent = shadowOf(main).getNextStartedActivity();
        IntelligentImageCutoutActivity cutout = Robolectric.buildActivity(IntelligentImageCutoutActivity.class, intent).setup().get();
        // every page uploads at once, before any paging
        Waits.until(() -> cutout.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CutoutFragment && ((CutoutFragment) f).getWebUrl() != null).count() == 3);
        pagesAndDownloads(cutout, 3);
        // Exactly three calls on this path: one per picked image, with no new ones while paging or
        // downloading.
        assertEquals(3, server.count("/yg-api/baidu/picture/portrait"));
    }

    @Test
    public void cutoutSaveWithoutResultEndsWithoutDownloadAndSurvivesRecreation() {
        ImageData data = new ImageData();
        // A path that does not exist, so the page never gets a cutout result.
        data.setPathList(new ArrayList<>(Collections.singletonList(new File(download, "gone.png").getPath())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentImageCutoutActivity.class).putExtra("data", data);
        ActivityController<IntelligentImageCutoutActivity> controller = Robolectric.buildActivity(IntelligentImageCutoutActivity.class, intent).setup();
        IntelligentImageCutoutActivity cutout = controller.get();
        cutout.findViewById(R.id.btn_next).performClick();
        // Whatever dialog the tap opened must be closed again, and no screen may start.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(cutout).getNextStartedActivity());
        controller.recreate(); // the system rebuilds the pages
        // The rebuilt screen must still show one page out of one.
        assertEquals("1/1", ((TextView) controller.get().findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void erasurePostsPickedPhotosAndSavesResults() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Picks.home(main, "去手写").performClick();
        PaperErasureCameraActivity camera = Robolectric.buildActivity(PaperErasureCameraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Picks.pick(camera, camera.findViewById(R.id.img_check_photo), png("e1.png", 30, 30, Color.RED), png("e2.png", 30, 30, Color.BLUE));
        // tv_size shows how many photos are picked.
        assertEquals("2", ((TextView) camera.findViewById(R.id.tv_size)).getText().toString());
        camera.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        ErasureActivity erasure = Robolectric.buildActivity(ErasureActivity.class, next).setup().get();
        // The label reads "1/2" only once the erasure pages are ready, so paging waits for it.
        Waits.until(() -> "1/2".contentEquals(((TextView) erasure.findViewById(R.id.tv_size)).getText()));
        pagesAndDownloads(erasure, 2);
    }
}
