/*
 * Runs a change-password screen with new, confirm and old password fields. onCreate sizes the
 * views through DisplayUtils, attaches focus and text listeners, and queues a delayed task on
 * focusTimer. A submit tap goes through checkInput, which applies the same trimmed length and
 * character rules to the new and confirm fields. An error or a missing network shows a KDialog;
 * otherwise both values are URL-encoded and sent by submitChangePsw, whose result goes to
 * ChangePswCallback. activeField records which field an error or clear tap belongs to and is
 * passed to focusField, and focusTimer is shared by onCreate and focusField and cancelled in
 * onDestroy.
 */
package com.telvitra;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;

public class SetUserPswActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Check mark for the confirm field; updateConfirmPswCheck shows it only when the trimmed confirm
   * text passes every rule getConfirmPswError tests.
   */
  private ImageView confirmPswCheckIcon;
  EditText confirmPswInput;
  RelativeLayout confirmPswRow;
  private TextView submitButton;

  EditText newPswInput;
  RelativeLayout newPswRow;
  TextView newPswHint;
  private ImageView newPswCheckIcon;

  /**
   * Which input an error or a clear tap refers to: 1 is the new password field and 2 the confirm
   * field, matching the two cases of focusField. It starts at 1.
   */
  int activeField = 1;

  /**
   * Set together with the button's look by refreshSubmitState.
   */
  private boolean submitEnabled = true;

  /**
   * All three flags start true and are read together by refreshSubmitState.
   */
  private boolean newPswValid = true;
  private boolean confirmPswValid = true;

  EditText oldPswInput;
  boolean oldPswValid = true;
  ImageView confirmClearIcon;
  ImageView newPswClearIcon;
  private TextView oldPswHint;
  /**
   * Built during construction of the activity on the main thread, so it posts to the main looper.
   */
  Handler uiHandler = new Handler();
  /**
   * Created on first need by onCreate or focusField, then cancelled and cleared in onDestroy.
   */
  private Timer focusTimer;

  /**
   * Calls share one Timer, and its task runs 500 ms later on that Timer's background
   * thread. Only 1 and 2 are handled; any other value does nothing.
   */
  final void focusField(int paramInt)
  {
    // A cancelled Timer rejects new tasks, so onDestroy sets this to null and this check builds a
    // fresh Timer when needed.
    if (this.focusTimer == null)
      this.focusTimer = new Timer();

    switch (paramInt)
    {
    case 1:
      this.newPswInput.requestFocus();
      // Selecting at the text's length puts the cursor after the last character; for "abcdef" the
      // selection goes to 6, so typing continues at the end.
      this.newPswInput.setSelection(this.newPswInput.getText().toString().length());
      this.focusTimer.schedule(new NewPswFocusTask(this), 500L);
      break;
    case 2:
      this.confirmPswInput.requestFocus();
      this.confirmPswInput.setSelection(this.confirmPswInput.getText().toString().length());
      this.focusTimer.schedule(new ConfirmPswFocusTask(this), 500L);
      break;
    }
  }

  /**
   * Shows the new field's check mark only when the trimmed text passes the rules of
   * getNewPswError: not empty, no inner space, 6 to 16 characters, and nothing
   * StatsUtils.containsInvalidChar rejects.
   */
  final void updateNewPswCheck()
  {
    String	pstr = this.newPswInput.getText().toString().trim();
    if ((pstr.length() == 0) || (pstr.contains(" ")) || (pstr.length() < 6) || (pstr.length() > 16) || (StatsUtils.containsInvalidChar(pstr)))
      this.newPswCheckIcon.setVisibility(View.GONE);
    else
      this.newPswCheckIcon.setVisibility(View.VISIBLE);
  }

  /**
   * Same rules as updateNewPswCheck, applied to the confirm field's icon; they must stay in step
   * with the error getters so the mark and the dialog agree.
   */
  final void updateConfirmPswCheck()
  {
    String	pstr = this.confirmPswInput.getText().toString().trim();
    if ((pstr.length() == 0) || (pstr.contains(" ")) || (pstr.length() < 6) || (pstr.length() > 16) || (StatsUtils.containsInvalidChar(pstr)))
      this.confirmPswCheckIcon.setVisibility(View.GONE);
    else
      this.confirmPswCheckIcon.setVisibility(View.VISIBLE);
  }

  // Returns the first validation error and marks which field it belongs to
  private String checkInput()
  {
	  // Both getters run before either result is used, so each field is validated on every submit,
	  // but when both fail only the new field's error is returned.
	  String newPswError = getNewPswError();
      String confirmPswError = getConfirmPswError();
      // When both fields pass, activeField keeps its previous value and null is returned.
      String error = null;
      if (newPswError != null)
      {
        this.activeField = 1;
        error = newPswError;
      }
      else if (confirmPswError != null)
      {
        this.activeField = 2;
        error = confirmPswError;
      }
      return error;
  }

  private String getNewPswError()
  {
	  // Trimming first drops leading and trailing spaces, so the space test below only catches
	  // spaces left inside: " ab cdef " trims to "ab cdef" and fails on the space.
	  String str = this.newPswInput.getText().toString().trim();
      // Checks run in order and the first failure wins: an empty string gets the empty message
      // rather than the too-short one, and "abc de" reports the space before its length. Lengths 6
      // and 16 pass; 5 and 17 fail.
      if (str.length() == 0)
        return getResources().getString(2131296596);
      else if (str.contains(" "))
        return getResources().getString(2131296597);
      else if (str.length() < 6)
        return getResources().getString(2131296599);
      else if (str.length() > 16)
        return getResources().getString(2131296600);
      else if (StatsUtils.containsInvalidChar(str))
        return getResources().getString(2131296598);
      else
        return null;
  }

  private String getConfirmPswError()
  {
	  // Same checks, order and messages as getNewPswError, applied to the confirm field's own
	  // text.
	  String str = this.confirmPswInput.getText().toString().trim();

      if (str.length() == 0)
        return getResources().getString(2131296596);
      else if (str.contains(" "))
        return getResources().getString(2131296597);
      else if (str.length() < 6)
        return getResources().getString(2131296599);
      else if (str.length() > 16)
        return getResources().getString(2131296600);
      else if (StatsUtils.containsInvalidChar(str))
        return getResources().getString(2131296598);
      else
        return null;
  }

  private void enableSubmit()
  {
	  // The enabled and disabled looks differ only in background drawable and text color; neither
	  // method changes whether the view takes clicks.
	  this.submitButton.setBackgroundResource(2130837754);
      this.submitButton.setTextColor(getResources().getColor(2131099680));
  }

  private void disableSubmit()
  {
    this.submitButton.setBackgroundResource(2130837757);
    this.submitButton.setTextColor(getResources().getColor(2131099648));
  }

  public void refreshSubmitState()
  {
    // The disabled look is used only when all three flags are false; if any one is true the button
    // is enabled, e.g. new false, confirm false, old true gives the enabled look.
    if ((!newPswValid) && (!confirmPswValid) && (!oldPswValid))
    {
      this.submitEnabled = false;
      disableSubmit();
    }
    else
    {
      this.submitEnabled = true;
    	enableSubmit();
    }
  }

  public void submitChangePsw(String paramString1, String paramString2)
  {
    // The request carries the user id from UserSession and both passed values as given; onClick
    // passes them already trimmed and URL-encoded.
    CommonHttp localCommonHttp=new CommonHttp();
    RequestParams localRequestParams = new RequestParams();
    localRequestParams.put(-2, "14");
    localRequestParams.put(1000, UserSession.getUserId());
    localRequestParams.put(1002, paramString1);
    localRequestParams.put(1004, paramString2);
    localCommonHttp.request(localRequestParams, null, new ChangePswCallback(this));
  }

  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      break;
    // The back area registered in onCreate; it acts like the system back key.
    case 2131427867:
      onBackPressed();
      break;
    // Submit button: input errors are reported first, then a missing network, and only when both
    // checks pass is the request sent.
    case 2131428010:
      String errstr = checkInput();
      if (errstr != null)
      {
        KDialog dialog=new KDialog(this);
        dialog.setTitle(2131296503);
        dialog.setPositiveButton(2131296476);
        dialog.setMessage(errstr);
        dialog.setOnDialogListener(new InputErrorDialogListener(this, dialog));
        dialog.show();
      }else if (!AppUtils.isNetworkAvailable(this))
    {
      // Logs the change event with value "0" before showing the network dialog; the encoding
      // failure below logs the same value.
      StatsUtils.logEventValue("page_changepsw_change", "0");
      KDialog dialog=new KDialog(this);
      dialog.setTitle(2131296503);
      dialog.setPositiveButton(2131296476);
      dialog.setSubMessage(2131296603);
      dialog.setOnDialogListener(new NetworkErrorDialogListener(this, dialog));
      dialog.show();
    }else
        try
        {
          // Both values are trimmed, as in validation, and URL-encoded as UTF-8, so characters
          // such as '&' arrive escaped: "a&b" becomes "a%26b".
          submitChangePsw(URLEncoder.encode(this.newPswInput.getText().toString().trim(), "UTF-8"), URLEncoder.encode(this.confirmPswInput.getText().toString().trim(), "UTF-8"));
        }
        catch (UnsupportedEncodingException realexcetion)
        {
          StatsUtils.logEventValue("page_changepsw_change", "0");
        }
    	break;
    // Clear icon of the new field: empties it, marks it active and returns focus to it through
    // focusField.
    case 2131428100:
        this.newPswInput.setText("");
        this.activeField = 1;
        focusField(this.activeField);
    	break;
    // Clear icon of the confirm field, handled the same way with activeField 2.
    case 2131428106:
        this.confirmPswInput.setText("");
        this.activeField = 2;
        focusField(this.activeField);
    	break;
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    // msgType is assigned before super.onCreate so it is already set when the base class's
    // onCreate runs.
    this.msgType = 13000000;
    super.onCreate(paramBundle);
    setContentView(2130903064);

    LinearLayout ctLayout = (LinearLayout)findViewById(2131427885);
    DisplayUtils.applyBackground(ctLayout, 2130837615, -8532760);

    ((LinearLayout)findViewById(2131427893)).setPadding(0, DisplayUtils.scaleSize(this, 60.0F), 0, DisplayUtils.scaleSize(this, 60.0F));

    // Sizes from here on pass through DisplayUtils.scaleSize with this context rather than being
    // set as raw pixels, so each number is in the units scaleSize expects.
    RelativeLayout titleLayout=(RelativeLayout)findViewById(2131427825);
    LinearLayout.LayoutParams paramsTitle=(LinearLayout.LayoutParams)titleLayout.getLayoutParams();
    paramsTitle.height = DisplayUtils.scaleSize(this, 94.0F);
    titleLayout.setLayoutParams(paramsTitle);

    // The back area uses this activity as its listener; onClick matches its id.
    RelativeLayout backLayout=(RelativeLayout)findViewById(2131427867);
    backLayout.setOnClickListener(this);

    RelativeLayout.LayoutParams paramsBack=(RelativeLayout.LayoutParams)backLayout.getLayoutParams();
    paramsBack.width = DisplayUtils.scaleSize(this, 140.0F);
    paramsBack.height = DisplayUtils.scaleSize(this, 94.0F);
    backLayout.setLayoutParams(paramsBack);

    ImageView backIcon=(ImageView)findViewById(2131427868);
    RelativeLayout.LayoutParams paramsBackIcon=(RelativeLayout.LayoutParams)backIcon.getLayoutParams();
    paramsBackIcon.width = DisplayUtils.scaleSize(this, 98.0F);
    paramsBackIcon.height = DisplayUtils.scaleSize(this, 41.0F);
    paramsBackIcon.rightMargin = DisplayUtils.scaleSize(this, 12.0F);
    paramsBackIcon.leftMargin = DisplayUtils.scaleSize(this, 30.0F);
    paramsBackIcon.addRule(RelativeLayout.CENTER_VERTICAL);
    backIcon.setLayoutParams(paramsBackIcon);

    ((RelativeLayout)findViewById(2131427869)).setVisibility(View.GONE);

    this.submitButton = ((TextView)findViewById(2131428010));
    LinearLayout.LayoutParams paramsSub=(LinearLayout.LayoutParams)this.submitButton.getLayoutParams();
    paramsSub.width = DisplayUtils.scaleSize(this, 296.0F);
    paramsSub.height = DisplayUtils.scaleSize(this, 86.0F);
    paramsSub.topMargin = DisplayUtils.scaleSize(this, 100.0F);
    this.submitButton.setLayoutParams(paramsSub);
    // Unit 2 is TypedValue.COMPLEX_UNIT_SP; every setTextSize call on this screen uses it with a
    // value from DisplayUtils.scaleTextSize.
    this.submitButton.setTextSize(2, DisplayUtils.scaleTextSize(this, 34.0F));
    this.submitButton.setOnClickListener(this);

    RelativeLayout oldsectionLayout=(RelativeLayout)findViewById(2131428097);
    LinearLayout.LayoutParams paramsOldSection=(LinearLayout.LayoutParams)oldsectionLayout.getLayoutParams();
    paramsOldSection.topMargin = DisplayUtils.scaleSize(this, 8.0F);
    oldsectionLayout.setLayoutParams(paramsOldSection);

    this.newPswRow = ((RelativeLayout)findViewById(2131428099));
    RelativeLayout.LayoutParams paramsNewRow=(RelativeLayout.LayoutParams)this.newPswRow.getLayoutParams();
    paramsNewRow.height = DisplayUtils.scaleSize(this, 90.0F);
    paramsNewRow.rightMargin = DisplayUtils.scaleSize(this, 64.0F);
    paramsNewRow.leftMargin = DisplayUtils.scaleSize(this, 64.0F);
    this.newPswRow.setLayoutParams(paramsNewRow);

    this.newPswCheckIcon = ((ImageView)findViewById(2131428098));
    RelativeLayout.LayoutParams paramsNewCheck=(RelativeLayout.LayoutParams)this.newPswCheckIcon.getLayoutParams();
    paramsNewCheck.width = DisplayUtils.scaleSize(this, 44.0F);
    paramsNewCheck.height = DisplayUtils.scaleSize(this, 35.0F);
    paramsNewCheck.rightMargin = DisplayUtils.scaleSize(this, 10.0F);
    this.newPswCheckIcon.setLayoutParams(paramsNewCheck);

    this.newPswClearIcon = ((ImageView)findViewById(2131428100));
    RelativeLayout.LayoutParams paramsNewClr=(RelativeLayout.LayoutParams)this.newPswClearIcon.getLayoutParams();
    paramsNewClr.width = DisplayUtils.scaleSize(this, 43.0F);
    paramsNewClr.height = DisplayUtils.scaleSize(this, 44.0F);
    paramsNewClr.rightMargin = DisplayUtils.scaleSize(this, 10.0F);
    this.newPswClearIcon.setLayoutParams(paramsNewClr);
    // Both clear icons use this activity as their listener, so their taps reach the clear cases in
    // onClick.
    this.newPswClearIcon.setOnClickListener(this);

    RelativeLayout confirmsectionLayout=(RelativeLayout)findViewById(2131428103);
    LinearLayout.LayoutParams paramstopMR=(LinearLayout.LayoutParams)confirmsectionLayout.getLayoutParams();
    paramstopMR.topMargin = DisplayUtils.scaleSize(this, 35.0F);
    confirmsectionLayout.setLayoutParams(paramstopMR);

    this.confirmPswRow = ((RelativeLayout)findViewById(2131428105));
    RelativeLayout.LayoutParams paramsConfirmRow=(RelativeLayout.LayoutParams)this.confirmPswRow.getLayoutParams();
    paramsConfirmRow.height = DisplayUtils.scaleSize(this, 90.0F);
    paramsConfirmRow.rightMargin = DisplayUtils.scaleSize(this, 64.0F);
    paramsConfirmRow.leftMargin = DisplayUtils.scaleSize(this, 64.0F);
    this.confirmPswRow.setLayoutParams(paramsConfirmRow);

    this.confirmPswCheckIcon = ((ImageView)findViewById(2131428104));
    RelativeLayout.LayoutParams paramsConfirmCheck=(RelativeLayout.LayoutParams)this.confirmPswCheckIcon.getLayoutParams();
    paramsConfirmCheck.width = DisplayUtils.scaleSize(this, 44.0F);
    paramsConfirmCheck.height = DisplayUtils.scaleSize(this, 35.0F);
    paramsConfirmCheck.rightMargin = DisplayUtils.scaleSize(this, 10.0F);
    this.confirmPswCheckIcon.setLayoutParams(paramsConfirmCheck);

    this.confirmClearIcon = ((ImageView)findViewById(2131428106));
    RelativeLayout.LayoutParams paramsConfirmCR=(RelativeLayout.LayoutParams)this.confirmClearIcon.getLayoutParams();
    paramsConfirmCR.width = DisplayUtils.scaleSize(this, 43.0F);
    paramsConfirmCR.height = DisplayUtils.scaleSize(this, 44.0F);
    paramsConfirmCR.rightMargin = DisplayUtils.scaleSize(this, 10.0F);
    this.confirmClearIcon.setLayoutParams(paramsConfirmCR);
    this.confirmClearIcon.setOnClickListener(this);

    TextView titleView=(TextView)findViewById(2131427410);
    titleView.setTextSize(2, DisplayUtils.scaleTextSize(this, 36.0F));
    titleView.setText(getResources().getString(2131296553));
    titleView.setVisibility(View.VISIBLE);

    this.newPswInput = ((EditText)findViewById(2131428101));
    RelativeLayout.LayoutParams paramsNewInput=(RelativeLayout.LayoutParams)this.newPswInput.getLayoutParams();
    paramsNewInput.rightMargin = DisplayUtils.scaleSize(this, 15.0F);
    this.newPswInput.setLayoutParams(paramsNewInput);
    this.newPswInput.setTextSize(2, DisplayUtils.scaleTextSize(this, 32.0F));
    this.newPswInput.setPadding(DisplayUtils.scaleSize(this, 20.0F), 0, 0, 0);

    // setCompoundDrawables draws with the drawable's current bounds, which start empty, so
    // setBounds must run first. Each field fetches its own Drawable object, so bounds set on one
    // do not move the others.
    Drawable newIcon = getResources().getDrawable(2130837806);
    if (newIcon != null)
    {
    	newIcon.setBounds(1, 1, DisplayUtils.scaleSize(this, 62.0F), DisplayUtils.scaleSize(this, 62.0F));
    	this.newPswInput.setCompoundDrawables(newIcon, null, null, null);
    	this.newPswInput.setCompoundDrawablePadding(DisplayUtils.scaleSize(this, 15.0F));
    }

    this.confirmPswInput = ((EditText)findViewById(2131428107));
    RelativeLayout.LayoutParams paramsConfirmInput=(RelativeLayout.LayoutParams)this.confirmPswInput.getLayoutParams();
    paramsConfirmInput.rightMargin = DisplayUtils.scaleSize(this, 15.0F);
    this.confirmPswInput.setLayoutParams(paramsConfirmInput);
    this.confirmPswInput.setTextSize(2, DisplayUtils.scaleTextSize(this, 32.0F));
    this.confirmPswInput.setPadding(DisplayUtils.scaleSize(this, 20.0F), 0, 0, 0);

    Drawable confirmIcon = getResources().getDrawable(2130837806);
    if (confirmIcon != null)
    {
    	confirmIcon.setBounds(1, 1, DisplayUtils.scaleSize(this,62.0F), DisplayUtils.scaleSize(this,62.0F));
    	this.confirmPswInput.setCompoundDrawables(confirmIcon, null, null, null);
    	this.confirmPswInput.setCompoundDrawablePadding(DisplayUtils.scaleSize(this, 15.0F));
    }
    // Focus listeners go on here; the text watchers are added at the end, once every field, icon
    // and hint has been assigned.
    this.newPswInput.setOnFocusChangeListener(new NewPswFocusListener(this));
    this.confirmPswInput.setOnFocusChangeListener(new ConfirmPswFocusListener(this));

    this.oldPswInput = ((EditText)findViewById(2131428074));
    this.oldPswInput.setTextSize(2, DisplayUtils.scaleTextSize(this, 32.0F));

    Drawable oldIcon  = getResources().getDrawable(2130837806);
    if (oldIcon != null)
    {
    	oldIcon.setBounds(1, 1, DisplayUtils.scaleSize(this,62.0F), DisplayUtils.scaleSize(this,62.0F));
    	this.oldPswInput.setCompoundDrawables(oldIcon, null, null, null);
    	this.oldPswInput.setCompoundDrawablePadding(DisplayUtils.scaleSize(this, 14.0F));
    }


    // Same lazy creation as focusField; DelayedStartTask is queued 500 ms after the views are set
    // up.
    if (this.focusTimer == null)
      this.focusTimer = new Timer();
    this.focusTimer.schedule(new DelayedStartTask(this), 500L);

    this.oldPswHint = ((TextView)findViewById(2131428102));
    this.oldPswHint.setTextSize(2, DisplayUtils.scaleTextSize(this, 27.0F));

    this.newPswHint = ((TextView)findViewById(2131428108));
    this.newPswHint.setTextSize(2, DisplayUtils.scaleTextSize(this, 27.0F));

    this.newPswInput.addTextChangedListener(new NewPswTextWatcher(this));

    this.confirmPswInput.addTextChangedListener(new ConfirmPswTextWatcher(this));

    this.oldPswInput.addTextChangedListener(new OldPswTextWatcher(this));
  }

  protected void onDestroy()
  {
    // Cancelling the Timer drops any focus or start task still queued, and clearing it lets
    // focusField build a new one instead of scheduling on a cancelled Timer.
    this.alive = false;
    if (this.focusTimer != null)
    {
      this.focusTimer.cancel();
      this.focusTimer = null;
    }
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
  }
}
