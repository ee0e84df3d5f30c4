/*
 * Robolectric UI tests of the common module's screens and dialogs. They cover what the splash
 * screen does after a failed ad load, the login form's field checks and cancel, WebActivity's
 * title and loaded url, forced versus optional UpdateDialog, and PublicEditDialog's empty-text
 * check. Activities are built with Robolectric, the dialogs are hosted by a set-up AIActivity, and
 * messages are read back through ShadowToast. Listener callbacks are recorded into plain lists, so
 * the tests can assert both which callbacks ran and in what order.
 */
package com.calbevik.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calbevik.common.activity.AIActivity;
import com.calbevik.common.activity.LoginActivity;
import com.calbevik.common.activity.WebActivity;
import com.calbevik.common.ad.activity.SplashAdShowActivity;
import com.calbevik.common.dialog.UpdateDialog;
import com.calbevik.common.model.UpdateData;
import com.calbevik.common.myinterface.PublicEditInterface;
import com.calbevik.common.myinterface.UpdateListener;
import com.calbevik.common.view.dialog.PublicEditDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {

    private SplashAdShowActivity splash(boolean isBack) {
        // Placement p1, type 1 and the path class name AIActivity are fixed; only isBack varies,
        // so the two cases differ in that flag alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashAdShowActivity.class)
                .putExtra("placementId", "p1").putExtra("type", 1).putExtra("isBack", isBack)
                .putExtra("path", AIActivity.class.getName());
        SplashAdShowActivity a = Robolectric.buildActivity(SplashAdShowActivity.class, intent).setup().get();
        // Runs the tasks queued on the main looper during setup, so the screen has already reacted
        // when the caller checks isFinishing and the next started activity.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void splashAdFailureOpensPathOrOnlyClosesWhenBack() {
        SplashAdShowActivity a = splash(false);
        assertTrue(a.isFinishing());
        // Without isBack the screen goes on to the class named in the path extra.
        assertEquals(AIActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        SplashAdShowActivity back = splash(true);
        assertTrue(back.isFinishing());
        // With isBack it only finishes and starts nothing, leaving the screen underneath in front.
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    @Test
    public void loginFormChecksFieldsAndCancelCloses() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.findViewById(R.id.ll_login_test).performClick();
        // Tapping login with both fields empty reports the empty account first; the password
        // message appears only once a username is set.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edt_username)).setText("user");
        a.findViewById(R.id.ll_login_test).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Cancel finishes the login screen even with a username still typed in.
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "用户协议").putExtra("url", "http://policy.example/a.html");
        WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // getLastLoadedUrl comes from Robolectric's WebView shadow and records the url passed to
        // the view, without fetching it.
        assertEquals("http://policy.example/a.html", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private UpdateDialog update(int isForce, List<String> calls) {
        // isForce is spliced into the JSON, so 1 and 0 select the forced and the optional dialog.
        UpdateData data = new Gson().fromJson("{\"isForce\":" + isForce + ",\"content\":\"新版\"}", UpdateData.class);
        // Each callback appends its own name to the shared list, which lets the test check the
        // order, such as update then exit.
        UpdateDialog d = new UpdateDialog(Robolectric.setupActivity(AIActivity.class), data, new UpdateListener() {
            public void update() { calls.add("update"); }
            public void exit() { calls.add("exit"); }
            public void dismiss() { calls.add("dismiss"); }
        });
        d.show();
        return d;
    }

    @Test
    public void updateDialogForceExitsOptionalCloses() {
        List<String> calls = new ArrayList<>();
        UpdateDialog force = update(1, calls);
        // A forced dialog cannot be cancelled by back or an outside touch.
        assertFalse(shadowOf(force).isCancelable());
        force.findViewById(R.id.tv_enter).performClick();
        // In the forced case, enter reports update but the dialog stays open.
        assertTrue(force.isShowing());
        force.findViewById(R.id.tv_cancel).performClick();
        // Cancel on the forced dialog reports exit, so the list reads update then exit, with no
        // dismiss.
        assertEquals(List.of("update", "exit"), calls);

        // The same list is reused, so it is emptied before the optional case.
        calls.clear();
        UpdateDialog optional = update(0, calls);
        assertTrue(shadowOf(optional).isCancelable());
        optional.findViewById(R.id.tv_cancel).performClick();
        assertFalse(optional.isShowing());
        // In the optional case cancel closes the dialog and reports only dismiss, with no exit.
        assertEquals(List.of("dismiss"), calls);
    }

    @Test
    public void editDialogKeepsOpenOnEmptyText() {
        List<String> texts = new ArrayList<>();
        PublicEditDialog d = new PublicEditDialog(Robolectric.setupActivity(AIActivity.class), "重命名", new PublicEditInterface() {
            public void enter(String text) { texts.add(text); }
            // Left empty: this test checks only what enter receives.
            public void cancle() { }
        });
        d.show();
        d.findViewById(R.id.tv_enter).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // With empty text the dialog stays open and enter is not called, as the final list holds
        // only the later text.
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edt_text)).setText("新名");
        d.findViewById(R.id.tv_enter).performClick();
        assertFalse(d.isShowing());
        // With text present, the dialog closes and enter receives exactly the typed string.
        assertEquals(List.of("新名"), texts);
    }
}
