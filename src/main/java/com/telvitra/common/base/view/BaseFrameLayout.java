package com.telvitra.common.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telvitra.common.listener.OnChildViewClickListener;

import org.xutils.x;

/**
 * A compound view: inflates layoutId() into itself, injects its views, then runs
 * initAttributeSet, initView and initListener. Child clicks go to the OnChildViewClickListener.
 */
public abstract class BaseFrameLayout extends FrameLayout {
    protected Context context;
    protected OnChildViewClickListener onChildViewClickListener;

    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(layoutId(), this, true);
        x.view().inject(this, this);
        initAttributeSet(attrs);
        initView();
        initListener();
    }

    protected abstract int layoutId();

    protected void initAttributeSet(AttributeSet attrs) {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        this.onChildViewClickListener = listener;
    }

    protected void onChildViewClick(View view, int action) {
        onChildViewClick(view, action, null);
    }

    protected void onChildViewClick(View view, int action, Object data) {
        if (onChildViewClickListener != null) {
            onChildViewClickListener.onChildViewClick(view, action, data);
        }
    }
}
