/*
 * Shows the daily sign-in calendar. loadSignData fetches a SignEntity, and bindSignData turns it
 * into calendar cells, per-entry gift icons, the full-sign gift state and the sign count. Each
 * successful sign-in, make-up sign-in or gift claim calls loadSignData again, so the screen
 * redraws from fresh server data. signEntity is the state shared by the click handlers, dialogs
 * and the phone-binding receiver, so those paths need a completed load first. Gift claims require
 * mobilebind to be "1"; otherwise a dialog offers BindPhoneActivity, and the SIGN_BINDPHONE
 * broadcast then flips the flag locally without a reload.
 */
package com.telvitra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.entity.SignEntity;
import com.telvitra.entity.SignWeekEntity;
import com.telvitra.entity.SignWeekdaysEntity;
import com.telvitra.entity.UserEntity;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.socialize.DialogBuilder;
import com.telvitra.user.UserManager;
import com.telvitra.view.DialogToastView;
import com.telvitra.view.RewardView;
import com.telvitra.view.sign.RepairSignView;
import com.telvitra.view.sign.SignDialogFragment;
import com.telvitra.view.sign.SignItemAdapter;
import com.telvitra.view.sign.SignItemData;
import com.telvitra.view.sign.SignView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>功能描述:每日签到</p>
 */
public class DaySignActivity extends BaseFragmentActivity {

    @ViewInject(R.id.signView)
    private SignView signView;
    @ViewInject(R.id.signDate)
    private TextView signDate;
    @ViewInject(R.id.signNum)
    private TextView signNum;
    @ViewInject(R.id.signCoinText)
    private TextView signCoinText;
    @ViewInject(R.id.signRule)
    private TextView signRule;
    @ViewInject(R.id.layout)
    private View contentLayout;
    @ViewInject(R.id.giftsLayout)
    private LinearLayout giftsLayout;
    @ViewInject(R.id.bigGiftLayout)
    private LinearLayout bigGiftLayout;
    @ViewInject(R.id.bigGift)
    private TextView bigGiftText;

