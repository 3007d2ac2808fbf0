/*
 * Runs a form where the current session's user picks a new user name, confirms it with a password
 * and sends both to the server. onCreate sizes every view through DisplayUtils, wires the click,
 * focus and text listeners, prefills the stored name and schedules the soft keyboard. focusMode is
 * shared state: the focus listeners, the clear buttons and validateInput write it, and
 * DisplayKeyboardTimerTask reads it when it runs to choose which field gets the keyboard. Pressing
 * confirm runs both validators and shows the first error, or an offline notice, in a KDialog;
 * requestNameChange is called only when both fields pass and the network is up.
 */
package com.telvitra;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.ui.KDialog;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimerTask;

/**
 * Acts as its own click listener: onCreate registers it on the close area, both clear buttons and
 * the confirm button, and onClick tells them apart by view id.
 */
public class SetUserNameActivity extends BaseActivity implements
		View.OnClickListener {
	EditText	nameInput;
	EditText	passwordInput;
	ImageView	nameClearButton;
	RelativeLayout nameRow;
	ImageView	passwordClearButton;
	RelativeLayout passwordRow;
	private ImageView nameErrorIcon;
	private ImageView passwordErrorIcon;
    /**
     * Holds FOCUSED_NAME or FOCUSED_PASSWORD; it starts on the name, so the keyboard post made in
     * onCreate targets nameInput.
     */
    int focusMode = FOCUSED_NAME;
    private TextView hintView;
    private TextView confirmButton;
    private TextView footerView;
   
    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    	  case R.id.login_header_close:
        	onBackPressed();
        	break;
    	  case R.id.name_clear:
    		// Clearing fires the name TextWatcher, so updateNameIcon sees an empty name and hides
    		// the icon before focus comes back here.
    		nameInput.setText("");
    		focusMode = FOCUSED_NAME;
    		focusField(focusMode);
    	    break;
    	  case R.id.pass_clear:
      		// Same as the name branch: the password TextWatcher runs and hides passwordErrorIcon,
      		// then focus and the keyboard return to the password field.
      		passwordInput.setText("");
      		focusMode = FOCUSED_PASSWORD;
      		focusField(focusMode);
      	    break;
    	  case R.id.login_button:
    		  // Both fields are checked on every click; a non-null result is the user-facing
    		  // message for the first failing rule, with name rules ahead of password rules.
    		  String error = validateInput();
    		  if (error != null) {
    			    final KDialog dialog = new KDialog(this);
           		    dialog.setTitle(R.string.dialog_title);
           		    dialog.setButtonText(R.string.confirm);
           		    dialog.setMessage(error);
      		        dialog.setOnConfirmListener(new KDialogListener() {
      		         @Override
      		         public void onConfirm() {
       			         dialog.dismiss();
      		         }
      	            });
      		
      		        dialog.show();	
    		  } else {
                  // The network check runs only after validation passes, so an offline user with a
                  // bad field sees the field error, not the offline notice.
                  if (!AppUtils.isNetworkAvailable(this)) {
      			      // A stats event is recorded before the offline dialog is shown.
      			      StatsUtils.onEvent("page_changeusr_change", "0");
      				  final KDialog dialog = new KDialog(this);
      				  dialog.setTitle(R.string.dialog_title);
      				  dialog.setButtonText(R.string.confirm);
      				  dialog.setMessageId(R.string.change_username_hint_no_internet);
      				  dialog.setOnConfirmListener(new KDialogListener() {
      				      @Override
      					  public void onConfirm() {
      				    	  dialog.dismiss();
      					  }
      				  });
      			
                      dialog.show();
                  } else {
    		           // Values are trimmed the same way the validators trimmed them, so the text
    		           // that was checked is the text that is sent.
    		           requestNameChange(nameInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                  }
    		  }
    		  break;
    	  default:
    		  break;
    	}
    }
    
    // Returns the first validation error and remembers which field it belongs to.
    private String validateInput() {
		// Both validators always run, but only the first non-null result is returned. For example,
		// an empty name and a 3-character password yield only the empty-name message, with
		// focusMode set to FOCUSED_NAME.
		String nameError = validateName();
		String passwordError = validatePassword();
		if (nameError != null) {
			// Setting focusMode does not move focus by itself; it steers which field a later
			// DisplayKeyboardTimerTask shows the keyboard for.
			focusMode = FOCUSED_NAME;
			return nameError;
		}
		if (passwordError != null) {
			focusMode = FOCUSED_PASSWORD;
			return passwordError;
		}
		return null;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        msgType = 12000000;	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_username);
		LinearLayout bg = (LinearLayout) findViewById(R.id.login_bg_container);
        DisplayUtils.setBackground(bg,
            R.drawable.home_logo_bg,
            -8532760);
    
        LinearLayout loginPanel = (LinearLayout)findViewById(R.id.login_panel_container);
		// Sizes from here on are design values passed through DisplayUtils.scale so the layout
		// follows the screen. Each block reads the view's LayoutParams, edits them and sets them
		// back, and setLayoutParams is what makes the view lay out again with the new values.
		loginPanel.setPadding(0, DisplayUtils.scale(this, 60), 0, DisplayUtils.scale(this, 60));
		RelativeLayout headerPanel = (RelativeLayout) findViewById(R.id.login_header);
		LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) headerPanel.getLayoutParams();
        lp5.height = DisplayUtils.scale(this, 94);
        headerPanel.setLayoutParams(lp5);
        RelativeLayout closeBtn = (RelativeLayout)findViewById(R.id.login_header_close);
        closeBtn.setOnClickListener(this);
		RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
		lp6.width = DisplayUtils.scale(this, 140);
		lp6.height = DisplayUtils.scale(this, 94);
		closeBtn.setLayoutParams(lp6);
		ImageView backBtn = (ImageView) findViewById(R.id.login_header_close_icon);
		RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
		lp7.width = DisplayUtils.scale(this, 98);
		lp7.height = DisplayUtils.scale(this, 41);
		lp7.rightMargin = DisplayUtils.scale(this, 12);
		lp7.leftMargin = DisplayUtils.scale(this, 30);
		lp7.addRule(RelativeLayout.CENTER_VERTICAL);
		backBtn.setLayoutParams(lp7);
		RelativeLayout closeLine = (RelativeLayout) findViewById(R.id.login_header_close_line);
		closeLine.setVisibility(View.GONE);
		
		TextView title = (TextView) findViewById(R.id.login_header_title);
		// Text sizes come from DisplayUtils.scaleText and are applied in sp units.
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleText(this, 36));
		title.setText(getResources().getString(R.string.page_change_username_title));
		title.setVisibility(View.VISIBLE);
		
		RelativeLayout usernameRow = (RelativeLayout) findViewById(R.id.username_row);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) usernameRow
        		.getLayoutParams();
        lp2.topMargin = DisplayUtils.scale(this, 8);
        usernameRow.setLayoutParams(lp2);
        
        nameRow = (RelativeLayout) findViewById(R.id.name_row);
        RelativeLayout.LayoutParams lp12 = (RelativeLayout.LayoutParams) nameRow
        		.getLayoutParams();
        lp12.height = DisplayUtils.scale(this, 90);
        lp12.rightMargin = DisplayUtils.scale(this, 64);
        lp12.leftMargin = DisplayUtils.scale(this, 64);
        nameRow.setLayoutParams(lp12);
        
        nameErrorIcon = (ImageView)findViewById(R.id.name_error);
		RelativeLayout.LayoutParams lp10 = (RelativeLayout.LayoutParams) nameErrorIcon
				.getLayoutParams();
		lp10.width = DisplayUtils.scale(this, 44);
		lp10.height = DisplayUtils.scale(this, 35);
		lp10.rightMargin = DisplayUtils.scale(this, 10);
		nameErrorIcon.setLayoutParams(lp10);
        
        nameClearButton = (ImageView)findViewById(R.id.name_clear);
		RelativeLayout.LayoutParams lp21 = (RelativeLayout.LayoutParams) nameClearButton
				.getLayoutParams();
		lp21.width = DisplayUtils.scale(this, 43);
		lp21.height = DisplayUtils.scale(this, 44);
		lp21.rightMargin = DisplayUtils.scale(this, 10);
		nameClearButton.setLayoutParams(lp21);
		nameClearButton.setOnClickListener(this);
		
		RelativeLayout lg = (RelativeLayout) findViewById(R.id.password_row);
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) lg
        		.getLayoutParams();
        lp3.topMargin = DisplayUtils.scale(this, 35);
        lg.setLayoutParams(lp3);
        
        passwordRow = (RelativeLayout)findViewById(R.id.password_input_container);
        RelativeLayout.LayoutParams lp13 = (RelativeLayout.LayoutParams) passwordRow
        		.getLayoutParams();
        lp13.height = DisplayUtils.scale(this, 90);
        lp13.rightMargin = DisplayUtils.scale(this, 64);
        lp13.leftMargin = DisplayUtils.scale(this, 64);
        passwordRow.setLayoutParams(lp13);
                
        passwordErrorIcon = (ImageView)findViewById(R.id.pass_error);
		RelativeLayout.LayoutParams lp11 = (RelativeLayout.LayoutParams)passwordErrorIcon
				.getLayoutParams();
		lp11.width = DisplayUtils.scale(this, 44);
		lp11.height = DisplayUtils.scale(this, 35);
		lp11.rightMargin = DisplayUtils.scale(this, 10);
		passwordErrorIcon.setLayoutParams(lp11);
		
        passwordClearButton = (ImageView)findViewById(R.id.pass_clear);
		RelativeLayout.LayoutParams lp23 = (RelativeLayout.LayoutParams) passwordClearButton
				.getLayoutParams();
		lp23.width = DisplayUtils.scale(this, 43);
		lp23.height = DisplayUtils.scale(this, 44);
		lp23.rightMargin = DisplayUtils.scale(this, 10);
		passwordClearButton.setLayoutParams(lp23);
		passwordClearButton.setOnClickListener(this);
		
		confirmButton = (TextView) findViewById(R.id.login_button);
		LinearLayout.LayoutParams lp41 = (LinearLayout.LayoutParams) confirmButton
				.getLayoutParams();
		lp41.width = DisplayUtils.scale(this, 296);
		lp41.height = DisplayUtils.scale(this, 86);
		lp41.topMargin = DisplayUtils.scale(this, 100);
		confirmButton.setLayoutParams(lp41);
		confirmButton.setTextSize(
	            TypedValue.COMPLEX_UNIT_SP,
	            DisplayUtils.scaleText(this, 34));
		confirmButton.setOnClickListener(this);
		
		nameInput = (EditText) findViewById(R.id.name_input);
		RelativeLayout.LayoutParams lp51 = (RelativeLayout.LayoutParams) nameInput
				.getLayoutParams();
		lp51.rightMargin = DisplayUtils.scale(this, 15);
		nameInput.setLayoutParams(lp51);
		nameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleText(this, 32));
		nameInput.setPadding(DisplayUtils.scale(this, 20), 0, 0, 0);
		Drawable d = getResources().getDrawable(R.drawable.register_username_default);
        if (d != null) {
        	// setCompoundDrawables draws a drawable only within the bounds it already has, so the
        	// bounds must be set first; here they make the icon a scaled 62-unit square.
        	d.setBounds(1, 1, DisplayUtils.scale(this, 62), DisplayUtils.scale(this, 62));
        	nameInput.setCompoundDrawables(d, null, null, null);
        	nameInput.setCompoundDrawablePadding(DisplayUtils.scale(this, 15));
        }
        
        passwordInput = (EditText) findViewById(R.id.password_input);
		RelativeLayout.LayoutParams lp52 = (RelativeLayout.LayoutParams) passwordInput
				.getLayoutParams();
		lp52.rightMargin = DisplayUtils.scale(this, 15);
		passwordInput.setLayoutParams(lp52);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleText(this, 32));
		passwordInput.setPadding(DisplayUtils.scale(this, 20), 0, 0, 0);
		 Drawable d1 = getResources().getDrawable(R.drawable.register_passwd_default);
        if (d1 != null) {
	        d1.setBounds(1, 1, DisplayUtils.scale(this, 62), DisplayUtils.scale(this, 62));
	        passwordInput.setCompoundDrawables(d1, null, null, null);
	        passwordInput.setCompoundDrawablePadding(DisplayUtils.scale(this, 15));
        }  
			
		hintView = (TextView) findViewById(R.id.login_tips);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleText(this, 27));

		footerView = (TextView) findViewById(R.id.login_footer);
		footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleText(this, 27));
        
        // The first keyboard request fires 500 ms after creation and targets the name field,
        // because focusMode starts as FOCUSED_NAME.
        uiHandler.postDelayed(new DisplayKeyboardTimerTask(), SHOW_KEYBOARD_DELAY);
        
        // The focus listeners keep focusMode in step with the field the user taps; they act only
        // on gaining focus, so losing focus leaves the last value in place.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	focusMode = FOCUSED_NAME;
                }
			}
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	focusMode = FOCUSED_PASSWORD;
                }
			}
        });
        
        // This watcher is attached before the prefill on the next lines, so the stored name also
        // updates nameErrorIcon.
        nameInput.addTextChangedListener(new TextWatcher() {
	
			@Override
			public void afterTextChanged(Editable s) {
				updateNameIcon();
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
        	
        });
        
        // A stored name equal to the literal text "null" is shown as an empty field, in line with
        // validateName, which rejects that value.
        nameInput.setText(UserSession.getUserName().equals("null") ? "" : UserSession.getUserName());
        // Puts the cursor after the prefilled name, so typing appends to it.
        nameInput.setSelection(nameInput.getText().toString().length());
        
        passwordInput.addTextChangedListener(new TextWatcher() {	
			@Override
			public void afterTextChanged(Editable s) {
				updatePasswordIcon();
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
        	
        });
    }
    
    /**
     * Moves focus to the field named by flag, puts the cursor after its text and asks for the
     * keyboard 500 ms later; any other flag does nothing. requestFocus also fires that field's
     * focus listener, which sets focusMode to match.
     */
    final void focusField(int flag) {
        switch (flag) {
            case FOCUSED_NAME:
                nameInput.requestFocus();
                nameInput.setSelection(nameInput.getText().toString().length());
                uiHandler.postDelayed(new DisplayKeyboardTimerTask(), SHOW_KEYBOARD_DELAY);
                break;
            case FOCUSED_PASSWORD:
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().toString().length());
                uiHandler.postDelayed(new DisplayKeyboardTimerTask(), SHOW_KEYBOARD_DELAY);
                break;
            default:
                break;
        }
    }

    // Shows the soft keyboard for the field selected by focusMode.
    class DisplayKeyboardTimerTask extends TimerTask {

        /**
         * The TimerTask is used only as a Runnable: it is handed to uiHandler.postDelayed, and run
         * queues one more Runnable on the same handler.
         */
        public void run() {
            // The keyboard call is posted to uiHandler to run on the thread that created it.
            uiHandler.post(new Runnable() {
                public void run() {
                    try {
                        InputMethodManager mgr = (InputMethodManager)SetUserNameActivity.this.getSystemService(
                            INPUT_METHOD_SERVICE);
                        // focusMode is read when this runs, not when the task was scheduled, so a
                        // focus change during the delay decides the target field. Any exception
                        // thrown here is caught and ignored, which leaves the form as it was.
                        mgr.showSoftInput(focusMode == FOCUSED_NAME ? nameInput :
                                passwordInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                    catch (Exception e) {
                    }
                }
            });
        }
    }
    
    private boolean keyboardShown = true;
    private boolean initialized = true;
    private boolean visible = true;
    /**
     * The two values focusMode and focusField work with.
     */
    private static final int FOCUSED_NAME = 1;
    private static final int FOCUSED_PASSWORD = 2;
    /**
     * Delay in milliseconds, given to uiHandler.postDelayed before each keyboard request.
     */
    private static final int SHOW_KEYBOARD_DELAY = 500;
    /**
     * Built when the activity object is created, so it posts to the looper of that thread;
     * onDestroy clears everything queued on it.
     */
    Handler uiHandler = new Handler();

	/**
	 * The rules are checked in order on the trimmed text, and the first failure picks the message.
	 * For example, "  bob smith  " trims to "bob smith" and gets the has-space message. The length
	 * limit of 50 is checked after StatsUtils.isInvalidUserName, so a long name that also breaks
	 * that rule gets the rules message.
	 */
	private String validateName() {
		String nameV = nameInput.getText().toString().trim();
		return (nameV.length() == 0) ? getResources().getString(R.string.username_empty)
				: (nameV.contains(" ")) ? getResources().getString(R.string.username_has_space)
                : (StatsUtils.isInvalidUserName(nameV)) ? getResources().getString(R.string.username_not_match_rules)
                : (nameV.length() > 50) ?  getResources().getString(R.string.username_too_long)
                : (nameV.equals("null")) ? getResources().getString(R.string.username_not_valid)
				: null;
	}	
	
	/**
	 * The trimmed password is checked for empty, inner spaces and a length of 6 to 16 before
	 * StatsUtils.isInvalidPassword is consulted. For example, "abc12" has 5 characters and gets
	 * the too-short message, and a 20-character value gets the too-long message.
	 */
	private String validatePassword() {
		String passwordV = passwordInput.getText().toString().trim();
		return (passwordV.length() == 0) ? getResources().getString(R.string.password_empty)
				: (passwordV.contains(" ")) ? getResources().getString(R.string.password_has_space)
                : (passwordV.length() < 6) ? getResources().getString(R.string.password_too_short)
                : (passwordV.length() > 16) ? getResources().getString(R.string.password_too_long)
                : (StatsUtils.isInvalidPassword(passwordV)) ? getResources().getString(R.string.password_not_match_rules)
				: null;
	}
	
	/**
	 * Shows nameErrorIcon only when the trimmed name passes every rule that validateName checks,
	 * and hides it otherwise; the two conditions must be changed together. The order within the ||
	 * chain does not change the result.
	 */
	final void updateNameIcon() {
		String nameV = nameInput.getText().toString().trim();
		if (nameV.length() == 0 || nameV.contains(" ") || StatsUtils.isInvalidUserName(nameV)
				|| nameV.length() > 50 || nameV.equals("null")) {
            nameErrorIcon.setVisibility(View.GONE);
        } else {
        	nameErrorIcon.setVisibility(View.VISIBLE);
        }
	}
	 
	/**
	 * Mirrors validatePassword: the icon is visible only for a trimmed password of 6 to 16
	 * characters with no space that StatsUtils.isInvalidPassword accepts.
	 */
	final void updatePasswordIcon() {
		String passwordV = passwordInput.getText().toString().trim();
		if (passwordV.length() == 0 || passwordV.contains(" ") || passwordV.length() < 6 ||
				passwordV.length() > 16 || StatsUtils.isInvalidPassword(passwordV)) {
			passwordErrorIcon.setVisibility(View.GONE);
        } else {
        	passwordErrorIcon.setVisibility(View.VISIBLE);
        }
	}	
	
	@Override
	protected void onDestroy() {
		// alive is cleared before anything else is torn down.
		alive = false;
		// Passing null removes every pending callback and message on uiHandler, so no queued
		// keyboard task runs against the destroyed activity.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void requestNameChange(String name , String password) {
		// The loading indicator appears before the request is built.
		DisplayUtils.showLoading(this);
		// The name held before the change is captured now and handed to the callback along with
		// the reply.
		final String oldName = UserSession.getUserName();
		try {
			CommonHttp http = new CommonHttp();
			RequestParams params = new RequestParams();
			params.put(-2, "13");
			params.put(1000, UserSession.getUserId());
			// Password and name are percent-encoded as UTF-8 before they go into the params. Every
			// Java platform must support UTF-8, so the catch below is not expected to run.
			params.put(1002, URLEncoder.encode(password, "UTF-8"));
			params.put(1001, URLEncoder.encode(name, "UTF-8"));
			// Passes this activity and the previous name to UserNameUpdateCallback, which receives
			// the result of the request.
			http.request(params, null, new UserNameUpdateCallback(this, oldName));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	} 
	
}
