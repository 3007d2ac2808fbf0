/*
 * Shows the invite screen: the installed app's size, the invite reward text and the current user's
 * invite code, with buttons to share an invite or copy the code. Share results come back through
 * onActivityResult and are forwarded to SocializeFactory.
 */
package com.telvitra.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.user.UserManager;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.util.Utils;
import com.telvitra.socialize.SocializeDialog;
import com.telvitra.socialize.ShareContentFactory;
import com.telvitra.socialize.SocializeFactory;
import com.telvitra.util.MyUtil;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InviteDetailActivity extends BaseActivity {

    @ViewInject(R.id.appSize)
    private TextView appSizeText;
    @ViewInject(R.id.inviteAward)
    private TextView inviteAwardText;
    @ViewInject(R.id.inviteCode)
    private TextView inviteCodeText;

    @Override
    protected int getContentView() {
        return R.layout.ac_invite_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("邀请好友赚乐币");
    }

    @Override
    protected void initData() {
        super.initData();

        // The size is read from the installed package file and shown only when that file exists.
        File file = new File(MyUtil.getPackageCodePath(this));
        if (file.exists()) {
            appSizeText.setText(MyUtil.formetFileSize(file.length()));
        }
        // Html.fromHtml turns the font tag into a colored span around the reward amount.
        Spanned inviteAward = Html.fromHtml("分享给好友，邀请好友安装找乐助手，注册使用邀请码，每天最高可获得<font color=\"#f35044\">"
                + "1000" + "乐币</font>！");
        inviteAwardText.setText(inviteAward);

        // Reads the invite code from the current UserManager user; copying reads it again from the
        // same place.
        Spanned inviteCode = Html.fromHtml(
                "专属邀请码：<font color=\"#2bbaf7\" size=\"15\">" + UserManager.getInstance()
                        .getUser().getInvitecode() + "</font>");
        inviteCodeText.setText(inviteCode);
    }

    @Event({
            R.id.invite,
            R.id.copy
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite:
                // Builds share content for this context and shows it through the shared
                // SocializeDialog instance.
                SocializeDialog.getInstance().setShareContent(
                        ShareContentFactory.getInstance().createContent(context))
                        .show2(this);
                break;
            case R.id.copy:
                Utils.copyCode(this, UserManager.getInstance().getUser().getInvitecode(), "已复制邀请码");
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes any loader still showing when the activity comes back to the foreground.
        closeLoader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the share factory so share flows can finish.
        SocializeFactory.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
