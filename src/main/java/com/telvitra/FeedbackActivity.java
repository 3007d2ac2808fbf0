/*
 * Builds the feedback screen: onCreate inflates the layout, then sizes the header, back control,
 * title, text fields and submit button by passing design-unit values through
 * DisplayUtils.scaleSize and scaleTextSize. Behaviour is handed to helper listener objects that
 * each receive this activity: BackClickListener on the back area, ScrollTouchListener on the
 * feedback field together with the enclosing ScrollView, SubmitClickListener with both text
 * fields, and TextChangeListener on the feedback field. The submit button's look is switched by
 * showEnabledStyle and showDisabledStyle, which need submitButton to have been assigned in
 * onCreate first.
 */
package com.telvitra;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvitra.util.DisplayUtils;

public class FeedbackActivity extends BaseActivity {

	/**
	 * Package-private and starting false, so classes in com.telvitra, such as the listener objects
	 * built in onCreate, can read and set it.
	 */
	boolean textEntered = false;
	private TextView submitButton;

	/**
	 * Call only after onCreate has assigned submitButton, since the field is null until then;
	 * background and text colour are swapped together so they always match.
	 */
	final void showEnabledStyle() {
		submitButton.setBackgroundResource(R.drawable.active_btn);
		submitButton.setTextColor(getResources().getColor(R.color.settings_feedback_button_text_active));
	}

	final void showDisabledStyle() {
		submitButton.setBackgroundResource(R.drawable.inactive_btn);
		submitButton.setTextColor(getResources().getColor(R.color.settings_feedback_button_text_inactive));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while
		// BaseActivity.onCreate runs.
		msgType = 5000000;
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.activity_feedback);

    	/**
    	 * Title
    	 */
    	//Title height
		RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
		// The cast requires the header's parent in activity_feedback to be a LinearLayout; any
		// other parent type throws ClassCastException here.
		LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
		headerLayoutParams.height = DisplayUtils.scaleSize(this, 94);
		header.setLayoutParams(headerLayoutParams);

		//Title back area
		RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
		backParams.width = DisplayUtils.scaleSize(this, 140);
		backParams.height = DisplayUtils.scaleSize(this, 94);
		back.setLayoutParams(backParams);

		//Title back button
		ImageView backButton = (ImageView)findViewById(R.id.backbtn);
		RelativeLayout.LayoutParams backBtnParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		backBtnParams.width = DisplayUtils.scaleSize(this, 98);
		backBtnParams.height = DisplayUtils.scaleSize(this, 41);
		backBtnParams.rightMargin = DisplayUtils.scaleSize(this, 12);
		backBtnParams.leftMargin = DisplayUtils.scaleSize(this, 30);
		// Vertical centring is added in code on top of the size and margins set above.
		backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backBtnParams);

	    /**
	     * Content title
	     */
		//Page title
		TextView pageTitle = (TextView)findViewById(R.id.title);
		pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		pageTitle.setText(getResources().getString(R.string.title_feedback));
		pageTitle.setVisibility(View.VISIBLE);

		//Content description
		LinearLayout description = (LinearLayout)findViewById(R.id.mid);

		int padding = DisplayUtils.scaleSize(this, 36);
		description.setPadding(padding, DisplayUtils.scaleSize(this, 48), padding, DisplayUtils.scaleSize(this, 48));

		/**
		 * Content
		 */

		//Feedback content
		EditText content = (EditText)findViewById(R.id.content);
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
		contentParams.height = DisplayUtils.scaleSize(this, 378);
		content.setLayoutParams(contentParams);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32));
		//add Scroll
		final ScrollView scrollView = (ScrollView)findViewById(R.id.suggest_scrollview);
		// The listener is given the enclosing ScrollView, so touches on the multi-line feedback
		// field are handled with that ScrollView in view.
		content.setOnTouchListener(new ScrollTouchListener(this, scrollView));
		//Contact information
		EditText contact = (EditText)findViewById(R.id.contact);
		LinearLayout.LayoutParams contactHeaderParams = (LinearLayout.LayoutParams) contact.getLayoutParams();
		contactHeaderParams.topMargin = DisplayUtils.scaleSize(this, 58);
		contact.setLayoutParams(contactHeaderParams);
		contact.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 32));

		back.setOnClickListener(new BackClickListener(this));

		// GONE rather than INVISIBLE, so the menu also gives up its space in the header.
		findViewById(R.id.menu).setVisibility(View.GONE);

		submitButton = (TextView)findViewById(R.id.submit);
		LinearLayout.LayoutParams submitButtonParams = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
		submitButtonParams.width = DisplayUtils.scaleSize(this, 296);
		submitButtonParams.height = DisplayUtils.scaleSize(this, 86);
		submitButtonParams.topMargin = DisplayUtils.scaleSize(this, 56);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 34));

		// The button starts in the enabled style before any text has been typed.
		showEnabledStyle();

		// Both fields are passed in, so the submit handler reads their text when clicked rather
		// than at setup time.
		submitButton.setOnClickListener(new SubmitClickListener(this, contact, content));

        content.addTextChangedListener(new TextChangeListener(this, content));
	}

	@Override
	protected void onResume() {
        super.onResume();

	}
}
