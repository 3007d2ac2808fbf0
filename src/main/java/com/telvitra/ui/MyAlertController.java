/*
 * Builds a dialog's contents inside a given Window. Setters first store the title, message,
 * buttons and an optional custom view. installContent then sets the window's layout, and setupView
 * fills its panels from those stored values, hiding each panel that has nothing to show. A
 * listener given without a Message is wrapped in one from the handler built in the constructor.
 * After installContent, setMessage and setTitle also update the live views, while the other
 * setters only change stored fields, which setupView reads when installContent runs.
 */
package com.telvitra.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.R$styleable;
import com.telvitra.R;

public class MyAlertController {
    private ListAdapter mAdapter;
    Button mButtonNegative;
    Message mButtonNegativeMessage;
    private CharSequence mButtonNegativeText;
    Button mButtonNeutral;
    Message mButtonNeutralMessage;
    private CharSequence mButtonNeutralText;
    Button mButtonPositive;
    Message mButtonPositiveMessage;
    private CharSequence mButtonPositiveText;
    private View mCustomTitleView;
    private boolean mForceInverseBackground;
    private Drawable mIcon;
    private ListView mListView;
    private CharSequence mMessage;
    private TextView mMessageView;
    private ScrollView mScrollView;
    private CharSequence mTitle;
    private TextView mTitleView;
    private View mView;
    private int mViewSpacingBottom;
    private int mViewSpacingLeft;
    private int mViewSpacingRight;
    private int mViewSpacingTop;
    private boolean mViewSpacingSpecified = false;
    boolean mbAutoBtnPosDismiss = true;
    boolean mbAutoBtnNegDismiss = true;
    boolean mbAutoBtnNeutDismiss = true;
    /**
     * -1 means no item; setupView checks and scrolls to this position only when it is 0 or more.
     */
    private int mCheckedItem = -1;
    /**
     * One listener shared by all three buttons, built with this controller when the controller is
     * constructed.
     */
    View.OnClickListener mButtonHandler = new AlertButtonClickListener(this);
    private final Context mContext;
    final DialogInterface mDialogInterface;
    private final Window mWindow;
    /**
     * Built around the dialog in the constructor; setButton takes a Message from it for a listener
     * given without one.
     */
    Handler mHandler;

