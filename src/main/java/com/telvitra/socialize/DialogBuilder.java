/*
 * Builds and immediately shows a customizable dialog around an inflated layout with a title bar, a
 * content container and a button bar. create inflates the layout and returns a Builder through
 * three narrow interfaces used in order: IDialogBuilder to place content, IConfigBuilder to set
 * gravity, width, background, layout mode and a cancel button, and IBuilder to build. The last
 * inflated view and its builder sit in static fields, so each create call replaces what back-press
 * handling sees. build sizes the window, applies the layout mode, shows the dialog and returns it.
 */
package com.telvitra.socialize;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;

/**
 * Use Dialog Show Anything Content
 */

public class DialogBuilder extends Dialog {
    /**
     * The builder's bgColor is handed to Dialog as its theme resource id, so setBgColor takes a
     * style id, as SocializeDialog passes one.
     */
    public DialogBuilder(Builder builder) {
        super(builder.context, builder.bgColor);
    }
    /**
     * Shared by every dialog; onBackPressed reads the back listener from the builder stored here.
     */
    static View inflatedView;
    static Builder builder;
    /**
     * Each call inflates a new layout_dialog view and wraps it in a fresh Builder; no Dialog
     * exists until build.
     */
    public static IDialogBuilder create(Context context) {
        inflatedView = View.inflate(context, R.layout.layout_dialog, null);
        builder = new Builder(inflatedView);
        return builder;
    }

    public interface IBuilder {
        public DialogBuilder build();
    }
    /**
     * Configures the dialog before it is built
     */
    public interface IConfigBuilder {
        IConfigBuilder setCancelListener(View.OnClickListener clickListener);

        IConfigBuilder setCanceledOnTouchOutside(boolean flag);

        IConfigBuilder setBgColor(int color);

        IConfigBuilder setGravity(int gravity);

        IConfigBuilder setWidth(int width);

        IConfigBuilder setRootBackground(int color);

        IConfigBuilder setLayoutMode(int type);

        public IBuilder getBuilder();
    }

    public interface IDialogBuilder {

        public IDialogBuilder setContentView(View contentView);

        public IConfigBuilder getConfig();
    }

    /**
     * Invoked after the default back handling, if set on the static builder.
     */
    public interface OnBackListener {
        public void onBack();
    }

    /**
     * One object implements all three stage interfaces, so each stage method returns this typed as
     * the next stage.
     */
    public static class Builder implements IBuilder, IConfigBuilder, IDialogBuilder {
        Context context;
        View view;
        TextView titleView;
        TextView okView;
        TextView cancelView;
        /**
         * If false, clicking a button does not dismiss the Dialog
         */
        boolean cancelable = true;
        /**
         * If false, cannot touch outside of Dialog for cancel
         */
        boolean canceledOnTouchOutside = true;
        int buttonCount = 0;
        View contentView;
        int bgColor;
        int gravity = Gravity.CENTER;
        /**
         * MATCH_PARENT acts as a marker here: build replaces it with 80% of the screen width.
         */
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        /**
         * Dialog content Position:
         * -2 title, Button and content; -3 content only;
         * -4 Button and content; -5 title and content
         */
        int layoutMode = -2;
        DialogBuilder dialog;
        LinearLayout titleLayout;
        FrameLayout containerLayout;
        View bottomLayout;
        View rootLayout;

        OnBackListener backListener;

        /**
         * Looks up the layout parts by id; ok and cancel start INVISIBLE, keeping their space
         * until setButton shows one.
         */
        Builder(View view) {
            context = view.getContext();
            this.view = view;
            titleView = (TextView) view.findViewById(R.id.title);
            okView = (TextView) view.findViewById(R.id.ok);
            okView.setVisibility(View.INVISIBLE);
            cancelView = (TextView) view.findViewById(R.id.cancel);
            cancelView.setVisibility(View.INVISIBLE);
            containerLayout = (FrameLayout) (view.findViewById(R.id.containerLayout));
            titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
            bottomLayout = view.findViewById(R.id.bottomLayout);
            rootLayout = view.findViewById(R.id.rootLayout);
        }

