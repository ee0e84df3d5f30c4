/*
 * Shows the profile and settings tab: avatar, nickname, user ID, VIP expiry, a settings list and a
 * native ad slot. On every resume it builds the list adapter once, requests an ad, and checks the
 * stored token to choose between the logged-in header and the logged-out state. The logged-in
 * header is filled from stored profile values and then a VIP status request. Tapping a list item
 * opens feedback, a web page or about, or shows a confirmation dialog that posts a logout or
 * account deletion request. On a response code of 200, those requests reset the stored session and
 * the header views. Preference keys such as token, isVip and loginChannel are the state that links
 * these paths.
 */
package com.alvinor.file.scan.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calbevik.common.CApplication;
import com.calbevik.common.activity.WebActivity;
import com.calbevik.common.ad.util.NativeAdUtil;
import com.calbevik.common.base.BaseActivity;
import com.calbevik.common.base.BaseFragment;
import com.calbevik.common.dialog.PublicTextDialog;
import com.calbevik.common.model.PublicData;
import com.calbevik.common.model.vip.UserVipData;
import com.calbevik.common.model.vip.UserVipModel;
import com.calbevik.common.myinterface.PublicTextDialogInterface;
import com.calbevik.common.net.ConvertUtil;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.HttpBuiler;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.calbevik.common.util.ImageLoaderManager;
import com.calbevik.common.util.SPUtils;
import com.calbevik.common.util.ToastUtil;
import com.alvinor.file.scan.R;
import com.alvinor.file.scan.activity.AboutActivity;
import com.alvinor.file.scan.activity.FeedbackActivity;
import com.alvinor.file.scan.adapter.SetAdapter;

import java.util.ArrayList;

import okhttp3.Call;

public class MainFragment4 extends BaseFragment {

    /**
     * Created once by initAdapter and kept across resumes; login and unlogin are called on it
     * whenever the session state changes here.
     */
    private SetAdapter adapter;
    private ImageView imgPhoto;
    private TextView tvNickname, tvUserId, tvVip;
    private RecyclerView rvList;
    private NativeAdUtil nativeAdUtil;
    private FrameLayout atNativeAdView;
    /**
     * Visible only when the stored login channel is "YK"; it is hidden after logout, after
     * deletion, and when there is no token.
     */
    private LinearLayout llBangding;