    /**
     * Reports whether v or any view beneath it is a text editor. It recurses depth-first, checks
     * children from last to first, and stops at the first editor it finds. For a layout whose only
     * editor is an EditText nested two levels down, it returns true.
     */
    static boolean canTextInput(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }
        if (!(v instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup)v;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            if (canTextInput(vg.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The button's parent must be a LinearLayout, since its layout params are cast to
     * LinearLayout.LayoutParams. A lone shown button gets horizontal centering and weight 0.5.
     */
    private void centerButton(Button b) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)b.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        b.setLayoutParams(params);
    }

    /**
     * Shows each button that has non-empty text and hides the rest, building a mask of the shown
     * ones: 1 positive, 2 negative, 4 neutral. A single shown button (mask 1, 2 or 4) is centered;
     * with two or more, such as positive plus neutral giving 5, none is. Returns true when any
     * button is shown.
     */
    private boolean setupButtons() {
        int whichButtons = 0;
        this.mButtonPositive = (Button) this.mWindow.findViewById(R.id.btn_positive);
        // The shared handler is attached even to buttons that end up hidden.
        this.mButtonPositive.setOnClickListener(this.mButtonHandler);
        if (TextUtils.isEmpty(this.mButtonPositiveText)) {
            this.mButtonPositive.setVisibility(View.GONE);
        } else {
            this.mButtonPositive.setText(this.mButtonPositiveText);
            this.mButtonPositive.setVisibility(View.VISIBLE);
            whichButtons = 0 | 1;
        }
        this.mButtonNegative = (Button) this.mWindow.findViewById(R.id.btn_negative);
        this.mButtonNegative.setOnClickListener(this.mButtonHandler);
        if (TextUtils.isEmpty(this.mButtonNegativeText)) {
            this.mButtonNegative.setVisibility(View.GONE);
        } else {
            this.mButtonNegative.setText(this.mButtonNegativeText);
            this.mButtonNegative.setVisibility(View.VISIBLE);
            whichButtons |= 2;
        }
        this.mButtonNeutral = (Button) this.mWindow.findViewById(R.id.btn_neutral);
        this.mButtonNeutral.setOnClickListener(this.mButtonHandler);
        if (TextUtils.isEmpty(this.mButtonNeutralText)) {
            this.mButtonNeutral.setVisibility(View.GONE);
        } else {
            this.mButtonNeutral.setText(this.mButtonNeutralText);
            this.mButtonNeutral.setVisibility(View.VISIBLE);
            whichButtons |= 4;
        }
        // The bar is only ever made visible here; with no buttons, setupView hides the outer
        // button panel instead.
        if (whichButtons != 0) {
            this.mWindow.findViewById(R.id.layout_button_bar).setVisibility(View.VISIBLE);
        }
        if (whichButtons == 1) {
            centerButton(this.mButtonPositive);
        } else if (whichButtons == 2) {
            centerButton(this.mButtonNegative);
        } else if (whichButtons == 4) {
            centerButton(this.mButtonNeutral);
        }
        return whichButtons != 0;
    }

    /**
     * Lays out the message area in one of three ways. With a message, it fills the text view,
     * clears the scroll view's background and keeps the scroll view. Without one, the message view
     * is hidden and removed. A list view, if set, then takes the scroll view's background and
     * replaces it, filling the panel; with no list, the whole content panel is hidden. Nothing
     * after the scroll view setup happens when the layout has no message view.
     */
    private void setupContent(LinearLayout contentPanel) {
        this.mScrollView = (ScrollView) this.mWindow.findViewById(R.id.scrollView);
        this.mScrollView.setFocusable(false);
        this.mMessageView = (TextView) this.mWindow.findViewById(R.id.tv_message);
        if (this.mMessageView != null) {
            if (this.mMessage != null) {
                this.mMessageView.setText(this.mMessage);
                this.mWindow.findViewById(R.id.scrollView).setBackgroundDrawable(null);
                return;
            }
            this.mMessageView.setVisibility(View.GONE);
            this.mScrollView.removeView(this.mMessageView);
            if (this.mListView != null) {
                this.mListView.setBackgroundDrawable(this.mScrollView.getBackground());
                contentPanel.removeView(this.mWindow.findViewById(R.id.scrollView));
                contentPanel.addView(this.mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Height 0 with weight 1 lets the content panel take whatever height the other
                // panels leave.
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                return;
            }
            contentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * A custom title view wins over title text and replaces the built-in title row. Otherwise
     * non-empty text goes into the title view, which is kept so a later setTitle can update it.
     * Empty or null text hides the title row and the whole top panel. Returns whether a title is
     * shown.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean haveTitle;
        boolean hasTitleText;
        if (this.mCustomTitleView != null) {
            topPanel.addView(this.mCustomTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.mWindow.findViewById(R.id.layout_title).setVisibility(View.GONE);
            haveTitle = true;
        } else {
            if (TextUtils.isEmpty(this.mTitle)) {
                hasTitleText = false;
            } else {
                hasTitleText = true;
            }
            if (hasTitleText) {
                this.mTitleView = (TextView) this.mWindow.findViewById(R.id.tv_title);
                this.mTitleView.setText(this.mTitle);
                haveTitle = true;
            } else {
                this.mWindow.findViewById(R.id.layout_title).setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
                haveTitle = false;
            }
        }
        return haveTitle;
    }

    /**
     * Fills the installed layout from the stored fields in this order: content, buttons, title,
     * custom view, then the list adapter.
     */
    private void setupView() {
        LinearLayout contentPanel = (LinearLayout) this.mWindow.findViewById(R.id.layout_content);
        setupContent(contentPanel);
        boolean hasButtons = setupButtons();
        LinearLayout topPanel = (LinearLayout) this.mWindow.findViewById(R.id.layout_topPanel);
        TypedArray attrs = this.mContext.obtainStyledAttributes(null, R$styleable.AlertDialog, android.R.attr.alertDialogStyle, 0);
        setupTitle(topPanel);
        View buttonPanel = this.mWindow.findViewById(R.id.layout_button);
        // setupButtons has already looked up all three buttons, so getButton still returns them
        // when this panel is hidden.
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
        FrameLayout customPanel = null;
        if (this.mView != null) {
            customPanel = (FrameLayout) this.mWindow.findViewById(R.id.customPanel);
            FrameLayout custom = (FrameLayout) this.mWindow.findViewById(R.id.custom);
            // The custom view fills the inner frame; padding is applied only when the
            // five-argument setView was used.
            custom.addView(this.mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (this.mViewSpacingSpecified) {
                custom.setPadding(this.mViewSpacingLeft, this.mViewSpacingTop, this.mViewSpacingRight, this.mViewSpacingBottom);
            }
            // With both a custom view and a list, weight 0 keeps the custom panel at its own
            // height so the list gets the remaining space.
            if (this.mListView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0.0f;
            }
        } else {
            this.mWindow.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }
        if (!(this.mListView == null || this.mAdapter == null)) {
            this.mListView.setAdapter(this.mAdapter);
            if (this.mCheckedItem > -1) {
                this.mListView.setItemChecked(this.mCheckedItem, true);
                this.mListView.setSelection(this.mCheckedItem);
            }
        }
        attrs.recycle();
    }

    /**
     * Context, dialog and window are fixed for the controller's life; the window is not touched
     * until installContent.
     */
    public MyAlertController(Context context, DialogInterface di, Window window) {
        this.mContext = context;
        this.mDialogInterface = di;
        this.mWindow = window;
        this.mHandler = new AlertButtonHandler(di);
    }

    /**
     * Maps DialogInterface button ids to the buttons found by setupButtons. It returns null before
     * installContent and for any other id.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                return this.mButtonNeutral;
            case DialogInterface.BUTTON_NEGATIVE:
                return this.mButtonNegative;
            case DialogInterface.BUTTON_POSITIVE:
                return this.mButtonPositive;
            default:
                return null;
        }
    }

    public ListView getListView() {
        return this.mListView;
    }

    /**
     * Must run after the setters whose values should appear, because setupView reads them once.
     * The feature request comes before setContentView because Android rejects feature requests
     * once content is set.
     */
    public void installContent() {
        this.mWindow.requestFeature(1);
        // The flag is set unless the custom view holds a text editor somewhere inside, as found by
        // canTextInput.
        if (this.mView == null || !canTextInput(this.mView)) {
            this.mWindow.setFlags(131072, 131072);
        }
        this.mWindow.setContentView(2130903091);
        DisplayMetrics metrics = new DisplayMetrics();
        this.mWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int dialog_width = metrics.widthPixels;
        int dialog_height = metrics.heightPixels;
        WindowManager.LayoutParams lp = this.mWindow.getAttributes();
        lp.gravity = 17;
        this.mWindow.setAttributes(lp);
        setupView();
    }

    /**
     * Lets the message scroll view consume the key, for example to scroll. It returns false before
     * installContent or when the scroll view does not use the event, so the dialog handles it
     * instead.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.mScrollView == null || !this.mScrollView.executeKeyEvent(event)) {
            return false;
        }
        return true;
    }

    /**
     * Same rule as onKeyDown, for key releases.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.mScrollView == null || !this.mScrollView.executeKeyEvent(event)) {
            return false;
        }
        return true;
    }

    /**
     * Stores the label and Message for one button id; an unknown id throws
     * IllegalArgumentException. A given msg is kept as is. Otherwise a listener is wrapped in a
     * Message from mHandler, with the button id as what and the listener as obj. With neither, the
     * Message stays null. Buttons already on screen are not changed here.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if (msg == null && listener != null) {
            msg = this.mHandler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                this.mButtonNeutralText = text;
                this.mButtonNeutralMessage = msg;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                this.mButtonPositiveText = text;
                this.mButtonPositiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                this.mButtonNegativeText = text;
                this.mButtonNegativeMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setCustomTitle(View customTitleView) {
        this.mCustomTitleView = customTitleView;
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        this.mForceInverseBackground = forceInverseBackground;
    }

    /**
     * Stored for installContent and, once the message view exists, also shown at once.
     */
    public void setMessage(CharSequence message) {
        this.mMessage = message;
        if (this.mMessageView != null) {
            this.mMessageView.setText(message);
        }
    }

    /**
     * Has no effect before installContent, because the size is not stored.
     */
    public void setMessageTextSize(float size) {
        if (this.mMessageView != null) {
            this.mMessageView.setTextSize(size);
        }
    }

    /**
     * The shown title changes only if installContent found non-empty title text; otherwise the
     * value is only stored.
     */
    public void setTitle(CharSequence title) {
        this.mTitle = title;
        if (this.mTitleView != null) {
            this.mTitleView.setText(title);
        }
    }

    /**
     * Clears the spacing flag so padding from an earlier five-argument call is not applied.
     */
    public void setView(View view) {
        this.mView = view;
        this.mViewSpacingSpecified = false;
    }

    /**
     * The spacing values are pixels passed straight to setPadding in left, top, right, bottom
     * order.
     */
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        this.mView = view;
        this.mViewSpacingSpecified = true;
        this.mViewSpacingLeft = viewSpacingLeft;
        this.mViewSpacingTop = viewSpacingTop;
        this.mViewSpacingRight = viewSpacingRight;
        this.mViewSpacingBottom = viewSpacingBottom;
    }
}
