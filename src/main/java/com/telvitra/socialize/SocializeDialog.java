/*
 * Shows a bottom share sheet with QQ, Qzone, WeChat friends and WeChat moments buttons and routes
 * each tap to a platform helper. One shared instance keeps the activity, dialog and ShareContent
 * from the latest calls, so setShareContent must come before a tap, and showWithTitle replaces the
 * activity used for toasts and the loader. Each tap dismisses the sheet, sends a share statistic,
 * sets the share target and builds a fresh helper through SocializeFactory.
 */
package com.telvitra.socialize;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.networkapi.NetworkAPIManager;

public class SocializeDialog implements View.OnClickListener {
    private DialogBuilder dialog;
    private Activity activity;
    private String reportType = "1";

    public static SocializeDialog getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Same as showWithTitle with an empty title, which keeps the layout's default title text.
     */
    public void show2(Activity activity) {
        showWithTitle(activity, "");

    }

    /**
     * Builds the sheet in content-only mode at full screen width, bypassing the 80% default; the
     * style passed to setBgColor becomes the dialog theme, and setCancelListener(null) shows a
     * cancel button that only dismisses.
     */
    public void showWithTitle(Activity activity, String title) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.layout_share_pop_new, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.weixinFriends).setOnClickListener(this);
        view.findViewById(R.id.weixinCircle).setOnClickListener(this);
        view.findViewById(R.id.qqZone).setOnClickListener(this);
        // layout mode -3: content only
        dialog = DialogBuilder.create(activity).setContentView(view).getConfig().setBgColor(R.style.DialogBottom).setGravity(Gravity.BOTTOM).setRootBackground(R.color.white)
                .setLayoutMode(-3).setWidth(DisplayUtil.getScreenWidth(activity)).setCancelListener(null).getBuilder().build();
    }

    @Override
    public void onClick(View view) {
        // The sheet is dismissed on every tap, including ids the switch ignores.
        if (dialog != null) {
            dialog.dismiss();
        }
        // factory type: 0 = QQ, 1 = WeChat; share target: 0 = friend, 1 = moments / Qzone
        switch (view.getId()) {
            // Without share content, the tap still records the statistic and closes the sheet but
            // shares nothing.
            case R.id.qq:
                NetworkAPIManager.getStatisticsApi().statShare("1", null);
                if (shareContent != null) {
                    shareContent.setShareTarget(0);
                    // The factory keeps this new helper, so SocializeFactory.onActivityResult
                    // reaches it.
                    SocializeFactory.getInstance().create(0, activity).share(shareContent, shareListener);
                }
                break;
            case R.id.weixinFriends:
                NetworkAPIManager.getStatisticsApi().statShare("2", null);
                reportType = "1";
                if (shareContent != null) {
                    shareContent.setShareTarget(0);
                    SocializeFactory.getInstance().create(1, activity).share(shareContent, shareListener);
                }

                break;
            case R.id.weixinCircle:
                NetworkAPIManager.getStatisticsApi().statShare("3", null);
                reportType = "3";
                if (shareContent != null) {
                    shareContent.setShareTarget(1);
                    SocializeFactory.getInstance().create(1, activity).share(shareContent, shareListener);
                }
                break;
            case R.id.qqZone:
                NetworkAPIManager.getStatisticsApi().statShare("4", null);
                reportType = "2";
                if (shareContent != null) {
                    shareContent.setShareTarget(1);
                    SocializeFactory.getInstance().create(0, activity).share(shareContent, shareListener);
                }
                break;
            default:
                break;
        }
    }

    private ShareContent shareContent;


    private void closeLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).closeLoader();
        }
    }

    /**
     * Passed to every share; completion shows a toast, and both outcomes close the loader when the
     * activity is a BaseActivity.
     */
    private BaseSocialize.OnShareSocializeListener shareListener = new BaseSocialize.OnShareSocializeListener() {
        @Override
        public void onShareComplete() {
            showToast("分享完成");
            closeLoading();
        }

        @Override
        public void onShareCancel() {
            closeLoading();
        }
    };

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Kept on the shared instance and reused by later taps until replaced; returns this for
     * chaining before showWithTitle.
     */
    public SocializeDialog setShareContent(ShareContent shareContent) {

        this.shareContent = shareContent;
        return this;
    }


    /**
     * INSTANCE is created on the first getInstance call.
     */
    private static class Holder {
        private final static SocializeDialog INSTANCE = new SocializeDialog();
    }
}