    /**
     * No click wiring here; list taps are handled by the listener set in initAdapter.
     */
    @Override
    protected void initClick() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_main4;
    }

    /**
     * onResume and the network callbacks use these fields without null checks, so they depend on
     * this binding having run.
     */
    @Override
    protected void initView() {
        imgPhoto = fvbi(R.id.img_user_photo);
        tvNickname = fvbi(R.id.tv_user_nickname);
        tvUserId = fvbi(R.id.tv_user_id);
        tvVip = fvbi(R.id.tv_vip_time);
        llBangding = fvbi(R.id.ll_bangding);
        rvList = fvbi(R.id.rv_list);
        atNativeAdView = fvbi(R.id.native_ad_view);
    }

    /**
     * Makes a new NativeAdUtil and loads an ad into atNativeAdView only when the application
     * reports its SDK as open; otherwise the slot is left as it is.
     */
    private void initNative() {
        nativeAdUtil = new NativeAdUtil();
        if (CApplication.getInstance().isSDKOpen()) {
            nativeAdUtil.loadNativeAd(getActivity(), "原生", atNativeAdView);
        }
    }


    @Override
    protected void initData() {

    }

    /**
     * The null check stops repeated onResume calls from attaching a second adapter and listener;
     * the list starts from an empty data list.
     */
    private void initAdapter() {
        if (adapter != null) {
            return;
        }
        adapter = new SetAdapter(new ArrayList<>());
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Dispatch uses the item's display name (feedback, user agreement, privacy policy,
                // about, log out, delete account), so a name with no matching case does nothing on
                // tap.
                switch (adapter.getData().get(position).getName()) {
                    case "意见反馈":
                        toClass(FeedbackActivity.class);
                        break;
                    case "用户协议":
                        // WebActivity gets its page title and url from these two bundle extras;
                        // only the two web cases fill the bundle.
                        bundle.putString("title", "用户协议");
                        bundle.putString("url", "https://policy.example/xy/user_policy.html?p=chsqbkswjsm");
                        toClass(WebActivity.class, bundle);
                        break;
                    case "隐私政策":
                        bundle.putString("title", "隐私政策");
                        bundle.putString("url", "https://policy.example/xy/privacy_policy.html?p=chsqbkswjsm");
                        toClass(WebActivity.class, bundle);
                        break;
                    case "关于我们":
                        toClass(AboutActivity.class);
                        break;
                    case "退出登录":
                        // The logout request is sent only after the user confirms; cancel leaves
                        // everything unchanged.
                        new PublicTextDialog(mContext, "提示", "是否确认退出当前用户", new PublicTextDialogInterface() {
                            @Override
                            public void enterClick() {
                                loginOut();
                            }

                            @Override
                            public void cancleClick() {

                            }
                        }).show();
                        break;
                    case "注销用户":
                        // Account deletion likewise runs only on confirmation.
                        new PublicTextDialog(mContext, "提示", "是否确认注销账户，注销后不可恢复", new PublicTextDialogInterface() {
                            @Override
                            public void enterClick() {
                                deleteUser();
                            }

                            @Override
                            public void cancleClick() {

                            }
                        }).show();
                        break;
                }
            }
        });
    }

    /**
     * Shows a progress dialog, posts an empty body, and dismisses the dialog on both error and
     * response. A code other than 200 only dismisses, with no toast, and the stored session is
     * kept.
     */
    private void loginOut() {
        showDialog("提示", "退出登录中，请稍后....");
        HttpBuiler.postStringBuilder("https://api.example/yg-api/wechatApp/userLogout")
                .content("")
                .build().execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dissmiss();
                        ToastUtil.showShortToast("退出失败");
                    }

                    @Override
                    public void onResponse(PublicData response, int id) {
                        dissmiss();
                        if (response.getCode() == 200) {
                            // Only these session keys are reset, so other stored values such as
                            // nickname stay in place; teamId is written as 0L so it stays a long.
                            SPUtils.setParam("token", "");
                            SPUtils.setParam("isVip", false);
                            SPUtils.setParam("loginChannel", "");
                            SPUtils.setParam("teamId", 0L);
                            // Resource id 0 clears the avatar drawable.
                            imgPhoto.setImageResource(0);
                            tvNickname.setText("未登录");
                            tvUserId.setText("");
                            tvVip.setText("");
                            ToastUtil.showShortToast("退出成功");
                            adapter.unlogin();
                            llBangding.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as loginOut, but on success it wipes every stored preference with
     * clearAll and restores the placeholder avatar.
     */
    private void deleteUser() {
        showDialog("提示", "注销用户中，请稍后....");
        HttpBuiler.postStringBuilder("https://api.example/yg-api/wechatApp/deleteUser")
                .content("")
                .build().execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dissmiss();
                        ToastUtil.showShortToast("注销失败");
                    }

                    @Override
                    public void onResponse(PublicData response, int id) {
                        dissmiss();
                        if (response.getCode() == 200) {
                            SPUtils.clearAll();
                            imgPhoto.setImageResource(R.mipmap.icon_user_photo_bg);
                            tvNickname.setText("未登录");
                            tvUserId.setText("");
                            tvVip.setText("");
                            ToastUtil.showShortToast("注销成功");
                            adapter.unlogin();
                            llBangding.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Fetches VIP status and stores isVip to match the result. ConvertUtil unwraps the response,
     * and a null result counts as not VIP.
     */
    private void getVipInfo() {
        HttpBuiler
                .postStringBuilder("https://api.example/yg-api/pay/getUserVipStatus")
                .content("")
                .build()
                .execute(new GenericsCallback<UserVipModel>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dissmiss();
                    }

                    @Override
                    public void onResponse(UserVipModel response, int id) {
                        dissmiss();
                        UserVipData model = new ConvertUtil<UserVipModel>(mContext).convert(response);
                        if (model != null) {
                            // Only an end time longer than 10 characters counts as VIP. A
                            // 19-character time shows just its first 10 characters plus the expiry
                            // suffix, and the host activity's floating view is detached. A value
                            // of exactly 10 characters, or an empty one, clears the label and
                            // stores false.
                            if (model.getEndTime() != null && !model.getEndTime().isEmpty() && model.getEndTime().length() > 10) {
                                tvVip.setText(model.getEndTime().substring(0, 10) + "到期");
                                SPUtils.setParam("isVip", true);
                                ((BaseActivity) getActivity()).detachFloat();
                            } else {
                                SPUtils.setParam("isVip", false);
                                tvVip.setText("");
                            }
                        } else {
                            SPUtils.setParam("isVip", false);
                            tvVip.setText("");
                        }
                    }
                });
    }

    /**
     * Fills the header from stored profile values and finishes by refreshing VIP status.
     */
    private void loginSuccess() {
        adapter.login();
        // If there is no nickname, the header shows the not-logged-in label.
        if (!SPUtils.getParam("nickname", "").toString().isEmpty()) {
            tvNickname.setText(SPUtils.getParam("nickname", "").toString());
        } else {
            tvNickname.setText("未登录");
        }
        // An empty headimgurl leaves the avatar untouched. The value "1" loads the bundled logo,
        // and any other value is passed to the loader as an image source.
        if (!SPUtils.getParam("headimgurl", "").toString().isEmpty()) {
            if (SPUtils.getParam("headimgurl", "").toString().equals("1")) {
                ImageLoaderManager.loadCircleImage(mContext, R.mipmap.icon_logo_bg, imgPhoto);
            } else {
                ImageLoaderManager.loadCircleImage(mContext, SPUtils.getParam("headimgurl", "").toString(), imgPhoto);
            }

        }
        if (SPUtils.getParam("loginChannel", "").toString().equals("YK")) {
            llBangding.setVisibility(View.VISIBLE);
        } else {
            llBangding.setVisibility(View.GONE);
        }
        // An empty userNumber leaves the ID text as it was.
        if (!SPUtils.getParam("userNumber", "").toString().isEmpty()) {
            tvUserId.setText("ID:" + SPUtils.getParam("userNumber", "").toString());
        }
        getVipInfo();
    }

    /**
     * Runs each time the tab returns, so profile and VIP state are re-read every time; a non-empty
     * token is the only test for being logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        initAdapter();
        initNative();
        if (!SPUtils.getParam("token", "").toString().isEmpty()) {
            loginSuccess();
        } else {
            adapter.unlogin();
            llBangding.setVisibility(View.GONE);
            tvVip.setText("");
            tvNickname.setText("未登录");
        }
    }
}
