/*
 * A dialog with a title, message, optional list and up to two buttons, configured through chained
 * setters before show. The constructor inflates popup_dialog or a supplied layout, looks up every
 * part by id and wires list clicks; each setter reveals the part it fills. Positive closes (the
 * positive button or a list pick without that button) report true with the selected position and
 * the checked array. cancel reports false with resultCode: -2 for the negative button, -3 for an
 * outside tap when cancelable, and otherwise the value reset to -1 by show.
 */
package com.telvitra.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.cool.CoolUtils;

public class KDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Resources resources;

    /** 主窗口。 */
    private View mainWindow;
    private LinearLayout layout;
    /** 标题。 */
    private TextView titleView;
    /** 列表。 */
    private ListView listView;
    /** 按钮布局。 */
    private View buttonLayout;
    /** 确定按钮。 */
    private Button positiveButton;
    /** 拒绝按钮。 */
    private Button negativeButton;

    private ScrollView scrollView;
    private TextView messageView, message2View;
    private View buttonDivider;
    private CheckBox checkBox;
    /**
     * Mirrors setCancelable. Only when this is true does a tap on main_window cancel the dialog.
     */
    private boolean cancelable = false;
    /**
     * In multi-choice mode, onItemClick writes into checkedItems, which must then hold an entry
     * for each list row.
     */
    private boolean multiChoice = false;
    private boolean[] checkedItems = null;
    /**
     * -1 means nothing has been chosen. A single-choice list click sets it, and it is reported on
     * a positive close.
     */
    private int selectedPosition = -1;
    /** 选中的事件代码。 */
    private int resultCode = -1;
    private KDialogListener listener = null;

    public KDialog(Context context, int layout) {
        super(context, R.style.DialogDefault);
        // A window feature must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        resources = context.getResources();
        // 0 selects the default popup_dialog. A custom layout is expected to contain the ids
        // looked up below.
        setContentView(layout == 0 ? R.layout.popup_dialog : layout);
        mainWindow = findViewById(R.id.main_window);
        this.layout = (LinearLayout) findViewById(R.id.layout);
        titleView = (TextView) findViewById(android.R.id.title);
        listView = (ListView) findViewById(android.R.id.list);
        buttonLayout = findViewById(R.id.button_layout);
        // In these layouts, button3 is the positive button and button1 the negative one.
        positiveButton = (Button) findViewById(android.R.id.button3);
        negativeButton = (Button) findViewById(android.R.id.button1);
        scrollView = (ScrollView) findViewById(R.id.scroll_txt);
        messageView = (TextView) findViewById(android.R.id.message);
        message2View = (TextView) findViewById(R.id.message2);
        buttonDivider = findViewById(R.id.button_seg);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        // The layout may have no list; in that case no item listener is attached.
        if (listView != null) {
            listView.setOnItemClickListener(this);
        }
    }

    public KDialog(Context context) {
        this(context, 0);
    }

    public KDialog setPositiveButton(int text) {
        // Resolves the string through the Resources saved in the constructor.
        return setPositiveButton(resources.getString(text));
    }

    public KDialog setPositiveButton(String text) {
        // Showing either button also reveals the shared button layout. Both buttons' clicks come
        // back to onClick.
        buttonLayout.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(this);
        return this;
    }

    public KDialog setNegativeButton(int id) {
        return setNegativeButton(resources.getString(id));
    }

    public KDialog setNegativeButton(String text) {
        buttonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(this);
        return this;
    }

    public KDialog setMessage(int id) {
        return setMessage(resources.getString(id));
    }

    public KDialog setMessage(String text) {
        // Text over 140 characters gets a scroll area with a fixed height of
        // CoolUtils.scaleToPixels(700), so long text scrolls instead of growing the dialog.
        // Shorter, empty or null text keeps the layout's height.
        if (!TextUtils.isEmpty(text) && text.length() > 140) {
            ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
            lp.height = CoolUtils.scaleToPixels(getContext(), 700);
            scrollView.setLayoutParams(lp);
        }
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(text);
        return this;
    }

    @Override
    public void show() {
        try {
            // Resetting here makes a cancel that follows no button tap report -1 rather than a
            // code left over from an earlier showing.
            resultCode = -1;
            // Any exception from super.show is swallowed, so the dialog may not appear and the
            // caller gets no error.
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolls to selectedPosition only for a visible single-choice list.
        if (listView.getVisibility() == View.VISIBLE && listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            listView.setSelection(selectedPosition);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps reach onClick through main_window. The inner layout also gets this
        // listener, so taps inside it match no branch in onClick and do not count as outside taps.
        mainWindow.setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Shows the layout's own title view, since the window has no title feature.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * Positive closes pass the selection state; negative ones pass resultCode and a null array.
     */
    private final void notifyListener(boolean positive) {
        if (listener != null) {
            if (positive) {
                listener.onDialogClosed(true, selectedPosition, checkedItems);
            } else {
                listener.onDialogClosed(false, resultCode, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_window) {
            if (cancelable) {
                resultCode = -3;
                cancel();
            }
        } else if (v == positiveButton) {
            // The listener hears the positive result before dismiss. dismiss does not go through
            // cancel, so no second, negative notification follows.
            notifyListener(true);
            dismiss();
        } else if (v == negativeButton) {
            // -2 marks the negative button; cancel then reports it to the listener.
            resultCode = -2;
            cancel();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        // Keeps the local flag in step with Dialog's own flag, which controls back-key cancelling.
        super.setCancelable(flag);
        cancelable = flag;
    }

    public KDialog setDialogListener(KDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void cancel() {
        // Every cancel, including one from the back key, notifies the listener with false and the
        // current resultCode before closing.
        notifyListener(false);
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (multiChoice) {
            // Stores the check state the ListView has already toggled for this row.
            checkedItems[position] = listView.isItemChecked(position);
        } else {
            selectedPosition = position;
        }
        // Without a visible positive button, a list tap confirms the choice at once: it notifies
        // with true and closes. With the button shown, the choice waits for the button.
        if (positiveButton == null || positiveButton.getVisibility() != View.VISIBLE) {
            notifyListener(true);
            dismiss();
        }
    }

    //////////////////////////////////////////////////////////////////////
    //                       Listener                                   //
    //////////////////////////////////////////////////////////////////////

    public interface KDialogListener {
        /**
         * When positive is true, resultCode holds selectedPosition and checkedItems holds the
         * multi-choice state. When positive is false, resultCode is -1, -2 or -3 and checkedItems
         * is null.
         */
        void onDialogClosed(boolean positive, int resultCode, boolean[] checkedItems);
    }
}
