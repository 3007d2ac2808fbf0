/*
 * Shows the last screen of the guide flow. It sizes an image, four text lines and two buttons from
 * fixed design values through DisplayUtil. It then fills the four lines from string resources
 * chosen by the "src" extra and by AppConfig.getBonusCoins(). The screen expects src to be
 * "guide_login", which GuideSetUserNameActivity sends when the user skips, or "guide_register".
 * The back key is ignored, so the only way out is through the two buttons, which both log an
 * Analytics event and finish this activity.
 */
package com.telvitra;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.util.Analytics;
import com.telvitra.util.AppConfig;
import com.telvitra.util.DisplayUtil;

public class GuideFinishActivity extends BaseActivity implements  View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_finish);

        Intent intent = getIntent();
        String src = intent.getStringExtra("src");

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // Each view here is resized by reading its existing LayoutParams, editing them and setting
        // them back. The cast to LinearLayout.LayoutParams only holds while the view's parent in
        // activity_guide_finish is a LinearLayout; otherwise it throws ClassCastException.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Width and height are given as design numbers, 461 by 344, and converted by
        // DisplayUtil.scalePx; the same pattern repeats for every margin, width and height below.
        imageLayoutParams.width = DisplayUtil.scalePx(this, 461);
        imageLayoutParams.height = DisplayUtil.scalePx(this, 344);
        imageView.setLayoutParams(imageLayoutParams);

        TextView text1  = (TextView) findViewById(R.id.text1);
        LinearLayout.LayoutParams text1LayoutParams = (LinearLayout.LayoutParams) text1.getLayoutParams();
        text1LayoutParams.topMargin = DisplayUtil.scalePx(this, 33);
        text1.setLayoutParams(text1LayoutParams);
        // The size from scaleTextSize is applied in sp units, so the user's font scale setting
        // still multiplies it; all four lines use the design size 33.
        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 33));

        TextView text2  = (TextView) findViewById(R.id.text2);
        LinearLayout.LayoutParams text2LayoutParams = (LinearLayout.LayoutParams) text2.getLayoutParams();
        text2LayoutParams.topMargin = DisplayUtil.scalePx(this, 15);
        text2.setLayoutParams(text2LayoutParams);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 33));

        TextView text3  = (TextView) findViewById(R.id.text3);
        LinearLayout.LayoutParams text3LayoutParams = (LinearLayout.LayoutParams) text3.getLayoutParams();
        text3LayoutParams.topMargin = DisplayUtil.scalePx(this, 15);
        text3.setLayoutParams(text3LayoutParams);
        text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 33));

        TextView text4  = (TextView) findViewById(R.id.text4);
        LinearLayout.LayoutParams text4LayoutParams = (LinearLayout.LayoutParams) text4.getLayoutParams();
        text4LayoutParams.topMargin = DisplayUtil.scalePx(this, 15);
        text4.setLayoutParams(text4LayoutParams);
        text4.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtil.scaleTextSize(this, 33));

        // The bonus is read once here, so the text does not change if the bonus changes while the
        // screen is open.
        int bonus_coins = AppConfig.getBonusCoins();
        // Only the two listed src values set text; any other value leaves the four lines with
        // whatever the layout defines.
        if(src.equals("guide_login")){
            // With a positive bonus, both sources show the same four strings, and text3 is
            // formatted with the amount, so a bonus of 20 becomes the argument of
            // guide_finish_text5.
            if(bonus_coins > 0){
                text1.setText(getResources().getString(R.string.guide_finish_text1));
                text2.setText(getResources().getString(R.string.guide_finish_text2));
                text3.setText(getResources().getString(R.string.guide_finish_text5, bonus_coins));
                text4.setText(getResources().getString(R.string.guide_finish_text6));
            }
            else{
                // A zero or negative bonus lands here. Login uses headline strings 3 and 4, the
                // register branch below uses 9 and 10, and both share strings 7 and 8.
                text1.setText(getResources().getString(R.string.guide_finish_text3));
                text2.setText(getResources().getString(R.string.guide_finish_text4));
                text3.setText(getResources().getString(R.string.guide_finish_text7));
                text4.setText(getResources().getString(R.string.guide_finish_text8));
            }
        }
        else if(src.equals("guide_register")){
            if(bonus_coins > 0){
                text1.setText(getResources().getString(R.string.guide_finish_text1));
                text2.setText(getResources().getString(R.string.guide_finish_text2));
                text3.setText(getResources().getString(R.string.guide_finish_text5, bonus_coins));
                text4.setText(getResources().getString(R.string.guide_finish_text6));
            }
            else{
                text1.setText(getResources().getString(R.string.guide_finish_text9));
                text2.setText(getResources().getString(R.string.guide_finish_text10));
                text3.setText(getResources().getString(R.string.guide_finish_text7));
                text4.setText(getResources().getString(R.string.guide_finish_text8));
            }
        }

        TextView text_go_coins_mall  = (TextView) findViewById(R.id.text_go_coins_mall);
        LinearLayout.LayoutParams text_go_coins_mall_LayoutParams = (LinearLayout.LayoutParams) text_go_coins_mall.getLayoutParams();
        text_go_coins_mall_LayoutParams.width = DisplayUtil.scalePx(this, 296);
        text_go_coins_mall_LayoutParams.height = DisplayUtil.scalePx(this, 86);
        text_go_coins_mall_LayoutParams.topMargin = DisplayUtil.scalePx(this, 50);
        text_go_coins_mall.setLayoutParams(text_go_coins_mall_LayoutParams);
        // Both buttons share this activity as their listener and are told apart by view id in
        // onClick.
        text_go_coins_mall.setOnClickListener(this);

        TextView text_go_zhaole  = (TextView) findViewById(R.id.text_go_zhaole);
        LinearLayout.LayoutParams text_go_zhaole_LayoutParams = (LinearLayout.LayoutParams) text_go_zhaole.getLayoutParams();
        text_go_zhaole_LayoutParams.width = DisplayUtil.scalePx(this, 296);
        text_go_zhaole_LayoutParams.height = DisplayUtil.scalePx(this, 86);
        text_go_zhaole_LayoutParams.topMargin = DisplayUtil.scalePx(this, 20);
        text_go_zhaole.setLayoutParams(text_go_zhaole_LayoutParams);
        text_go_zhaole.setOnClickListener(this);
	}

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key neither finishes nor leaves this
        // screen.
        return;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_go_coins_mall:
                // The event is logged before navigating; CoinsMallActivity is started first and
                // then this screen is finished, so the mall replaces it.
                Analytics.logEvent("guide_finish_lebi_clk");
                Intent intent = new Intent(this, CoinsMallActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.text_go_zhaole:
                // This button only logs the event and closes this screen, without starting another
                // activity.
                Analytics.logEvent("guide_finish_zhaole_clk");
                finish();
                break;
            default:
                break;
        }
    }
}
