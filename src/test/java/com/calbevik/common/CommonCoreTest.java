/*
 * Robolectric tests of the common module's core behaviour. Bringing LoginActivity back from the
 * background launches SplashAdShowActivity with hot-start extras. ConvertUtil keeps a response's
 * data only for code 200, and SPUtils reads values back in their default's type and forgets them
 * after clearAll. Both tests go through the process-wide CApplication instance, so ad data set in
 * one is still there in the other.
 */
package com.calbevik.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbevik.common.activity.LoginActivity;
import com.calbevik.common.ad.activity.SplashAdShowActivity;
import com.calbevik.common.ad.model.AdData;
import com.calbevik.common.ad.model.AdModel;
import com.calbevik.common.net.ConvertUtil;
import com.calbevik.common.util.SPUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommonCoreTest {

    @Test
    public void hotStartOpensSplashWithIsBack() {
        // Must run before the activity is built: the placement id asserted later ("sp1") comes
        // from this ad data. riskHit and audit are both false here.
        CApplication.getInstance().setAdDataList(new Gson().fromJson(
                "{\"riskHit\":false,\"audit\":false,\"splash\":\"sp1\"}", AdData.class));
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // A first, cold start launches nothing; only the return from the background below is
        // expected to open the splash.
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        c.pause().stop();     // app goes to the background
        // The stop above followed by restart, start and resume is the background-and-back trip
        // that the next assertions depend on.
        c.restart().start().resume();

        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SplashAdShowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isBack", false));
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("sp1", next.getStringExtra("placementId"));
        assertFalse(CApplication.getInstance().isForeground());
    }

    @Test
    public void convertKeepsDataOnlyForCode200AndSettingsKeepTheirType() {
        ConvertUtil<AdModel> convert = new ConvertUtil<>(CApplication.getInstance());
        String body = "{\"code\":%d,\"message\":\"m\",\"data\":{\"adsId\":\"a1\"}}";
        AdData data = convert.convert(new Gson().fromJson(String.format(body, 200), AdModel.class));
        assertEquals("a1", data.getAdsId());
        // The same body with code 500 gives null, even though its data still holds an adsId.
        assertNull(convert.convert(new Gson().fromJson(String.format(body, 500), AdModel.class)));

        SPUtils.setParam("teamId", 7L);
        SPUtils.setParam("isVip", true);
        // The default picks the stored type: 0L reads the value back as a Long, so it equals 7L,
        // and false reads a Boolean.
        assertEquals(7L, SPUtils.getParam("teamId", 0L));
        assertEquals(true, SPUtils.getParam("isVip", false));
        // A key never written gives back the default unchanged, here the empty string.
        assertEquals("", SPUtils.getParam("token", ""));
        SPUtils.clearAll();
        // After clearAll the saved true is gone, so the default false comes back.
        assertEquals(false, SPUtils.getParam("isVip", false));
    }
}
