/*
 * Robolectric tests for the files tab, the mine tab, the breadcrumb adapter and feedback upload.
 * The files tab works on real files in the app's external Downloads folder, which each test
 * populates itself. The helpers fill and confirm the latest dialog, tick list items, get a tab's
 * view and read a TextView. Login state is set directly through SPUtils, followed by pause and
 * resume so the tab reloads it.
 */
package com.alvinor.file.scan;

import static com.alvinor.file.scan.MainJobsTest.clickItem;
import static com.alvinor.file.scan.Picks.item;
import static com.alvinor.file.scan.MainJobsTest.next;
import static com.alvinor.file.scan.MainJobsTest.target;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.file.scan.activity.AboutActivity;
import com.alvinor.file.scan.activity.FeedbackActivity;
import com.alvinor.file.scan.activity.MainActivity;
import com.alvinor.file.scan.adapter.DirNameAdpater;
import com.alvinor.file.scan.dialog.BigImageDialog;
import com.alvinor.file.scan.model.DirData;
import com.calbevik.common.CApplication;
import com.calbevik.common.activity.WebActivity;
import com.calbevik.common.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;

/** Files tab, mine tab, feedback (issue 8 jobs 4-6). */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        CApplication.getInstance().oaid = "oaid"; // set by the launch screen, which these screens follow
        // FileProvider caches its roots statically, and each test has its own app folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void enter(String text) {
        // A null text just presses confirm, for confirm-only dialogs; otherwise the latest dialog
        // must contain edt_text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) ((EditText) dialog.findViewById(R.id.edt_text)).setText(text);
        dialog.findViewById(R.id.tv_enter).performClick();
    }

    private static void tick(RecyclerView list, int position) {
        // item lays the list out first, so the view holder exists before the checkbox inside it is
        // clicked.
        item(list, position).findViewById(R.id.img_check).performClick();
    }

    private static View tab(MainActivity main, int index) {
        // Fragment index 1 is the files tab and index 2 the mine tab.
        return main.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void filesTabManagesTheDownloadFolder() throws Exception {
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The Downloads folder may not exist yet under Robolectric's app folders, so it is created
        // before files are added.
        root.mkdirs();
        // The name has two dots; renaming it to "a" later gives a.png, so only the part after the
        // last dot is kept as the extension.
        new File(root, "scan.v2.png").createNewFile();
        new File(root, "doc.pdf").createNewFile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main, 1);
        RecyclerView list = tab.findViewById(R.id.rv_list), dirs = tab.findViewById(R.id.rv_list_dir);
        main.findViewById(R.id.img_create_new_dir).performClick();
        enter("f1");
        assertTrue(new File(root, "f1").isDirectory());
        // Going by later taps, position 0 is f1, position 1 is doc.pdf and position 2 is
        // scan.v2.png.
        assertEquals(3, list.getAdapter().getItemCount());

        // Opening f1 adds a second breadcrumb and shows an empty list. Tapping breadcrumb 0
        // returns to the root with its three entries.
        clickItem(list, 0);
        assertEquals(2, dirs.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemCount());
        clickItem(dirs, 0);
        assertEquals(1, dirs.getAdapter().getItemCount());
        assertEquals(3, list.getAdapter().getItemCount());

        clickItem(list, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BigImageDialog);
        ShadowDialog.getLatestDialog().dismiss();
        clickItem(list, 1);
        // A non-image file is opened with ACTION_VIEW on a FileProvider content URI under the
        // "download" path.
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.alvinor.file.scan.fileprovider/download/doc.pdf", view.getData().toString());

        // Ticking an item shows the bottom bar. ll_main_2_1 renames the item: the image keeps
        // .png, while the folder is renamed to "g" with no extension.
        tick(list, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());
        main.findViewById(R.id.ll_main_2_1).performClick();
        enter("a");
        assertTrue(new File(root, "a.png").exists());
        tick(list, 0);
        main.findViewById(R.id.ll_main_2_1).performClick();
        enter("g");
        assertTrue(new File(root, "g").isDirectory());

        // Here position 1 is a.png. ll_main_2_3 opens a folder-picker dialog, and its row 1 is g,
        // as the moved file shows.
        tick(list, 1);
        main.findViewById(R.id.ll_main_2_3).performClick();
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list), 1);
        assertTrue(new File(root, "g/a.png").exists());

        // Confirming the delete removes g together with the a.png inside it, leaving doc.pdf as
        // the only entry.
        tick(list, 0);
        main.findViewById(R.id.ll_main_2_2).performClick();
        enter(null);
        assertFalse(new File(root, "g").exists());
        assertEquals(Arrays.asList("doc.pdf"), Arrays.asList(root.list()));
    }

    @Test
    public void filesTabKeepsDotlessNamesOpensSheetsAndDropsStaleSelection() throws Exception {
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        root.mkdirs();
        // Position 0 is the dotless "notes" and position 1 is t.xlsx. The rename must keep "memo"
        // dotless instead of adding an extension.
        new File(root, "notes").createNewFile();
        new File(root, "t.xlsx").createNewFile();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = tab(main, 1).findViewById(R.id.rv_list);
        clickItem(list, 1);
        // The MIME type of .xlsx files is passed to the viewer intent.
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", next(main).getType());
        tick(list, 0);
        main.findViewById(R.id.ll_main_2_1).performClick();
        enter("memo");
        assertTrue(new File(root, "memo").isFile());
        tick(list, 0);
        controller.pause().resume(); // back from another screen: the list is rebuilt unchecked
        assertEquals(View.GONE, main.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void breadcrumbTapDropsTheLaterEntries() {
        // deleteData(i) keeps entries 0 through i. From three entries, deleteData(1) leaves two,
        // and deleteData(0) leaves only the root "/r".
        DirNameAdpater adapter = new DirNameAdpater(new ArrayList<>(Arrays.asList(new DirData("所有文档", "/r"))));
        adapter.addDir("a", "/r/a");
        adapter.addDir("b", "/r/a/b");
        adapter.deleteData(1);
        assertEquals(2, adapter.getData().size());
        adapter.deleteData(0);
        assertEquals("/r", adapter.getData().get(0).getPath());
        assertEquals(1, adapter.getData().size());
    }

    @Test
    public void mineTabFollowsLoginState() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView rows = tab(main, 2).findViewById(R.id.rv_list);
        // When logged out, the tab shows 未登录 and four rows, opening feedback, two web pages (the
        // second is the privacy policy) and about.
        assertEquals("未登录", text(main, R.id.tv_user_nickname));
        assertEquals(4, rows.getAdapter().getItemCount());
        Class<?>[] screens = {FeedbackActivity.class, WebActivity.class, WebActivity.class, AboutActivity.class};
        for (int i = 0; i < 4; i++) {
            clickItem(rows, i);
            Intent intent = next(main);
            assertEquals(screens[i].getName(), target(intent));
            if (i == 2) assertTrue(intent.getStringExtra("url").contains("privacy_policy"));
        }

        // Login is simulated through stored values; pause and resume make the tab reread them,
        // giving six rows and the "ID:" prefix.
        SPUtils.setParam("token", "t1");
        SPUtils.setParam("nickname", "小明");
        SPUtils.setParam("userNumber", "1001");
        controller.pause().resume();
        assertEquals("小明", text(main, R.id.tv_user_nickname));
        assertEquals("ID:1001", text(main, R.id.tv_user_id));
        assertEquals(6, rows.getAdapter().getItemCount());
        Waits.until(() -> server.count("/yg-api/pay/getUserVipStatus") == 1);
        // isVip is read with a default of true, so the wait ends only after the app stores false
        // from the VIP status response.
        Waits.until(() -> !((Boolean) SPUtils.getParam("isVip", true)));
        assertEquals("", text(main, R.id.tv_vip_time));

        // Row 4 with confirm empties the token but keeps the nickname, and the list drops back to
        // four rows.
        clickItem(rows, 4);
        enter(null);
        // The default "x" means the wait ends only when the token is stored as an empty string; a
        // removed key would keep waiting.
        Waits.until(() -> SPUtils.getParam("token", "x").toString().isEmpty());
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("小明", SPUtils.getParam("nickname", ""));

        SPUtils.setParam("token", "t2");
        controller.pause().resume();
        // After a fresh token, row 5 with confirm empties both the nickname and the token.
        clickItem(rows, 5);
        enter(null);
        Waits.until(() -> SPUtils.getParam("nickname", "").toString().isEmpty());
        assertEquals("", SPUtils.getParam("token", ""));
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    @Test
    public void feedbackNeedsTextAndIsUploaded() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting an empty field only shows a toast, and the screen stays open.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("识别很准");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(feedback.isFinishing());
        // The upload finishes after the screen closes, so the test waits until a server log line
        // contains both "feedback" and the text.
        Waits.until(() -> server.logs.stream().anyMatch(l -> l.contains("feedback") && l.contains("识别很准")));
    }
}
