/*
 * Process-wide Android Application singleton that holds shared app state, builds request headers
 * and gates ad and VIP behaviour on ad configuration supplied through setAdDataList. onCreate
 * records the instance, reads version info and the UMENG_CHANNEL meta-data, and registers a
 * foreground/background listener that pauses or resumes a posted runnable. initAdSDK needs the
 * AdData set first, and isSDKOpen, getIsVip, getPlacementId and the SPDID header all read it too.
 * Analytics, database and WebView setup are separate methods; onCreate does not run them.
 */
package com.calbevik.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calbevik.common.ad.model.AdData;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.model.promote.PromoteActionList;
import com.calbevik.common.model.promote.PromoteWebData;
import com.calbevik.common.model.website.WebSiteData;
import com.calbevik.common.myinterface.LoginListener;
import com.calbevik.common.util.AppFrontBackHelper;
import com.calbevik.common.util.DeviceIdUtil;
import com.calbevik.common.util.PackageUtils;
import com.calbevik.common.util.SPUtils;
import com.calbevik.common.util.SystemUtil;
import com.umeng.commonsdk.UMConfigure;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.litepal.LitePal;

public class CApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the Application has been created.
     */
    static private CApplication instance;
    /**
     * While null, isSDKOpen is false, every placement id is empty and SPDID is sent as an empty
     * string.
     */
    private AdData adDataList;

    public int versionCode;
    public String versionName;
    public BaseActivity activity;
    public boolean isFirst;
    public boolean isLogin;
    public boolean isOne = false;
    public String channel;
    public boolean isBackPage;
    public boolean isBackWelcome;
    public boolean isOpenVip = false;
    public int uploadScore;
    public int score;
    public int vipNoticeTime;
    public double vipMoney;
    public List<WebSiteData> webSiteDataList;
    /**
     * Seconds counted toward vipNoticeTime; onFront reposts the runnable only while this stays
     * below that limit.
     */
    public int useTotalSecond =0;
    public int mobileNetworkSignal;
    private boolean isForeground = false;
    public boolean isWXPaySuccess;

    private LoginListener loginListener;

    private Handler handler;
    private Runnable runnable;

    public String ver;
    public String model;
    public String devid;
    public String PKG;
    public String BRAND;
    public String osv;
    public String SSOAID;
    public String privacyAgreementOpenStatus = "0";
    public String privacyAgreementBottomStatus = "0";
    public boolean isVipBack;
    public String oaid;


    private Random random;

    private PromoteWebData promoteWebData;
    private List<PromoteActionList> promoteActionLists;

    static public CApplication getInstance() {
        return instance;
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        isFirst = true;
        random = new Random();
        try {
            // Flags 0 because only the version fields are needed; if the lookup fails, versionCode
            // stays 0 and versionName stays null.
            android.content.pm.PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 注册app前后台状态监听
        AppFrontBackHelper helper = new AppFrontBackHelper();
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                //应用切到前台处理
                Log.e("qianhoutai","应用切到前台处理");
                // Resumes the one-second tick on return to the foreground, but only if a handler
                // exists and the notice time has not yet been reached.
                if (handler != null && useTotalSecond < vipNoticeTime){
                    handler.postDelayed(runnable,1000);
                }
            }

            @Override
            public void onBack() {
                //应用切到后台处理
                Log.e("qianhoutai","应用切到后台处理");
                isForeground = true;
                if (handler!=null){
                    // Drops any pending tick so counting stops while the app is in the background.
                    handler.removeCallbacks(runnable);
                }
            }
        });

        // 获取友盟渠道号
        channel = getApplicationMetaValue("UMENG_CHANNEL");
    }

    public boolean isLogin() {
        // Logged in means a non-empty token is stored in SPUtils; a missing token defaults to "".
        String token = SPUtils.getParam("token","").toString();
        return !token.isEmpty();
    }

    public void stopHander() {
        if (handler!=null){
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Reads a string from the application's manifest meta-data; gives "" only when the package
     * lookup fails, and Bundle.getString gives null when the key is absent.
     */
    private String getApplicationMetaValue(String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);

            value = appInfo.metaData.getString(key);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Only the first 11 characters of the device id are sent, so that id must have at least 11
        // characters or substring throws.
        headers.put("DEVID", DeviceIdUtil.getDeviceId(this).substring(0, 11));
        headers.put("PKG", PackageUtils.getPackageName(this));
        headers.put("VER", PackageUtils.getVersionName(this));
        if (adDataList !=null){
            headers.put("SPDID", adDataList.getAdsId());
        } else {
            headers.put("SPDID","");
        }
        headers.put("BRAND", SystemUtil.getDeviceBrand());
        headers.put("MODEL", SystemUtil.getSystemModel());
        headers.put("OSV", SystemUtil.getSystemVersion());
        headers.put("OAID",oaid);
        // SSOAID is derived from oaid, so oaid must be assigned before headers are built.
        headers.put("SSOAID", ssoaid());
        // random 10-digit number followed by the current time in seconds
        long tk = (long) (random.nextDouble() * 9E09) + 1000000000L;
        headers.put("TK", "" + tk + System.currentTimeMillis() / 1000);
        return headers;
    }

    /**
     * Hex-encodes the SHA-1 digest of oaid's default-charset bytes and keeps the first 16 of its
     * 40 hex characters, i.e. the first 8 digest bytes; gives "" if SHA-1 is unavailable.
     */
    public String ssoaid() {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] bt = messageDigest.digest(oaid.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bt) {
                // Masking with 0xFF maps negative bytes to 0..255, so -1 becomes "ff" instead of a
                // sign-extended "ffffffff".
                String hex = Integer.toHexString(b & 0xFF);
                // Pads one-digit values so each byte yields exactly two characters, e.g. 0x0A
                // becomes "0a".
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString().substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }

    }



    // 初始化数据库
    public void initLitePal(){
        LitePal.initialize(this);
    }

    // 初始化友盟预加载
    public void initPreUmeng(){
        // Uses the channel read in onCreate; preInit and init pass the same key and channel.
        UMConfigure.preInit(this, getResources().getString(R.string.umeng_key), CApplication.getInstance().channel);
    }

    // 初始化友盟
    public void initUmeng() {
        // Registers as a phone device with an empty push secret.
        UMConfigure.init(this, getResources().getString(R.string.umeng_key), CApplication.getInstance().channel,UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Initialises the ad SDK with the mediation config, then starts it and reports the outcome
     * through callback; adDataList must be set first because buildConfig reads its id.
     */
    public void initAdSDK(TTAdSdk.Callback callback) {

        TTAdSdk.init(instance,buildConfig());
        TTAdSdk.start(callback);
    }

    /**
     * GroMore配置
     *
     */
    private TTAdConfig buildConfig() {
        // Turns on mediation and lets the SDK run in more than one process.
        return new TTAdConfig.Builder()
                .appId(adDataList.getGmId())
                .useMediation(true)
                .supportMultiProcess(true)
                .build();
    }

    public void initWebViewSet() {
        // From Android P on, an app's processes cannot share one WebView data directory, so every
        // process whose name differs from the package name gets its own suffix; this must run
        // before that process first uses WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)){
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public boolean getIsVip(){
        // The stored flag defaults to false when nothing has been saved.
        boolean isVip = (boolean) SPUtils.getParam("isVip",false);
        // Whenever the ad SDK is off (no ad data, risk hit or audit), the user is treated as VIP
        // regardless of the stored flag.
        if (!isSDKOpen()){
            isVip = true;
        }
        return isVip;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    public void setAdDataList(AdData adDataList) {
        this.adDataList = adDataList;
    }

    /**
     * Open only when ad data exists and is flagged neither as a risk hit nor as under audit.
     */
    public boolean isSDKOpen(){
        if (adDataList==null)return false;
        if (adDataList.isRiskHit()||adDataList.isAudit()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps an ad type label to its placement id; missing ad data or an unknown label gives "".
     * When versionName contains "G", the interstitial, splash and reward labels also give "", so
     * only the native label still returns getNat().
     */
    public String getPlacementId(String adsType){
        if (adDataList ==null){
            return "";
        } else {
            String placementId = "";
            switch (adsType) {
                case "插屏":
                    if (!versionName.contains("G")) {
                        placementId = adDataList.getInterstitial();
                    }
                    break;
                case "开屏":
                    if (!versionName.contains("G")) {
                        placementId = adDataList.getSplash();
                    }
                    break;
                case "原生":
                    placementId = adDataList.getNat();
                    break;
                case "激励视频":
                    if (!versionName.contains("G")) {
                        placementId = adDataList.getReward();
                    }
                    break;
            }
            return placementId;
        }
    }

    public PromoteWebData getPromoteWebData() {
        return promoteWebData;
    }

    public void setPromoteWebData(PromoteWebData promoteWebData) {
        this.promoteWebData = promoteWebData;
    }

    public void setPromoteActionLists(List<PromoteActionList> promoteActionLists) {
        this.promoteActionLists = promoteActionLists;
    }

    /**
     * True as soon as an entry matches promoteNo with status 1; a null list or no match gives
     * false.
     */
    public boolean isOpenPromoteAction(String promoteNo) {
        if (promoteActionLists==null)return false;
        for (PromoteActionList promoteActionList : promoteActionLists) {
            if (promoteActionList.getPromoteNo().equals(promoteNo)&&promoteActionList.getStatus()==1){
                return true;
            }
        }
        return false;
    }
}
