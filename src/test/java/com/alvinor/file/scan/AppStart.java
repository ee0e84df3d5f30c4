/*
 * Runs a real app launch under Robolectric as a script. It gets the shared BackendServer, resolves
 * the launcher intent from the package manager, and accepts the privacy dialog if one is shown. It
 * then follows each started activity until MainActivity, prints the visible texts and saves a PNG
 * of the screen. Native graphics mode makes drawing the decor view produce real pixels.
 */
package com.alvinor.file.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevik.common.ad.activity.SplashAdShowActivity;
import com.calbevik.common.view.dialog.PrivacyPolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start (not a test; run with mvn -B test -Dtest=AppStart): the backend stand-in, the manifest's
 * launcher activity, the privacy dialog accepted, the launch followed to the main screen, whose
 * texts are printed and whose picture is saved as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Fetched before any activity is built, so the server exists when the first screen sends
        // requests.
        BackendServer.shared();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(launch);
        // Only the most recent dialog is checked; if the launcher shows no consent dialog, the
        // loop starts straight away.
        if (ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog) {
            System.out.println("privacy dialog: accepted");
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter).performClick();
        }
        // The loop compares simple class names. Each pass waits for the current screen to start
        // another, then builds that screen.
        while (!activity.getClass().getSimpleName().equals("MainActivity")) {
            // A separate variable is needed because the lambda can only capture an effectively
            // final value, and activity is reassigned.
            Activity from = activity;
            Waits.until(() -> shadowOf(from).peekNextStartedActivity() != null);
            activity = open(shadowOf(from).getNextStartedActivity());
            if (activity instanceof SplashAdShowActivity) System.out.println("splash ad screen (no ad fill)");
        }
        Waits.until(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("screen texts:");
        print(root);
        // The size comes from Robolectric's layout of the window; a zero width or height would
        // make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        // mkdirs creates target on a first run; the relative path resolves against the working
        // directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component, or getComponent returns null. asSubclass
        // throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("open " + type.getSimpleName());
        // setup drives the activity through create, start, resume and visible, so its views are
        // laid out before anything is read.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        // Empty TextViews, such as blank labels, are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
