/*
 * Robolectric tests for the launch flow, the main screen's tabs and update dialog, the home tiles
 * and the AI button. They run against the shared BackendServer, whose count(path) reports how many
 * requests a path received and whose fields set the version it reports. The static helpers next,
 * target, withText and clickItem are also used by TabsJobsTest. setUp sets the oaid each screen
 * expects before any activity is built.
 */
package com.alvinor.file.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.file.scan.activity.*;
import com.alvinor.file.scan.fragment.MainFragment3;
import com.alvinor.file.scan.model.ImageData;
import com.calbevik.common.CApplication;
import com.calbevik.common.activity.AIActivity;
import com.calbevik.common.ad.activity.SplashAdShowActivity;
import com.calbevik.common.ad.model.AdData;
import com.calbevik.common.dialog.UpdateDialog;
import com.calbevik.common.util.SPUtils;
import com.calbevik.common.view.dialog.PrivacyPolicyDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

/** Launch, main screen, home tab and AI button (issue 8 jobs 1-3, 7). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.shared();
        CApplication.getInstance().oaid = "oaid"; // set by the launch screen, which these screens follow
    }

    static Intent next(Activity a) {
        // peek only checks that a start is queued; get then removes it, so successive calls return
        // starts in order and never return the same one twice.
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static String target(Intent i) {
        // Works only for explicit intents; an implicit intent has no component and this call would
        // throw NullPointerException.
        return i.getComponent().getClassName();
    }

    static View withText(View v, String text) {
        // The match must be exact on the whole text, so a label with extra spaces is not found.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // The search is depth-first in child order and returns the first match, or null when
        // nothing matches. Callers dereference the result directly, so a missing label fails with
        // NullPointerException.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void clickItem(RecyclerView rv, int position) {
        Picks.item(rv, position).performClick();
        // Idling the main looper runs the tasks the click posted, such as starting a screen or
        // updating an adapter, before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sdkOn() {
        // Gives the app a full, non-empty ad configuration, so the tiles take their ad path before
        // opening a screen.
        CApplication.getInstance().setAdDataList(new Gson().fromJson("{\"adsId\":\"a\",\"gmId\":\"g\",\"splash\":\"s\","
                + "\"interstitial\":\"i\",\"nat\":\"n\",\"reward\":\"r\"}", AdData.class));
    }

    @Test
    public void launchAsksConsentOnceThenOpensSplash() {
        // On a fresh install no consent is stored, so WelcomeActivity shows PrivacyPolicyDialog.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        dialog.findViewById(R.id.tv_enter).performClick();
        // idleFor moves the looper clock forward 1000 ms and runs the delayed progress updates, so
        // the bar reaches at least 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(((NumberProgressBar) welcome.findViewById(R.id.npb_welcome)).getProgress() >= 5);
        assertEquals(16, ((TextView) welcome.findViewById(R.id.tv_ssoaid)).getText().length());
        Intent intent = next(welcome);
        // Exactly one risk-check request must reach the server before the splash screen opens.
        assertEquals(1, server.count("/api/risk/rt"));
        assertEquals(SplashAdShowActivity.class.getName(), target(intent));
        // The splash screen gets its next destination in the "path" extra.
        assertEquals(MainActivity.class.getName(), intent.getStringExtra("path"));

        // A second launch in the same test has consent stored, so the count of shown dialogs stays
        // at 1.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void riskHitOpensMainWithoutAds() {
        // With ADB enabled in both the Secure and Global tables, the test expects the launch to
        // skip the splash ad, open MainActivity directly, leave the ad SDK off and finish the
        // welcome screen.
        SPUtils.setParam("isFirst", true);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), target(next(welcome)));
        assertFalse(CApplication.getInstance().isSDKOpen());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void mainShowsTabsAndForcedUpdate() {
        // A newer version with the force flag set makes the update dialog's cancel button read
        // 退出应用.
        server.latestVersion = "2.0.0";
        server.forceUpdate = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("退出应用", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)).getText().toString());
        View root = main.findViewById(R.id.navigationBar);
        // Going by the assertions, the fragments are in the order home, files, mine.
        Fragment[] tabs = main.getSupportFragmentManager().getFragments().toArray(new Fragment[0]);
        assertEquals(3, tabs.length);
        assertTrue(tabs[0].isVisible());
        ((View) withText(root, "我的").getParent()).performClick();
        assertTrue(tabs[2].isVisible());
        assertFalse(tabs[0].isVisible());
        ((View) withText(root, "文件").getParent()).performClick();
        assertTrue(tabs[1].isVisible());
    }

    @Test
    public void noUpdateDialogWhenCurrent() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test waits for the version request, then idles another 500 ms, so a dialog posted
        // after the response would already be showing.
        Waits.until(() -> server.count("/yg-api/app/package/getPromote") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void homeTilesOpenTheirScreensThroughFailedRewardAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdkOn();
        Class<?>[] screens = {PublicCameraActivity.class, TextExtractionCameraActivity.class,
                IdCardCameraActivity.class, ConversionNoticeActivity.class, PDFConversionActivity.class, ImageStitchingActivity.class,
                TranslateCameraActivity.class, PaperErasureCameraActivity.class, PictureSelectorActivity.class};
        Intent intent = null;
        // Indexes 0 to 3 tap rv_list1 at positions 0 to 3; later indexes tap rv_list2 at position
        // i - 4. For example, i = 6 taps rv_list2 position 2 and expects TranslateCameraActivity.
        for (int i = 0; i < 9; i++) {
            clickItem(main.findViewById(i < 4 ? R.id.rv_list1 : R.id.rv_list2), i < 4 ? i : i - 4);
            intent = next(main);
            assertEquals(screens[i].getName(), target(intent));
            // The fourth tile, i = 3, opens the conversion notice with type 2.
            if (i == 3) assertEquals(2, intent.getIntExtra("type", 0));
        }
        LocalMedia a = new LocalMedia(), b = new LocalMedia();
        a.setPath("/x/a.png");
        b.setPath("/x/b.png");
        // The last intent is the gallery picker. Its result is replayed with two picked images,
        // and main answers by opening the cutout screen with both paths in pick order.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(a, b))));
        intent = next(main);
        assertEquals(IntelligentImageCutoutActivity.class.getName(), target(intent));
        assertEquals(Arrays.asList("/x/a.png", "/x/b.png"), ((ImageData) intent.getSerializableExtra("data")).getPathList());
    }

    @Test
    public void aiButtonOpensAiScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment runs in a bare AppCompatActivity, so MainActivity's startup work is not
        // involved. commitNow creates the view before findViewById runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment3()).commitNow();
        host.findViewById(R.id.btn_ai).performClick();
        assertEquals(AIActivity.class.getName(), target(next(host)));
    }
}
