/*
 * Runs the app's launch sequence: on a first run a privacy dialog must be accepted, then the
 * subclass view is set up, the database initialised and the OAID requested asynchronously. The
 * OAID callback fills device and package fields on the shared CApplication instance and logs an
 * app start. It then either starts the ad SDK directly or posts a map of device-state flags to a
 * remote endpoint, whose reply decides whether ad SDKs are started and a splash ad is shown. Each
 * branch ends in nextPage or in a jump to SplashAdShowActivity, and the activity finishes itself
 * either way. Subclasses supply the view, the ssoaid hook and the navigation targets.
 */
package com.calbevik.common.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.calbevik.common.CApplication;
import com.calbevik.common.ad.activity.SplashAdShowActivity;
import com.calbevik.common.ad.model.AdData;
import com.calbevik.common.ad.model.AdModel;
import com.calbevik.common.ad.util.CsjAdSparkUtil;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.myinterface.PrivacyPolicyInterface;
import com.calbevik.common.net.ConvertUtil;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.HttpBuiler;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.DeviceIdUtil;
import com.calbevik.common.util.LogUtil;
import com.calbevik.common.util.PackageUtils;
import com.calbevik.common.util.SPUtils;
import com.calbevik.common.util.SystemUtil;
import com.calbevik.common.util.ToastUtil;
import com.calbevik.common.view.dialog.PrivacyPolicyDialog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class LaunchActivity extends BaseActivity {
    /**
     * Not assigned here; onDestroy removes runnable from handler only when a subclass has set
     * handler.
     */
    protected Handler handler;
    protected Runnable runnable;
    /**
     * Null until UMConfigure delivers the OAID; getAdInfo later sends this value under the
     * usbStatus key.
     */
    protected String oaid;

    protected abstract void initView();

    protected abstract void setSsoaid(String ssoaid);

    /**
     * The "isFirst" preference stays false until the privacy dialog reports consent, so init runs
     * at once on later launches and only after consent on the first.
     */
    protected void initData() {
        if ((Boolean) SPUtils.getParam("isFirst", false)) {
            init();

        } else {
            new PrivacyPolicyDialog(mContext, new PrivacyPolicyInterface() {
                @Override
                public void onPrivacyPolicy() {
                    SPUtils.setParam("isFirst", true);
                    init();
                }
            }).show();
        }

    }

    /**
     * The order matters: the view and LitePal are ready before the asynchronous OAID request,
     * whose callback drives the rest of the launch.
     */
    private void init() {
        initView();
        CApplication.getInstance().initLitePal();
        setOaid();
    }

    private void setOaid() {
        UMConfigure.getOaid(mContext, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String s) {
                CApplication.getInstance().oaid = s;
                oaid = s;
                // The device id must have at least 11 characters, or substring throws
                // StringIndexOutOfBoundsException.
                CApplication.getInstance().devid = DeviceIdUtil.getDeviceId(mContext).substring(0, 11);
                CApplication.getInstance().PKG = PackageUtils.getPackageName(mContext);
                CApplication.getInstance().ver = PackageUtils.getVersionName(mContext);
                CApplication.getInstance().BRAND = SystemUtil.getDeviceBrand();
                CApplication.getInstance().model = SystemUtil.getSystemModel();
                CApplication.getInstance().osv = SystemUtil.getSystemVersion();
                CApplication.getInstance().SSOAID = CApplication.getInstance().ssoaid();

                setSsoaid(CApplication.getInstance().ssoaid());
                LogUtil.getInstance().uploadUserLog("app_start", "0", "");
                // When the version name contains "G", the remote check is skipped and only the ad
                // SDK is started; nextPage follows whether that init succeeds or fails.
                if (CApplication.getInstance().versionName.contains("G")) {
                    //不调用接口
                    CApplication.getInstance().initAdSDK(new TTAdSdk.Callback() {
                        @Override
                        public void success() {
                            nextPage();
                        }

                        @Override
                        public void fail(int i, String s) {
                            nextPage();
                        }
                    });
                } else {
                    getAdInfo();
                }
            }
        });
    }

    /**
     * Returns 0 when the system brightness setting can be read and 1 when it is missing; the
     * brightness level itself is discarded.
     */
    public int getScreenBrightness() {
        ContentResolver contentResolver = getContentResolver();
        try {
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            return 0;
        } catch (Settings.SettingNotFoundException e) {
            return 1;
        }
    }

    /**
     * Each check below adds a string flag, mostly "0" or "1", to the map; Gson then turns the map
     * into the JSON body of the POST request.
     */
    private void getAdInfo() {
        Map<String, String> map = new HashMap<>();
        //sim卡--是否开启
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // SIM_STATE_READY maps to "0"; any other state, such as absent, locked or unknown, maps to
        // "1".
        int state = telephonyManager.getSimState();
        if (state == TelephonyManager.SIM_STATE_READY) {
            //SIM卡就绪
            map.put("simStatus", "0");
        } else {
            map.put("simStatus", "1");
        }

        //音量--是否被关闭
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume >= 0 && currentVolume <= 100) {
            map.put("volumeStatus", "0");
        } else {
            map.put("volumeStatus", "1");
        }

        //充电--处于充电
        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        // BatteryManager.getIntProperty needs API level 21 or higher.
        int status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            //处于充电
            map.put("chargeStatus", "1");
        } else {
            map.put("chargeStatus", "0");
        }

        //屏幕亮度--检测的
        map.put("brightnessStatus", getScreenBrightness() + "");

        //开发者模式--是否开启
        int devMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        boolean isOpenDeveloper = devMode > 0;
        if (isOpenDeveloper) {
            map.put("developerStatus", "1");
        } else {
            map.put("developerStatus", "0");
        }

        //usb连接
        map.put("usbStatus", oaid);

        //rootStatus是否启动
        if (isDeviceRooted()) {
            map.put("rootStatus", "1");
        } else {
            map.put("rootStatus", "0");
        }

        //电池存在
        map.put("electricityStatus", "0");

        //陀螺仪状态(以加速度传感器检测)
        SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer stands in for the gyroscope here: "0" means an accelerometer sensor
        // exists.
        if (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            map.put("gyroscopeStatus", "0");
        } else {
            map.put("gyroscopeStatus", "1");
        }

        //是否是模拟器
        if (isVirtualDevice()) {
            map.put("emulatorStatus", "1");
        } else {
            map.put("emulatorStatus", "0");
        }

        //是否打开隐私协议
        map.put("privacyAgreementOpenStatus", "0");
        //是否隐私协议是否在底部
        map.put("privacyAgreementBottomStatus", "0");

        // A network or parse failure shows a short toast and still moves on through nextPage.
        HttpBuiler.postStringBuilder("https://api.riskcheck.example/api/risk/rt")
                .content(new Gson().toJson(map))
                .build()
                .execute(new GenericsCallback<AdModel>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShortToast("失败");
                        nextPage();
                    }

                    @Override
                    public void onResponse(AdModel response, int id) {
                        ConvertUtil<AdModel> adModelConvertUtil = new ConvertUtil<>(mContext);
                        // convert may return null; that case, like a reply with the SDK switched
                        // off, goes straight to nextPage.
                        AdData adData = adModelConvertUtil.convert(response);

                        if (adData != null) {
                            CApplication.getInstance().setAdDataList(adData);
                            // isSDKOpen is checked both before and after the ad SDK init; the
                            // splash ad runs only when it is true at both points.
                            if (CApplication.getInstance().isSDKOpen()) {
                                CApplication.getInstance().initWebViewSet();
                                CApplication.getInstance().initUmeng();
                                CsjAdSparkUtil.initCSJTF(adData.getAdsId(), CApplication.getInstance().channel, LaunchActivity.this);

                                CApplication.getInstance().initAdSDK(new TTAdSdk.Callback() {
                                    @Override
                                    public void success() {
                                        if (CApplication.getInstance().isSDKOpen()) {
                                            Bundle bundle = new Bundle();
                                            // These keys match the extras read in
                                            // SplashAdShowActivity.setData: type 1 shows one
                                            // splash ad, and isBack false makes it open path
                                            // afterwards. For a package "com.x", path becomes
                                            // "com.x.activity.MainActivity".
                                            bundle.putString("placementId", CApplication.getInstance().getPlacementId("开屏"));
                                            bundle.putString("scenarioId", "");
                                            bundle.putString("path", PackageUtils.getPackageName(mContext) + ".activity.MainActivity");
                                            bundle.putInt("type", 1);
                                            bundle.putBoolean("isBack", false);
                                            toClass(SplashAdShowActivity.class, bundle);
                                            // Finishing here takes the launch screen off the back
                                            // stack, so leaving the splash ad does not return to
                                            // it.
                                            finish();
                                        } else {
                                            nextPage();
                                        }
                                    }

                                    @Override
                                    public void fail(int i, String s) {
                                        nextPage();
                                    }
                                });
                            } else {
                                nextPage();
                            }
                        } else {
                            nextPage();
                        }
                    }
                });

    }


    public boolean isVirtualDevice() {
        return Build.HARDWARE.contains("goldfish");
    }


    public static boolean isDeviceRooted() {
        return checkSuExists();
    }

    /**
     * Probes eight fixed directories for a file named su and stops at the first hit; for example
     * "/system/xbin/" + "su" checks "/system/xbin/su".
     */
    private static boolean checkSuExists() {
        boolean ret = false;
        String[] suDirs = new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
        for (String suDir : suDirs) {
            File file = new File(suDir + "su");
            if (file.exists()) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
     * Whatever the isGuide preference holds, this opens the main screen through toMain and then
     * finishes the launch activity.
     */
    private void nextPage() {
        if ((Boolean) SPUtils.getParam("isGuide", false)) {
            toMain();
            finish();
        } else {
            toMain();
            finish();
        }
    }

    protected abstract void toMain();

    protected abstract void toGuide();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
