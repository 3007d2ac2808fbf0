package com.telvitra.common.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.application.TelviTra;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.networkapi.ApiErrorHelper;

import org.xutils.x;

/**
 * Sets getContentView(), injects the @ViewInject/@Event members, binds the title bar (leftImage
 * goes back, titleText, rightText, rightImage, where the layout has them), then runs initView,
 * initListener and initData.
 */
public abstract class BaseActivity extends Activity {
    protected Context context;
    protected View rootView;
    protected ImageView leftImage;
    protected TextView titleText;
    protected TextView rightText;
    protected ImageView rightImage;
    private LoaderHelper loaderHelper;

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        TelviTra.getInstance().addActivity(this);
        rootView = getLayoutInflater().inflate(getContentView(), null);
        setContentView(rootView);
        leftImage = (ImageView) rootView.findViewById(R.id.leftImage);
        titleText = (TextView) rootView.findViewById(R.id.titleText);
        rightText = (TextView) rootView.findViewById(R.id.rightText);
        rightImage = (ImageView) rootView.findViewById(R.id.rightImage);
        x.view().inject(this, rootView);
        if (leftImage != null) {
            leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        onViewInjected();
        initView();
        initListener();
        initData();
    }

    /**
     * Runs between the injection and initView.
     */
    protected void onViewInjected() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public void showLoader() {
        showLoader("加载中...");
    }

    public void showLoader(String message) {
        if (loaderHelper == null) {
            loaderHelper = new LoaderHelper(this);
        }
        loaderHelper.show(message);
    }

    public void closeLoader() {
        if (loaderHelper != null) {
            loaderHelper.close();
        }
    }

    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    public void onToastError(Throwable ex) {
        closeLoader();
        ToastUtils.show(this, ApiErrorHelper.getMessage(ex));
    }

    /**
     * Left image of the title bar and the back key.
     */
    public void back() {
        beforeFinish();
        finish();
    }

    public void beforeFinish() {
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        closeLoader();
        TelviTra.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
