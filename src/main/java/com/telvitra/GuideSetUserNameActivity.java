/*
 * Lets a user in the guide set a user name and password. onCreate sizes every view from design
 * numbers, prefills the name from AppConfig, attaches text watchers to both fields and schedules a
 * ShowKeyboardTask on a Timer 500 ms later. The nameEmpty and pswEmpty flags, both true at first,
 * feed updateNextButtonState, which keeps nextDisabled and the Next button's look in step. An
 * enabled Next click checks the network, then trims and packs both inputs and runs a RegisterTask
 * behind a progress bar. Skip logs an event and opens GuideFinishActivity; back is ignored, and
 * onDestroy cancels the timer.
 */
package com.telvitra;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.ui.KDialog;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.ActivityTransition;
import com.telvitra.util.Analytics;
import com.telvitra.util.AppConfig;
import com.telvitra.util.DisplayUtil;
import com.telvitra.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;

public class GuideSetUserNameActivity extends BaseActivity implements View.OnClickListener {
    EditText nameEdit;
    TextView nameTipText;
    private EditText pswEdit;
    TextView pswTipText;

    ProgressBarView progressBar;

    Handler handler = new Handler();

    private Timer timer;

    private TextView nextButton;
    /**
     * Tracks the button's look: it is true whenever the forbidden style is shown, and onClick
     * ignores Next while it is true.
     */
    private boolean nextDisabled = true;
    /**
     * Both flags start true, so Next starts disabled. They are package-private and nothing in this
     * class sets them, so only other code in the package can change them.
     */
    boolean nameEmpty = true;
    boolean pswEmpty = true;

    /**
     * This only changes the look; callers must also set nextDisabled, as updateNextButtonState
     * does, or the clicks and the look disagree.
     */
    private void setNextButtonDisabled() {
        nextButton.setBackgroundResource(R.drawable.function_greenbutton_forbidden);
        nextButton.setTextColor(getResources().getColor(R.color.text_forbidden));
    }

    private void setNextButtonEnabled() {
        nextButton.setBackgroundResource(R.drawable.function_greenbutton_selector);
        nextButton.setTextColor(getResources().getColor(R.color.white));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_set_user_name);

        // The progress bar is created once here and shown in submitUserInfo before the
        // RegisterTask starts.
        progressBar = new ProgressBarView(this);
        progressBar.setMessage(R.string.loading_wait);

        // Set padding of layout
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        // Padding comes from design values of 65 on both sides, 100 at the top and 60 at the
        // bottom, each converted by DisplayUtil.scalePx.
        int hMargins = DisplayUtil.scalePx(this, 65);
        int vTopMargins = DisplayUtil.scalePx(this, 100);
        int vBottomMargins = DisplayUtil.scalePx(this, 60);
        layout.setPadding(hMargins, vTopMargins, hMargins, vBottomMargins);

