/*
 * A loading indicator frame inflated from ly_comm_loader. Its message text can be changed while it
 * is shown, from a string resource id or a plain string.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseFrameLayout;

import org.xutils.view.annotation.ViewInject;

/**
 * 通用的加载提示效果。
 */
public class LoaderLayout extends BaseFrameLayout {

    /**
     * Protected, so subclasses in other packages can also reach the injected message view.
     */
    @ViewInject(R.id.msg_content)
    protected TextView msgContent;

    public LoaderLayout(Context context) {
        super(context);
    }

    public LoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_comm_loader;
    }

    public void setMsgContent(int resId) {
        // Treated as a string resource id by TextView, not as a number to display.
        msgContent.setText(resId);
    }

    public void setMsgContent(String msg) {
        msgContent.setText(msg);
    }
}