        @Override
        public DialogBuilder build() {
            // Exceptions are caught and logged, so the result is null if the DialogBuilder
            // constructor throws, or a dialog that may not be showing.
            try {
                dialog = new DialogBuilder(this);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Example: on a screen 1080 pixels wide the default gives (int)(1080 * 0.8) = 864
                // pixels; any other width is used as given.
                lp.width = (width == WindowManager.LayoutParams.MATCH_PARENT ? (int) (dm.widthPixels * 0.8) : width);// 宽度
                window.setGravity(gravity);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                applyLayoutMode();
                // setAttributes pushes the edited width to the window; changing lp alone does not
                // apply it.
                window.setAttributes(lp);
                dialog.show();
            } catch (Exception e) {
                Log.e("DialogBuilder", "Failed to build or show dialog", e);
            }
            return dialog;
        }

        /**
         * Sets visibility of the title, button and content sections from layoutMode; only -2 also
         * sets the root background to the socialize selector, replacing an earlier
         * setRootBackground, and any other value leaves the layout's own visibility untouched.
         */
        private void applyLayoutMode() {

            switch (layoutMode) {
                case -2: // title, Button and content
                    rootLayout.setBackgroundResource(R.drawable.dialog_socialize_selector);
                    titleLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.VISIBLE);
                    break;
                case -5: // title and content
                    titleLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.VISIBLE);
                    break;
                case -4: // Button and content
                    titleLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.VISIBLE);
                    break;
                case -3: // content only
                    titleLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public IConfigBuilder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        /**
         * Removes children from the container, then adds the view only if the container ended up
         * empty; a null view is never added. Returns the content stage so getConfig can follow.
         */
        @Override
        public IDialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            if (containerLayout != null && containerLayout.getChildCount() != 0) {
                for (int i = 0; i < containerLayout.getChildCount(); i++) {
                    containerLayout.removeViewAt(i);
                }
            }
            if (containerLayout.getChildCount() == 0 && contentView != null) {
                containerLayout.addView(contentView);
            }
            return this;
        }

        @Override
        public IConfigBuilder setCanceledOnTouchOutside(boolean flag) {
            canceledOnTouchOutside = flag;
            return this;
        }

        @Override
        public IConfigBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        @Override
        public IConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * applyLayoutMode acts on -2, -3, -4 and -5; other values are stored but change nothing.
         */
        @Override
        public IConfigBuilder setLayoutMode(int type) {
            this.layoutMode = type;
            return this;
        }

        /**
         * Sets the label and a click handler that first calls dismissDialog and then the caller's
         * listener, which may be null, then makes the button visible. Throws a RuntimeException
         * when the view is null or the label empty.
         */
        public void setButton(TextView view, String content, final View.OnClickListener clickListener) {
            buttonCount++;
            if (view != null && !TextUtils.isEmpty(content)) {
                if (!TextUtils.isEmpty(content)) {
                    view.setText(content);
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
                view.setVisibility(View.VISIBLE);

            } else {
                throw new RuntimeException("no find button or content is empty in contentView");
            }
        }

        /**
         * Applies the resource to the root view at once rather than at build, so layout mode -2
         * later overrides it.
         */
        @Override
        public IConfigBuilder setRootBackground(int drawable) {
            rootLayout.setBackgroundResource(drawable);
            return this;
        }

        /**
         * 是否主动移除
         */
        public void dismissDialog() {
            // Nothing happens before build, once the dialog is hidden, or while cancelable is
            // false.
            if (dialog != null && dialog.isShowing()) {
                if (cancelable) {
                    dialog.dismiss();
                }
            }
        }

        /**
         * Always shows the cancel button with a fixed label; the listener runs after the dismiss
         * and may be null.
         */
        @Override
        public IConfigBuilder setCancelListener(View.OnClickListener clickListener) {
            setButton(cancelView, "取消", clickListener);
            return this;
        }

        @Override
        public IBuilder getBuilder() {
            return this;
        }

        @Override
        public IConfigBuilder getConfig() {
            return this;
        }

    }

    /**
     * Dialog handles back first, then the listener on the static builder is called, which belongs
     * to the most recent create call, not necessarily this dialog.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (builder.backListener != null) {
            builder.backListener.onBack();
        }
    }
}
