/*
 * Opens the guide flow: it marks AppConfig as being in the guide and clears its guide data and
 * completion flag. It reads from the launching intent whether login succeeded and whether the
 * password is still the default, then sizes the image, welcome text and Next button. When a
 * network is available it runs a WelcomeLoadTask; otherwise it shows the first welcome tip at
 * once. Next leads to password setup after a successful login, or to RegisterActivity otherwise,
 * always finishing this screen, and back is ignored.
 */
package com.telvitra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.util.ActivityTransition;
import com.telvitra.util.AppConfig;
import com.telvitra.util.DisplayUtil;
import com.telvitra.util.NetworkUtil;

public class GuideMainActivity extends BaseActivity implements  View.OnClickListener{

    Handler handler = new Handler();

    private boolean isLoginSuccess = false;
    private  boolean isPswDefault = true;

    private TextView welcomeText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_main);

        // 每次到引导页面就重置AppConfig中的一些可能保留着的成员变量
        AppConfig.setInGuide(true);
        AppConfig.resetGuideData();
        AppConfig.setGuideCompleted(false);
        Intent intent = getIntent();
        // Missing extras fall back to false for login success and true for the default password,
        // so a bare intent leads to the register path on Next.
        isLoginSuccess = intent.getBooleanExtra("isloginsuccess",false);
        isPswDefault = intent.getBooleanExtra("ispswdefault",true);

        ImageView imageView = (ImageView) findViewById(R.id.image);
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageLayoutParams.width = DisplayUtil.scalePx(this, 635);
        imageLayoutParams.height = DisplayUtil.scalePx(this, 610);
        imageView.setLayoutParams(imageLayoutParams);

        welcomeText  = (TextView) findViewById(R.id.text_welcome);
        LinearLayout.LayoutParams welcomeTextLayoutParams = (LinearLayout.LayoutParams) welcomeText.getLayoutParams();
        welcomeTextLayoutParams.topMargin = DisplayUtil.scalePx(this, 46);
        welcomeText.setLayoutParams(welcomeTextLayoutParams);
        welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 35));

        TextView nextButton  = (TextView) findViewById(R.id.text_next);
        LinearLayout.LayoutParams nextButtonLayoutParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
        nextButtonLayoutParams.width = DisplayUtil.scalePx(this, 296);
        nextButtonLayoutParams.height = DisplayUtil.scalePx(this, 86);
        nextButtonLayoutParams.topMargin = DisplayUtil.scalePx(this, 25);
        nextButton.setLayoutParams(nextButtonLayoutParams);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 34));
        nextButton.setOnClickListener(this);

        // Offline, no task is started and the welcome line shows tip1 immediately; online, this
        // method sets no welcome text itself.
        if(NetworkUtil.isNetworkAvailable(this)){
            fetchData();
        }
        else{
            welcomeText.setText(getResources().getString(R.string.guide_main_welcome_tip1));
        }
	}

    /**
     * Picks the welcome line: after a successful login it is always tip1; otherwise it is tip2
     * formatted with AppConfig.welcomeCoins when hasCoinsReward() holds, else tip1. It touches a
     * view, so it must run on the UI thread after onCreate has set welcomeText.
     */
    final void updateWelcomeText() {
        if(isLoginSuccess) {
            welcomeText.setText(getResources().getString(R.string.guide_main_welcome_tip1));
        }
        else  {
            if (AppConfig.hasCoinsReward()) {
                welcomeText.setText(getResources().getString(R.string.guide_main_welcome_tip2,
                        AppConfig.welcomeCoins));
            }
            else {
                welcomeText.setText(getResources().getString(R.string.guide_main_welcome_tip1));
            }
        }
    }

    /**
     * needSetPassword true opens GuideSetUserNameActivity; false opens SetLostPswActivity tagged
     * with src "post_set_psw". Either way this screen finishes, and
     * ActivityTransition.applyTransition is called after both startActivity and finish.
     */
    private void openPasswordSetup(boolean needSetPassword)
    {
        if (needSetPassword)
        {
            Intent intent = new Intent(this, GuideSetUserNameActivity.class);
            startActivity(intent);
            finish();
            ActivityTransition.applyTransition(GuideMainActivity.this);
        }
        else
        {
            Intent intent = new Intent(this, SetLostPswActivity.class);
            intent.putExtra("src", "post_set_psw");
            startActivity(intent);
            finish();
            ActivityTransition.applyTransition(GuideMainActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        return;
    }

    private void fetchData(){
        // DisplayUtil.execute is handed a WelcomeLoadTask built with this activity as its
        // argument.
        DisplayUtil.execute(new WelcomeLoadTask(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_next:
                onNextClicked();
                break;
        }
    }

    private void onNextClicked()
    {
        // After a login, the default-password flag picks the target. True, which is also the value
        // when the extra is missing, goes to the user name screen; false goes to
        // SetLostPswActivity.
        if(isLoginSuccess) {
            openPasswordSetup(isPswDefault);
        }
        else  {
            // Without a successful login the user is sent to register, tagged with src "guide".
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("src", "guide");
            startActivity(intent);
            finish();
            ActivityTransition.applyTransition(GuideMainActivity.this);
        }
    }
}
