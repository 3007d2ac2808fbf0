/*
 * Runs a login screen with a username field and a password field. onCreate rescales every view
 * through DisplayUtils, attaches this activity as the click listener, attaches focus and text
 * listeners, starts a Timer task and pre-fills the last username. The same rules that
 * validateInput checks also decide whether updateUsernameClearIcon and updatePasswordClearIcon
 * show their icons. A login click runs validateInput, then checks the network with AppUtils, and
 * only then calls submitLogin, which sends the trimmed credentials through CommonHttp to a
 * LoginCallback. The shared state is focusedField, which records the field to focus, and
 * taskTimer, which stops taking work once onDestroy clears alive and cancels it.
 */
package com.telvitra;

import android.content.Intent;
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
import com.telvitra.util.StatsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity
    implements android.view.View.OnClickListener
{

    /**
     * Starts focusedField at 1, the username field. The no-argument Handler binds to the Looper of
     * the thread that builds the activity, and Android builds activities on the main thread.
     */
    public LoginActivity()
    {
        focusedField = 1;
        isUsernameFocusPending = true;
        isPasswordFocusPending = true;
        isLoginRunning = true;
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate, so this value is already in place while the BaseActivity
        // onCreate runs.
        msgType = 10000000;
        super.onCreate(savedInstanceState);
        // The content view must be set first, because every findViewById call below returns null
        // until it is.
        setContentView(2130903054);
        com.telvitra.util.DisplayUtils.applyBackground((LinearLayout)findViewById(2131427885), 2130837615, -8532760);
        ((LinearLayout)findViewById(2131427893)).setPadding(0, 0, 0, com.telvitra.util.DisplayUtils.scaleSize(this, 50F));
        TextView tv = (TextView)findViewById(2131427979);
        // Each block below reads a view's existing LayoutParams, changes them and hands them back
        // with setLayoutParams so the change is applied. The cast must match the parent layout
        // type (LinearLayout here, RelativeLayout for the rows), or it throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tv.getLayoutParams();
        layoutParams.topMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 28F);
        layoutParams.leftMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 64F);
        tv.setLayoutParams(layoutParams);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so scaleTextSize returns a size in scaled pixels
        // rather than raw pixels.
        tv.setTextSize(2, com.telvitra.util.DisplayUtils.scaleTextSize(this, 36F));
        RelativeLayout rl = (RelativeLayout)findViewById(2131427980);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)rl.getLayoutParams();
        linearParams.topMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 8F);
        rl.setLayoutParams(linearParams);
        usernameRow = (RelativeLayout)findViewById(2131427982);
        android.widget.RelativeLayout.LayoutParams rowParams = (android.widget.RelativeLayout.LayoutParams)usernameRow.getLayoutParams();
        // The username row and the password row get the same height and side margins, so the two
        // input rows line up.
        rowParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 90F);
        rowParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 64F);
        rowParams.leftMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 64F);
        usernameRow.setLayoutParams(rowParams);
        usernameClearIcon = (ImageView)findViewById(2131427981);
        android.widget.RelativeLayout.LayoutParams iconParams = (android.widget.RelativeLayout.LayoutParams)usernameClearIcon.getLayoutParams();
        iconParams.width = com.telvitra.util.DisplayUtils.scaleSize(this, 44F);
        iconParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 35F);
        iconParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 10F);
        usernameClearIcon.setLayoutParams(iconParams);
        usernameClearButton = (ImageView)findViewById(2131427983);
        android.widget.RelativeLayout.LayoutParams clearParams = (android.widget.RelativeLayout.LayoutParams)usernameClearButton.getLayoutParams();
        clearParams.width = com.telvitra.util.DisplayUtils.scaleSize(this, 43F);
        clearParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 44F);
        clearParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 10F);
        usernameClearButton.setLayoutParams(clearParams);
        // Only the clear buttons get this click listener. The icons at the row ends just change
        // visibility through the update methods.
        usernameClearButton.setOnClickListener(this);
        RelativeLayout rl2 = (RelativeLayout)findViewById(2131427986);
        linearParams = (LinearLayout.LayoutParams)rl2.getLayoutParams();
        linearParams.topMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 35F);
        rl2.setLayoutParams(linearParams);
        passwordRow = (RelativeLayout)findViewById(2131427988);
        rowParams = (android.widget.RelativeLayout.LayoutParams)passwordRow.getLayoutParams();
        rowParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 90F);
        rowParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 64F);
        rowParams.leftMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 64F);
        passwordRow.setLayoutParams(rowParams);
        passwordClearIcon = (ImageView)findViewById(2131427987);
        iconParams = (android.widget.RelativeLayout.LayoutParams)passwordClearIcon.getLayoutParams();
        iconParams.width = com.telvitra.util.DisplayUtils.scaleSize(this, 44F);
        iconParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 35F);
        iconParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 10F);
        passwordClearIcon.setLayoutParams(iconParams);
        passwordClearButton = (ImageView)findViewById(2131427989);
        clearParams = (android.widget.RelativeLayout.LayoutParams)passwordClearButton.getLayoutParams();
        clearParams.width = com.telvitra.util.DisplayUtils.scaleSize(this, 43F);
        clearParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 44F);
        clearParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 10F);
        passwordClearButton.setLayoutParams(clearParams);
        passwordClearButton.setOnClickListener(this);
        RelativeLayout rl3 = (RelativeLayout)findViewById(2131427994);
        linearParams = (LinearLayout.LayoutParams)rl3.getLayoutParams();
        linearParams.topMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 20F);
        rl3.setLayoutParams(linearParams);
        loginButton = (TextView)findViewById(2131427887);
        android.widget.RelativeLayout.LayoutParams loginParams = (android.widget.RelativeLayout.LayoutParams)loginButton.getLayoutParams();
        loginParams.width = com.telvitra.util.DisplayUtils.scaleSize(this, 342F);
        loginParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 81F);
        loginParams.topMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 60F);
        loginButton.setLayoutParams(loginParams);
        loginButton.setTextSize(2, com.telvitra.util.DisplayUtils.scaleTextSize(this, 47F));
        TextView registerTv = (TextView)findViewById(2131427888);
        android.widget.RelativeLayout.LayoutParams registerParams = (android.widget.RelativeLayout.LayoutParams)registerTv.getLayoutParams();
        registerParams.width = com.telvitra.util.DisplayUtils.scaleSize(this, 420F);
        registerParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 86F);
        registerTv.setLayoutParams(registerParams);
        registerTv.setTextSize(2, com.telvitra.util.DisplayUtils.scaleTextSize(this, 34F));
        TextView lostTv = (TextView)findViewById(2131427993);
        android.widget.RelativeLayout.LayoutParams lostParams = (android.widget.RelativeLayout.LayoutParams)lostTv.getLayoutParams();
        lostParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 64F);
        lostTv.setLayoutParams(lostParams);
        lostTv.setTextSize(2, com.telvitra.util.DisplayUtils.scaleTextSize(this, 30F));
        // rl is reused for a different view here. The setOnClickListener call further down
        // attaches to this view, whose id onClick handles as the lost-password link, and not to
        // the first view rl held.
        rl = (RelativeLayout)findViewById(2131427992);
        linearParams = (LinearLayout.LayoutParams)rl.getLayoutParams();
        linearParams.topMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 12F);
        rl.setLayoutParams(linearParams);
        loginButton.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        rl.setOnClickListener(this);
        // Records the page-open event once for each onCreate, before the title bar is set up.
        StatsUtils.recordPageEvent("page_login_open");
        RelativeLayout titleBar = (RelativeLayout)findViewById(2131427825);
        linearParams = (LinearLayout.LayoutParams)titleBar.getLayoutParams();
        linearParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 94F);
        titleBar.setLayoutParams(linearParams);
        RelativeLayout backRow = (RelativeLayout)findViewById(2131427867);
        android.widget.RelativeLayout.LayoutParams backParams = (android.widget.RelativeLayout.LayoutParams)backRow.getLayoutParams();
        backParams.width = com.telvitra.util.DisplayUtils.scaleSize(this, 140F);
        backParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 94F);
        backRow.setLayoutParams(backParams);
        backRow.setOnClickListener(this);
        ImageView backImage = (ImageView)findViewById(2131427868);
        android.widget.RelativeLayout.LayoutParams backImageParams = (android.widget.RelativeLayout.LayoutParams)backImage.getLayoutParams();
        backImageParams.width = com.telvitra.util.DisplayUtils.scaleSize(this, 98F);
        backImageParams.height = com.telvitra.util.DisplayUtils.scaleSize(this, 41F);
        backImageParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 12F);
        backImageParams.leftMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 30F);
        // Centers the back image vertically within its 94-unit-high row, in addition to the
        // margins set above.
        backImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backImage.setLayoutParams(backImageParams);
        RelativeLayout loginBar = (RelativeLayout)findViewById(2131427869);
        // GONE: the bar takes no space. Below, the title text is made VISIBLE.
        loginBar.setVisibility(View.GONE);
        TextView titleTv = (TextView)findViewById(2131427410);
        titleTv.setTextSize(2, com.telvitra.util.DisplayUtils.scaleTextSize(this, 36F));
        titleTv.setText(getResources().getString(2131296518));
        titleTv.setVisibility(View.VISIBLE);
        usernameInput = (EditText)findViewById(2131427984);
        RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams)usernameInput.getLayoutParams();
        inputParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 15F);
        usernameInput.setLayoutParams(inputParams);
        usernameInput.setTextSize(2, com.telvitra.util.DisplayUtils.scaleTextSize(this, 32F));
        usernameInput.setPadding(com.telvitra.util.DisplayUtils.scaleSize(this, 20F), 0, 0, 0);
        // setCompoundDrawables draws a drawable only if its bounds are already set, so setBounds
        // must run before it. The null check skips the icon when getDrawable returns nothing.
        Drawable iconDrawable = getResources().getDrawable(2130837805);
        if(iconDrawable != null)
        {
            // The bounds run from 1 to the scaled 62-unit size, giving a square icon of roughly 61
            // scaled units on each side.
            iconDrawable.setBounds(1, 1, com.telvitra.util.DisplayUtils.scaleSize(this, 62F), com.telvitra.util.DisplayUtils.scaleSize(this, 62F));
            usernameInput.setCompoundDrawables(iconDrawable, null, null, null);
            usernameInput.setCompoundDrawablePadding(com.telvitra.util.DisplayUtils.scaleSize(this, 15F));
        }
        passwordInput = (EditText)findViewById(2131427990);
        RelativeLayout.LayoutParams pwParams = (RelativeLayout.LayoutParams)passwordInput.getLayoutParams();
        pwParams.rightMargin = com.telvitra.util.DisplayUtils.scaleSize(this, 15F);
        passwordInput.setLayoutParams(pwParams);
        passwordInput.setTextSize(2, com.telvitra.util.DisplayUtils.scaleTextSize(this, 32F));
        passwordInput.setPadding(com.telvitra.util.DisplayUtils.scaleSize(this, 20F), 0, 0, 0);
        iconDrawable = getResources().getDrawable(2130837806);
        if(iconDrawable != null)
        {
            iconDrawable.setBounds(1, 1, com.telvitra.util.DisplayUtils.scaleSize(this, 62F), com.telvitra.util.DisplayUtils.scaleSize(this, 62F));
            passwordInput.setCompoundDrawables(iconDrawable, null, null, null);
            passwordInput.setCompoundDrawablePadding(com.telvitra.util.DisplayUtils.scaleSize(this, 15F));
        }
        usernameTip = (TextView)findViewById(2131427985);
        usernameTip.setTextSize(2, com.telvitra.util.DisplayUtils.scaleTextSize(this, 27F));
        passwordTip = (TextView)findViewById(2131427991);
        passwordTip.setTextSize(2, com.telvitra.util.DisplayUtils.scaleTextSize(this, 27F));
        // One Timer holds the delayed tip task and every focus task from focusField. TimerTasks
        // run on the Timer's own background thread, not on the UI thread.
        taskTimer = new Timer();
        TimerTask tipTask = new TipTimerTask(this);
        taskTimer.schedule(tipTask, 500L);
        usernameInput.setOnFocusChangeListener(new UsernameFocusListener(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        // The username watcher is added before setText, so restoring the previous username fires
        // it once. The password watcher is added only afterwards, so nothing fires for the empty
        // password field at start.
        usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
        String prevUsername = com.telvitra.util.UserSession.getLastUsername();
        // A stored value of the literal string "null" is treated as having no previous username,
        // so the field starts empty instead of showing the word.
        if(prevUsername.equals("null"))
            prevUsername = "";
        usernameInput.setText(prevUsername);
        // Puts the caret after the restored text, so typing continues the name. For example, a
        // restored "alice" gets selection index 5.
        usernameInput.setSelection(usernameInput.getText().toString().length());
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    }

    /**
     * 1 selects the username field and 2 the password field. The caret moves to the end of the
     * text before a follow-up task is scheduled 500 ms later. Any other index schedules nothing.
     */
    final void focusField(int fieldIndex)
    {
        // alive is false once onDestroy has run, and that Timer is already cancelled.
        // Timer.schedule on a cancelled Timer throws IllegalStateException, so the method returns
        // before touching it.
        if(!alive)
            return;
        switch(fieldIndex)
        {
        case 1:
            usernameInput.requestFocus();
            usernameInput.setSelection(usernameInput.getText().toString().length());
            taskTimer.schedule(new FocusUsernameTask(this), 500L);
            break;

        case 2:
            passwordInput.requestFocus();
            passwordInput.setSelection(passwordInput.getText().toString().length());
            taskTimer.schedule(new FocusPasswordTask(this), 500L);
            break;
        }
    }

    protected void onDestroy()
    {
        // alive is cleared before the cancel, so any focusField call that arrives after this
        // returns early instead of scheduling on the dead Timer.
        alive = false;
        taskTimer.cancel();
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

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 (register) and 2 (lost password) match the
        // startActivityForResult calls in onClick. A successful return from either closes this
        // screen; any other result leaves it open.
        if(resultCode == RESULT_OK)
            switch(requestCode)
            {
            case 1:
                finish();
                break;

            case 2:
                finish();
                break;
            }
    }

    public void onBackPressed()
    {
        // The "mainin" event is recorded only the first time, because setEnteredMain(true) makes
        // later back presses skip straight to the default back behaviour.
        if(!com.telvitra.util.UserSession.hasEnteredMain())
        {
            StatsUtils.recordEvent("mainin");
            com.telvitra.util.UserSession.setEnteredMain(true);
        }
        super.onBackPressed();
    }

    final void updateUsernameClearIcon()
    {
        String username = usernameInput.getText().toString().trim();
        // Shows the icon only for a username that getUsernameError would accept: after trimming it
        // is non-empty, has no inner space, has no characters that containsInvalidUsernameChars
        // rejects, and is at most 50 characters. For example, "  bob " trims to "bob" and shows
        // the icon, while "bo b" hides it.
        if(username.length() != 0 && !username.contains(" ") && !StatsUtils.containsInvalidUsernameChars(username) && username.length() <= 50)
            usernameClearIcon.setVisibility(View.VISIBLE);
        else
            usernameClearIcon.setVisibility(View.GONE);
    }

    final void updatePasswordClearIcon()
    {
        String password = passwordInput.getText().toString().trim();
        // Accepts the same set of passwords as getPasswordError: 6 to 16 trimmed characters, no
        // inner space, and nothing rejected by containsInvalidPasswordChars. For example, "abc12"
        // has 5 characters and hides the icon, while "abc123" shows it.
        if(password.length() != 0 && !password.contains(" ") && password.length() >= 6 && password.length() <= 16 && !StatsUtils.containsInvalidPasswordChars(password))
            passwordClearIcon.setVisibility(View.VISIBLE);
        else
            passwordClearIcon.setVisibility(View.GONE);
    }

    /**
     * Returns null when the username is valid, otherwise the message for the first rule it breaks,
     * checked in this order: empty, inner space, invalid characters, longer than 50.
     */
    private String getUsernameError()
    {
        String username = usernameInput.getText().toString().trim();
        // Trimming means an all-space entry counts as empty here and gets the empty-field message,
        // not the space message.
        if(username.length() == 0)
            return getResources().getString(2131296591);
        if(username.contains(" "))
            return getResources().getString(2131296592);
        if(StatsUtils.containsInvalidUsernameChars(username))
            return getResources().getString(2131296595);
        if(username.length() > 50)
            return getResources().getString(2131296593);
        else
            return null;
    }

    /**
     * Returns null when the password is valid, otherwise one message, checked in this order:
     * empty, inner space, shorter than 6, longer than 16, invalid characters.
     */
    private String getPasswordError()
    {
        String password = passwordInput.getText().toString().trim();
        if(password.length() == 0)
            return getResources().getString(2131296596);
        if(password.contains(" "))
            return getResources().getString(2131296597);
        // The length checks come before the character check, so "ab#" gets the too-short message
        // even if it also contains a rejected character.
        if(password.length() < 6)
            return getResources().getString(2131296599);
        if(password.length() > 16)
            return getResources().getString(2131296600);
        if(StatsUtils.containsInvalidPasswordChars(password))
            return getResources().getString(2131296598);
        else
            return null;
    }

    // Returns the first error message and remembers which field it belongs to
    private String validateInput()
    {
        // Both checks run on every call, but a username error always wins. focusedField changes
        // only when an error is found; with no error it keeps its old value and null is returned.
        String usernameError = getUsernameError();
        String passwordError = getPasswordError();
        String errorMessage = null;
        if(usernameError != null)
        {
            errorMessage = usernameError;
            focusedField = 1;
        } else
        if(passwordError != null)
        {
            errorMessage = passwordError;
            focusedField = 2;
        }
        return errorMessage;
    }

    public void onClick(View v)
    {
        // These ids are the same ones looked up in onCreate: the back row, the password clear
        // button, the username clear button, the login button, the register link and the
        // lost-password view.
        switch(v.getId())
        {
        case 2131427867: 
            onBackPressed();
            break;

        case 2131427989: 
            // Emptying the field also fires that field's TextWatcher. focusField then moves focus
            // and the caret into the emptied field.
            passwordInput.setText("");
            focusedField = 2;
            focusField(focusedField);
            break;

        case 2131427983: 
            usernameInput.setText("");
            focusedField = 1;
            focusField(focusedField);
            break;

        case 2131427887: 
            // A non-null result stops the login and shows the message in a KDialog.
            // ErrorDialogListener receives the dialog, and validateInput has already set
            // focusedField to the field that failed.
            String tipMessage = validateInput();
            if(tipMessage != null)
            {
                KDialog dialog = new KDialog(this);
                dialog.setTitle(2131296503);
                dialog.setPositiveButton(2131296476);
                dialog.setMessage(tipMessage);
                dialog.setOnDialogListener(new ErrorDialogListener(this, dialog));
                dialog.show();
                return;
            }
            // The network check runs only after the input passes, so a user offline with a bad
            // username sees the input error first.
            if(!com.telvitra.util.AppUtils.isNetworkAvailable(this))
            {
                KDialog dialog = new KDialog(this);
                dialog.setTitle(2131296503);
                dialog.setPositiveButton(2131296476);
                dialog.setSubMessage(2131296603);
                dialog.setOnDialogListener(new NetworkErrorDialogListener(this, dialog));
                dialog.show();
                return;
            }
            submitLogin();
            break;

        case 2131427888: 
            StatsUtils.recordPageEvent("page_login_register");
            Intent intent = new Intent(this, com.telvitra.RegisterActivity.class);
            // The extra "src" = "login" tells RegisterActivity where it was opened from. Request
            // code 1 is the code onActivityResult matches for this screen.
            intent.putExtra("src", "login");
            startActivityForResult(intent, 1);
            break;

        case 2131427992: 
            StatsUtils.recordPageEvent("page_login_forgetpsw");
            Intent intent2 = new Intent(this, com.telvitra.LostPswActivity.class);
            startActivityForResult(intent2, 2);
            break;
        }
    }

    /**
     * The request goes out with no input checks of its own. onClick calls it only after validation
     * and the network check pass, and the outcome goes to LoginCallback.
     */
    public void submitLogin()
    {
        try
        {
            CommonHttp client = new CommonHttp();
            com.telvitra.util.RequestParams params = new com.telvitra.util.RequestParams();
            params.put(-2, "8");
            // The values are trimmed exactly as the validators trim them, so what is sent is what
            // was checked. Each is then URL-encoded as UTF-8, so, for example, "a&b" is sent as
            // "a%26b".
            params.put(1001, URLEncoder.encode(usernameInput.getText().toString().trim(), "UTF-8"));
            params.put(1002, URLEncoder.encode(passwordInput.getText().toString().trim(), "UTF-8"));
            params.put(14, "0");
            client.request(params, null, new LoginCallback(this));
        }
        catch(UnsupportedEncodingException e2)
        {
            // Every Java platform must support UTF-8, so encode should not fail here. The catch
            // exists only because encode declares this checked exception, and it just logs the
            // stack trace.
            e2.printStackTrace();
        }
    }

    EditText usernameInput;
    EditText passwordInput;
    private TextView usernameTip;
    private TextView passwordTip;
    private TextView loginButton;
    private ImageView usernameClearIcon;
    private ImageView passwordClearIcon;
    RelativeLayout usernameRow;
    RelativeLayout passwordRow;
    ImageView usernameClearButton;
    ImageView passwordClearButton;
    /**
     * 1 means the username field and 2 the password field, the same values focusField switches on.
     * validateInput and the two clear buttons set it.
     */
    int focusedField;
    private boolean isUsernameFocusPending;
    private boolean isPasswordFocusPending;
    private boolean isLoginRunning;
    Handler handler;
    /**
     * Created in onCreate and cancelled in onDestroy. After the cancel it accepts no new tasks,
     * which is why focusField checks alive first.
     */
    private Timer taskTimer;

}
