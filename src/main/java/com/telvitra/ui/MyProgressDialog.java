package com.telvitra.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * Setters called before onCreate store their values in the pending fields. onCreate replays them
 * once progressBar exists.
 */
public class MyProgressDialog extends MyAlertDialog {

    private static final int STYLE_SPINNER = 0;
    private static final int STYLE_HORIZONTAL = 1;

    private int style = STYLE_SPINNER;

    ProgressBar progressBar;
    private Handler handler;

    private Context context;

    /**
     * Useful only in horizontal mode.
     */
    NumberFormat percentFormat;

    private TextView messageView;

    private int pendingMax, pendingProgress, pendingSecondary;
    private int pendingIncrement, pendingSecondaryIncrement;
    private Drawable pendingProgressDrawable, pendingIndeterminateDrawable;
    private CharSequence pendingMessage;
    private boolean pendingIndeterminate;
    private boolean showing;

    public MyProgressDialog(Context context) {
        this(context, 2131361822);
        setProgressDrawable(context.getResources().getDrawable(2130837967));
        this.context = context;
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Notifies the handler of a progress change in horizontal mode.
     */
    private void sendUpdate() {
        if (style == STYLE_HORIZONTAL) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Sets the drawable that will be used as the progress indicator. If the
     * progress bar already exists, the drawable will be updated.
     *
     * @param d a Drawable instance, can be a LayerDrawable for achieving custom
     *          progress bar styles
     */
    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            pendingProgressDrawable = d;
        }
    }

    /**
     * Changes the message displayed by the dialog.
     *
     * @param message the message text
     */
    @Override
    public void setMessage(CharSequence message) {
        // In horizontal mode the text goes to the base alert message. In spinner mode it goes to
        // the layout's own TextView.
        if (progressBar != null) {
            if (style == STYLE_HORIZONTAL) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    /**
     * Sets whether the dialog is indeterminate or not. If the dialog is
     * indeterminate, it will not show any progress.
     *
     * @param indeterminate true to enable indeterminate mode, false to disable
     */
    public void setIndeterminateMode(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            pendingIndeterminate = indeterminate;
        }
    }

    /**
     * Sets the current progress.
     *
     * @param value the current progress
     */
    public void setProgressValue(int value) {
        // Gated on progressBar, like the other setters. Before onCreate the value is only kept in
        // pendingProgress.
        if (progressBar != null) {
            progressBar.setProgress(value);
            sendUpdate();
        } else {
            pendingProgress = value;
        }
    }

    /**
     * Sets the drawable that will be used as the indeterminate indicator. If the
     * progress bar already exists, the drawable will be updated.
     *
     * @param d a Drawable instance, can be an AnimationDrawable for rich
     *          animations.
     */
    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            pendingIndeterminateDrawable = d;
        }
    }

    /**
     * Sets the secondary progress.
     *
     * @param secondaryProgress the current value of secondary progress
     */
    public void setSecondaryProgressValue(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            sendUpdate();
        } else {
            pendingSecondary = secondaryProgress;
        }
    }

    /**
     * Sets the maximum value the progress can have.
     *
     * @param maxValue the maximum value that progress can have
     */
    public void setMaxValue(int maxValue) {
        if (progressBar != null) {
            progressBar.setMax(maxValue);
            sendUpdate();
        } else {
            pendingMax = maxValue;
        }
    }

    /**
     * Increments the current value of the progress.
     *
     * @param diff the quantity that the progress will be incremented
     */
    public void incrementProgress(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            sendUpdate();
        } else {
            // Increments made before creation add up. For example, +5 then +3 leaves
            // pendingIncrement at 8.
            pendingIncrement += diff;
        }
    }

    /**
     * Increments the current secondary progress value.
     *
     * @param secondaryDiff the amount by which the secondary progress will be incremented
     */
    public void incrementSecondaryProgress(int secondaryDiff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(secondaryDiff);
            sendUpdate();
        } else {
            pendingSecondaryIncrement += secondaryDiff;
        }
    }

    /**
     * Must be called before onCreate, which picks the layout and creates the handler from the
     * style. STYLE_HORIZONTAL is 1.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // progressBar is assigned before the replay so the setters below reach the bar instead of
        // the pending fields. Only positive numeric values are replayed, while the indeterminate
        // flag is always applied.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (style == STYLE_HORIZONTAL) {
            handler = new ProgressHandler(this);
            View view = inflater.inflate(2130903092, null);
            progressBar = (ProgressBar) view.findViewById(2131427466);
            // Whole percents only. For example, 0.456 formats as 46%.
            percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMaximumFractionDigits(0);
            setView(view);
        } else {
            View view = inflater.inflate(2130903093, null);
            progressBar = (ProgressBar) view.findViewById(2131427466);
            messageView = (TextView) view.findViewById(2131427413);
            messageView.setText(pendingMessage);
            setView(view);
        }
        if (pendingMax > 0) {
            setMaxValue(pendingMax);
        }
        if (pendingProgress > 0) {
            setProgressValue(pendingProgress);
        }
        if (pendingSecondary > 0) {
            setSecondaryProgressValue(pendingSecondary);
        }
        if (pendingIncrement > 0) {
            incrementProgress(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgress(pendingSecondaryIncrement);
        }
        if (pendingProgressDrawable != null) {
            setProgressDrawable(pendingProgressDrawable);
        }
        if (pendingIndeterminateDrawable != null) {
            setIndeterminateDrawable(pendingIndeterminateDrawable);
        }
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        setIndeterminateMode(pendingIndeterminate);
        sendUpdate();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the dialog as showing.
        showing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        showing = false;
    }

}