        ImageView imageView = (ImageView) findViewById(R.id.image_bg);
        // The background image needs a RelativeLayout parent for this cast, while views below mix
        // LinearLayout and RelativeLayout parents; each cast must match the parent in
        // activity_guide_set_user_name or it throws ClassCastException.
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageLayoutParams.width = DisplayUtil.scalePx(this, 462);
        imageLayoutParams.height = DisplayUtil.scalePx(this, 448);
        imageView.setLayoutParams(imageLayoutParams);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.app_title_layout);
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        titleLayoutParams.height = DisplayUtil.scalePx(this, 94);
        titleLayout.setLayoutParams(titleLayoutParams);

        RelativeLayout backPrev = (RelativeLayout) findViewById(R.id.settings_back);
        // The shared title bar's back and submit areas are hidden, so the title shows only text.
        backPrev.setVisibility(View.GONE);

        RelativeLayout custom_title_submit= (RelativeLayout) findViewById(R.id.custom_title_submit);
        custom_title_submit.setVisibility(View.GONE);

        RelativeLayout coinsLayout = (RelativeLayout) findViewById(R.id.layout_coins);
        LinearLayout.LayoutParams coinsLayoutParams = (LinearLayout.LayoutParams) coinsLayout.getLayoutParams();
        coinsLayoutParams.height = DisplayUtil.scalePx(this, 129);
        coinsLayout.setLayoutParams(coinsLayoutParams);

        TextView text_coins  = (TextView) findViewById(R.id.text_coins);
        // Without a coins reward the text keeps its layout value; with one it becomes a plus sign
        // followed by AppConfig.setNameCoins, so 50 shows as "+50".
        if(AppConfig.hasCoinsReward()) {
            text_coins.setText("+" + AppConfig.setNameCoins);
        }
        text_coins.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 37));

        ImageView image_coins_imageView = (ImageView) findViewById(R.id.image_coins);
        RelativeLayout.LayoutParams imageCoinsLayoutParams = (RelativeLayout.LayoutParams) image_coins_imageView.getLayoutParams();
        imageCoinsLayoutParams.width = DisplayUtil.scalePx(this, 126);
        imageCoinsLayoutParams.height = DisplayUtil.scalePx(this, 129);
        image_coins_imageView.setLayoutParams(imageCoinsLayoutParams);

        TextView text_coins_tip1  = (TextView) findViewById(R.id.text_coins_tip1);
        text_coins_tip1.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 26));
        TextView text_coins_tip2  = (TextView) findViewById(R.id.text_coins_tip2);
        LinearLayout.LayoutParams coinsTip2LayoutParams = (LinearLayout.LayoutParams) text_coins_tip2.getLayoutParams();
        coinsTip2LayoutParams.topMargin = DisplayUtil.scalePx(this, 10);
        text_coins_tip2.setLayoutParams(coinsTip2LayoutParams);
        text_coins_tip2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 26));

        RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.layout_btn);
        LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        buttonLayoutParams.topMargin = DisplayUtil.scalePx(this, 156);
        buttonLayout.setLayoutParams(buttonLayoutParams);

        nextButton = (TextView) findViewById(R.id.text_next);
        RelativeLayout.LayoutParams nextButtonLayoutParams = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
        nextButtonLayoutParams.width = DisplayUtil.scalePx(this, 296);
        nextButtonLayoutParams.height = DisplayUtil.scalePx(this, 86);
        nextButton.setLayoutParams(nextButtonLayoutParams);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 34));
        nextButton.setOnClickListener(this);
        // The button starts in the disabled look to match the initial nextDisabled value of true.
        setNextButtonDisabled();

        TextView text_skip  = (TextView) findViewById(R.id.text_skip);
        RelativeLayout.LayoutParams skipLayoutParams = (RelativeLayout.LayoutParams) text_skip.getLayoutParams();
        skipLayoutParams.leftMargin = DisplayUtil.scalePx(this, 30);
        text_skip.setLayoutParams(skipLayoutParams);
        text_skip.setOnClickListener(this);
        text_skip.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 30));

        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 36));
        titleTextView.setText(getResources().getString(R.string.set_user_name));
        titleTextView.setVisibility(View.VISIBLE);

        nameEdit = (EditText) findViewById(R.id.edit_name);
        LinearLayout.LayoutParams nameEditLayoutParams = (LinearLayout.LayoutParams) nameEdit.getLayoutParams();
        nameEditLayoutParams.topMargin = DisplayUtil.scalePx(this, 10);
        nameEdit.setLayoutParams(nameEditLayoutParams);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 32));

        Drawable userDrawable = getResources().getDrawable(R.drawable.icon_input_name);
        if(userDrawable != null) {
            // setCompoundDrawables draws only within the bounds already set on the drawable, so
            // the bounds are set first, from 1,1 to the scaled 62 in each direction.
            userDrawable.setBounds(1, 1, DisplayUtil.scalePx(this, 62), DisplayUtil.scalePx(this, 62));
            nameEdit.setCompoundDrawables(userDrawable, null, null, null);
            nameEdit.setCompoundDrawablePadding(DisplayUtil.scalePx(this, 14));
        }

        pswEdit = (EditText) findViewById(R.id.edit_psw);
        LinearLayout.LayoutParams pswEditLayoutParams = (LinearLayout.LayoutParams) pswEdit.getLayoutParams();
        pswEditLayoutParams.topMargin = DisplayUtil.scalePx(this, 37);
        pswEdit.setLayoutParams(pswEditLayoutParams);
        pswEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 32));

        Drawable lockDrawable = getResources().getDrawable(R.drawable.icon_input_psw);
        if(lockDrawable != null) {
            lockDrawable.setBounds(1, 1, DisplayUtil.scalePx(this, 62), DisplayUtil.scalePx(this, 62));
            pswEdit.setCompoundDrawables(lockDrawable, null, null, null);
            pswEdit.setCompoundDrawablePadding(DisplayUtil.scalePx(this, 14));
        }

        nameTipText = (TextView) findViewById(R.id.text_name_tip);
        nameTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 27));
        pswTipText = (TextView) findViewById(R.id.text_psw_tip);
        pswTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 27));

        timer = new Timer();
        // ShowKeyboardTask runs on the Timer's own thread 500 ms after creation; onDestroy cancels
        // the timer so that it cannot run after the screen is gone.
        timer.schedule(new ShowKeyboardTask(this), 500);

        // The name watcher is attached before the prefill, so it sees the prefilled text as a
        // change. The password watcher is attached afterwards, while that field is empty.
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        // A stored name equal to the literal string "null" is shown as an empty field.
        nameEdit.setText(AppConfig.getUserName().equals("null")?"":AppConfig.getUserName());
        // This puts the cursor at the end of the prefilled name, for example at index 5 for
        // "alice".
        nameEdit.setSelection(nameEdit.getText().toString().length());
        pswEdit.addTextChangedListener(new PswTextWatcher(this));
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed, so the only ways out of this screen are Next and Skip.
		return;
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_next:
                // A tap on the disabled-looking button does nothing.
                if(nextDisabled){
                    return;
                }
                // Offline, a KDialog tells the user there is no connection and nothing is
                // submitted; the break skips the submit call.
                if(!NetworkUtil.isNetworkAvailable(GuideSetUserNameActivity.this)) {
                    KDialog netFailedDialog = new KDialog(GuideSetUserNameActivity.this);
                    netFailedDialog.setTitle(R.string.show_floatview_dlg_title);
                    netFailedDialog.setButtonText(R.string.update_known);
                    netFailedDialog.setMessage(R.string.user_net_unconnected);
                    netFailedDialog.setOnButtonClickListener(new NetFailedDialogListener(GuideSetUserNameActivity.this, netFailedDialog));
                    netFailedDialog.show();
                    break;
                }
                // Both values are trimmed first, so " bob " is sent as "bob", and input made only
                // of spaces is sent as an empty string.
                submitUserInfo(nameEdit.getText().toString().trim(), pswEdit.getText().toString().trim());
                break;
            case R.id.text_skip:
                Analytics.logEvent("guide_usrnamechange_skip_clk");
                // Skip always sends src "guide_login" to GuideFinishActivity, so the finish screen
                // uses its login texts.
                goToGuideFinish();
                break;
            default:
                break;
        }
    }

    final void goToGuideFinish(){
        Intent intent = new Intent(this, GuideFinishActivity.class);
        intent.putExtra("src", "guide_login");
        startActivity(intent);
        finish();
        ActivityTransition.applyTransition(this);
    }


    public void updateNextButtonState(){
        // Next is enabled only when both flags are false; either one being true disables it.
        if(nameEmpty || pswEmpty){
            nextDisabled = true;
            setNextButtonDisabled();
        }
        else{
            nextDisabled = false;
            setNextButtonEnabled();
        }
    }

    public void submitUserInfo(String username, String psw) {
        // Password and name are URL-encoded before being joined with "&", so an "&" typed into
        // either, as in "a&b" becoming "a%26b", cannot be read as a separator.
        try {
            // random prefix followed by the encoded account, password and user name
            String temp = DisplayUtil.randomString(10)+ Analytics.encodeParams(AppConfig.getAccountId()+"&"+
                    URLEncoder.encode(psw, "UTF-8")+"&"+URLEncoder.encode(username, "UTF-8"));
            // The progress bar is shown and the keyboard hidden before the task is handed to
            // DisplayUtil.execute, so the wait indicator is already up when the task starts.
            progressBar.show();
            DisplayUtil.hideSoftInput(this);
            DisplayUtil.execute(new RegisterTask(this, temp));
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the method returns before showing the progress bar or
            // starting any task.
            return;
        }
    }

    @Override
    protected void onDestroy() {
        alive = false;
        // Cancelling discards the pending ShowKeyboardTask if its 500 ms have not yet passed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