    /**
     * Last loaded sign data. It is null until the first load succeeds and is replaced on each
     * reload.
     */
    private SignEntity signEntity;
    /**
     * Day of the month, 1-based, taken from the server time in signEntity. It is used to find
     * today's cell.
     */
    private int currentDay;
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private SignBindPhoneReceiver signReceiver;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_day_sign;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("每日签到");
        if(signView!=null) {
            signView.setOnTodayClickListener(todayClickListener);
        }
        // The right-hand title text opens the make-up sign-in dialog through click().
        rightText.setText("补签");
        // Listens for SIGN_BINDPHONE so that a phone binding done elsewhere unlocks gift claims on
        // this screen without refetching.
        signReceiver=new SignBindPhoneReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("SIGN_BINDPHONE");
        context.registerReceiver(signReceiver,filter);
    }

    /**
     * Handles the sign button, the full-sign gift and the make-up button. The first two read
     * signEntity, so they depend on a finished load.
     */
    @Event(value = {R.id.signCoinText,R.id.bigGiftLayout,R.id.rightText})
    private void click(View v){
        switch (v.getId()){
            case R.id.signCoinText:
                showSignDialog();
                break;
            case R.id.bigGiftLayout:
                // Without a bound phone the claim is refused locally. Type 2 selects the full-sign
                // wording for the reward dialog.
                if(!"1".equals(signEntity.getMobilebind())){
                    showUnbindDialog();
                }else {
                    receiveGift(signEntity.getAllSignWeekId(),2);
                }
                break;
            case R.id.rightText:
                showRepairDialog();
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        loadSignData();
    }

    private void loadSignData(){
        // On success this loader is closed by bindSignData.
        showLoader();
        NetworkAPIManager.getActivityApi().getSignInfo(new OnAPIListener() {
            @Override
            public void onSuccess(Object obj) {
                onSignLoaded((SignEntity) obj);
            }

            @Override
            public void onError(Throwable ex) {
                DaySignActivity.this.onToastError(ex);
            }

            public void onSignLoaded(SignEntity entity) {
                bindSignData(entity);
            }
        });
    }

    /**
     * Claims a reward by weekId, and type only selects the dialog text: 1 uses ySignCoins for a
     * single entry's gift, 2 uses allSignCoins for the full-sign gift. Any other type closes the
     * loader without showing a dialog.
     */
    private void receiveGift(String weekId,int type){
        showLoader();
        NetworkAPIManager.getActivityApi().receiveWeekReward(weekId, new OnAPIListener() {
            @Override
            public void onSuccess(Object obj) {
                onReceived((Boolean)obj);
            }

            @Override
            public void onError(Throwable ex) {
                DaySignActivity.this.onToastError(ex);
            }

            public void onReceived(Boolean ack) {
                closeLoader();
                // Coin amounts come from signEntity as it stands when the response arrives, not
                // from the response itself.
                switch (type){
                    case 1:
                        showRewardDialog("竖签大奖","恭喜获得"+signEntity.getySignCoins()+"乐币");
                        break;
                    case 2:
                        showRewardDialog("满签大奖","恭喜获得"+signEntity.getAllSignCoins()+"乐币");
                        break;
                }

            }
        });
    }

    /**
     * Shows a reward dialog as wide as the screen that ignores touches outside it.
     */
    private void showRewardDialog(String title,String score){
        RewardView view=new RewardView(context);
        view.setContent(title,score);
        DialogBuilder dialog=DialogBuilder.create(context).setContentView(view)
                .getConfig().setBgColor(R.style.DialogDefault).setGravity(Gravity.CENTER)
                .setRootBackground(R.color.color_transparent).setLayoutMode(-3)
                .setWidth(DisplayUtil.getScreenWidth(context))
                .setCanceledOnTouchOutside(false).setCancelListener(null).getBuilder().build();
        // Dismissing also reloads, so the claimed gift is redrawn with its new status.
        view.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View childView, int action, Object obj) {
                dialog.dismiss();
                loadSignData();
            }
        });
    }

    /**
     * Rebinds the whole screen from data. A null result only closes the loader and leaves the
     * previous state in place.
     */
    private void bindSignData(SignEntity data){
        closeLoader();
        if(data!=null){
            signEntity=data;
            Calendar calendar=Calendar.getInstance();
            // getTime() holds epoch milliseconds as a string. The calendar built from it, not the
            // device clock, decides today and the month shown.
            calendar.setTime(new Date(Long.parseLong(data.getTime())));
            currentDay=calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is 0-based, so it indexes month_array1 directly; March gives index 2.
            int month=calendar.get(Calendar.MONTH);
            signDate.setText(calendar.get(Calendar.YEAR)+"年"+getResources().getStringArray(R.array.month_array1)[month]);
            signView.setCalendar(calendar);
            signNum.setText(String.format(getResources().getString(R.string.sign_num),data.getAllSignNum()+""));
            // The rule text is HTML so the entries break onto separate lines with br tags and the
            // phone-binding note renders in red.
            Spanned spanned=Html.fromHtml("1、每天签到乐币+"+data.getSignCoins()+"；<br>2、竖抽签满，乐币+"+data.getySignCoins()+"；<br>3、所有抽签满，可领取"+data.getAllSignCoins()+"乐币大奖；<br><font color=\"#ff0000\">注：只有绑定手机用户才能领取竖轴与满签礼包</font>");
            signRule.setText(spanned);
            List<SignWeekEntity> weekList=data.getWeekList();
            List<SignWeekdaysEntity> objects=new ArrayList<>();
            //是否有6层
            if(weekList.get(0).getDataList().size()>5){
                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) signView.getLayoutParams();
                params.height= DisplayUtil.dip2px(320,context);
                signView.setLayoutParams(params);
            }
            // Reorders cells by index so day j of every entry comes before day j+1 of any entry.
            // With 7 entries of 5 days the order is entry0[0], entry1[0] … entry6[0], entry0[1],
            // and so on, for 35 cells. Every entry must have at least as many days as entry 0, or
            // get(j) throws.
            for (int j=0;j<weekList.get(0).getDataList().size();j++){
                for(int i=0;i<weekList.size();i++){
                    objects.add(weekList.get(i).getDataList().get(j));
                }
            }
            List<SignItemData> signItemDataList=new ArrayList<>();
            for(int i=0;i<objects.size();i++){
                SignItemData signItemData=new SignItemData();
                SignWeekdaysEntity weekEntity=objects.get(i);
                // Entries named "0" produce no item. The today lookup below reads index currentDay
                // - 1 from the resulting list.
                if(!"0".equals(weekEntity.getDataName())) {
                    // An isSign value outside "1", "0" and "-1" still adds an item, carrying
                    // SignItemData's default status.
                    switch (weekEntity.getIsSign()) {
                        case "1":
                            signItemData.setStatus(SignView.SignStatus.SIGNED.getValue());
                            break;
                        case "0":
                            // An unsigned day becomes WAITING only when its dataName parses to
                            // today's day. A non-numeric name throws here.
                            if(currentDay==Integer.parseInt(weekEntity.getDataName())){
                                signItemData.setStatus(SignView.SignStatus.WAITING.getValue());
                            }else {
                                signItemData.setStatus(SignView.SignStatus.UNSIGNED.getValue());
                            }
                            break;
                        case "-1":
                            signItemData.setStatus(SignView.SignStatus.UNREACHABLE.getValue());
                            break;
                    }
                    signItemDataList.add(signItemData);
                }
            }
            SignItemAdapter adapter=new SignItemAdapter(signItemDataList);
            signView.setAdapter(adapter);
            // The size check guards the index: on day 15 the status is read from index 14, and
            // with fewer than 15 items the sign button is left untouched.
            if(signItemDataList.size()>=currentDay) {
                int signed=signItemDataList.get(currentDay - 1).getStatus() == SignView.SignStatus.SIGNED.getValue() ? 1 : 0;
                signCoinText.setText(signed==0?"今日签到可领"+signEntity.getSignCoins()+"乐币":"今日已签到(+"+signEntity.getSignCoins()+"乐币)");
                // Disabled once today is signed, so this button no longer opens the sign dialog.
                signCoinText.setEnabled(signed==0);
                signCoinText.setVisibility(View.VISIBLE);
            }
            // Gift icons are rebuilt on every bind, so old ones are removed first to avoid
            // duplicates after a reload.
            if(giftsLayout.getChildCount()>0) {
                giftsLayout.removeAllViews();
            }
            for(int i=0;i<signEntity.getWeekList().size();i++){
                final SignWeekEntity week=signEntity.getWeekList().get(i);
                ImageView imageView=new ImageView(context);
                // Width 0 with weight 1 splits the row equally among the icons.
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight=1f;
                // Status "1" shows a disabled icon, while "0" and "-1" stay enabled with different
                // images. Any other value leaves the image unset but the view enabled.
                switch (week.getWeekStatus()){
                    case "1":
                        imageView.setImageResource(R.mipmap.icon_gift_2);
                        imageView.setEnabled(false);
                        break;
                    case "0":
                        imageView.setImageResource(R.mipmap.icon_gift_3);
                        imageView.setEnabled(true);
                        break;
                    case "-1":
                        imageView.setImageResource(R.mipmap.icon_gift_1);
                        imageView.setEnabled(true);
                        break;
                }
                // The status is reread at click time. Clicks need a bound phone; status "0" claims
                // the entry's gift as type 1, and "-1" shows the not-yet-full dialog.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!"1".equals(signEntity.getMobilebind())){
                            showUnbindDialog();
                        }else {
                            switch (week.getWeekStatus()) {
                                case "0":
                                    //可领取
                                    receiveGift(week.getWeekId(), 1);
                                    break;
                                case "-1":
                                    //不可领取
                                    showNeedSignDialog();
                                    break;
                            }
                        }
                    }
                });
                giftsLayout.addView(imageView,layoutParams);
            }
            // Only status "0" enables the full-sign gift. "-1" and "1" disable it with different
            // captions, and other values leave it as it was.
            switch (signEntity.getAllSignStatus()){
                case "-1":
                    bigGiftLayout.setEnabled(false);
                    bigGiftText.setText("点击领满签乐币大奖");
                    break;
                case "1":
                    bigGiftLayout.setEnabled(false);
                    bigGiftText.setText("满签大奖已领取");
                    break;
                case "0":
                    bigGiftLayout.setEnabled(true);
                    bigGiftText.setText("点击领满签乐币大奖");
                    break;
            }
            // The server's coin balance is written into the saved user, and USER_UPDATE is
            // broadcast for other receivers. getUser() must return a user here.
            UserEntity user=UserManager.getInstance().getUser();
            user.setCoins(Integer.parseInt(data.getUserCoins()));
            UserManager.getInstance().saveUser(user);
            context.sendBroadcast(new Intent("USER_UPDATE"));
            // The content and the make-up button are made visible here, after a successful bind.
            contentLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty date signs today; any other value comes from the make-up dialog and signs that
     * date. The toast wording follows the same test, and success reloads the calendar.
     */
    private void signIn(final String date){
        showLoader();
        NetworkAPIManager.getActivityApi().signIn(date, new OnAPIListener() {
            @Override
            public void onSuccess(Object obj) {
                onSigned((Boolean)obj);
            }

            @Override
            public void onError(Throwable ex) {
                DaySignActivity.this.onToastError(ex);
            }

            public void onSigned(Boolean ayc) {
                closeLoader();
                showToast(TextUtils.isEmpty(date)?"签到成功":"补签成功");
                loadSignData();
            }
        });

    }

    /**
     * Fetches the sign record each time before building the make-up dialog. A null record closes
     * the loader and shows nothing.
     */
    private void showRepairDialog(){
        showLoader();
        NetworkAPIManager.getActivityApi().getSignRecord(new OnAPIListener() {
            @Override
            public void onSuccess(Object obj) {
                onRepairData((SignEntity) obj);
            }

            @Override
            public void onError(Throwable ex) {
                DaySignActivity.this.onToastError(ex);
            }

            public void onRepairData(SignEntity entity) {
                closeLoader();
                final RepairSignView repairSignView=new RepairSignView(context);
                if(entity!=null){
                    Calendar calendar=Calendar.getInstance();
                    // As in bindSignData, the time string is read as epoch milliseconds.
                    calendar.setTime(new Date(Long.parseLong(entity.getTime())));
                    repairSignView.bindData(entity,calendar);
                    final DialogBuilder dialog=DialogBuilder.create(context).setContentView(repairSignView)
                            .getConfig().setBgColor(R.style.DialogDefault).setGravity(Gravity.CENTER)
                            .setRootBackground(R.color.color_transparent).setLayoutMode(-3)
                            .setWidth(DisplayUtil.getScreenWidth(context)- DisplayUtil.dip2px(20,context))
                            .setCanceledOnTouchOutside(false).setCancelListener(null).getBuilder().build();
                    repairSignView.setBuilder(dialog);
                    // The child click carries the chosen date as its String payload, which signIn
                    // sends as the make-up date.
                    repairSignView.setOnChildViewClickListener(new OnChildViewClickListener() {
                        @Override
                        public void onChildViewClick(View childView, int action, Object obj) {
                            dialog.dismiss();
                            signIn((String)obj);
                        }
                    });
                }
            }
        });

    }

    /**
     * Shown when a gift whose entry is not fully signed is tapped. Its single button only closes
     * it.
     */
    private void showNeedSignDialog(){
        DialogToastView dialogToastView=new DialogToastView(context);
        dialogToastView.setContent("亲，竖轴没有签满，请签满后再来领取！","是");
        final DialogBuilder dialog=DialogBuilder.create(context).setContentView(dialogToastView)
                .getConfig().setBgColor(R.style.DialogDefault).setGravity(Gravity.CENTER)
                .setRootBackground(R.color.color_transparent).setLayoutMode(-3)
                .setWidth(DisplayUtil.getScreenWidth(context)-DisplayUtil.dip2px(20,context))
                .setCanceledOnTouchOutside(false).setCancelListener(null).getBuilder().build();
        dialogToastView.setDialogBuilder(dialog);
        dialogToastView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View childView, int action, Object obj) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Its button opens BindPhoneActivity. The later SIGN_BINDPHONE broadcast is what unlocks
     * claims on this screen.
     */
    private void showUnbindDialog(){
        DialogToastView dialogToastView=new DialogToastView(context);
        dialogToastView.setContent("去绑定手机，用户绑定手机后可领取礼包","去绑定");
        final DialogBuilder dialog=DialogBuilder.create(context).setContentView(dialogToastView)
                .getConfig().setBgColor(R.style.DialogDefault).setGravity(Gravity.CENTER)
                .setRootBackground(R.color.color_transparent).setLayoutMode(-3)
                .setWidth(DisplayUtil.getScreenWidth(context)-DisplayUtil.dip2px(20,context))
                .setCanceledOnTouchOutside(false).setCancelListener(null).getBuilder().build();
        dialogToastView.setDialogBuilder(dialog);
        dialogToastView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View childView, int action, Object obj) {
                next(BindPhoneActivity.class);
                dialog.dismiss();
            }
        });
    }

    /**
     * Tapping today's cell in the calendar opens the same confirm dialog as the sign button.
     */
    private SignView.OnTodayClickListener todayClickListener=new SignView.OnTodayClickListener() {
        @Override
        public void onTodayClick() {
            showSignDialog();
        }
    };

    /**
     * Confirming signs today by passing an empty date.
     */
    private SignDialogFragment.OnConfirmListener confirmListener=new SignDialogFragment.OnConfirmListener() {
        @Override
        public void onConfirm() {
            signIn("");
        }
    };

    /**
     * signEntity must be loaded and signCoins must parse as an int, or this throws.
     */
    private void showSignDialog(){
        FragmentManager manager= getSupportFragmentManager();
        SignDialogFragment fragment=SignDialogFragment.newInstance(Integer.parseInt(signEntity.getSignCoins()));
        fragment.setConfirmListener(confirmListener);
        fragment.show(manager,"SIGN");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initView.
        if(signReceiver!=null){
            unregisterReceiver(signReceiver);
        }
    }

    /**
     * Updates only the in-memory signEntity, so the flag lasts until the next reload replaces it
     * with server data. signEntity must already be loaded when the broadcast arrives.
     */
    class SignBindPhoneReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "SIGN_BINDPHONE":
                    if(!"1".equals(signEntity.getMobilebind())){
                        signEntity.setMobilebind("1");
                    }
                    break;
            }
        }
    }
}
