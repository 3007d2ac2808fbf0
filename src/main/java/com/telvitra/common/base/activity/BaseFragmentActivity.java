package com.telvitra.common.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.application.TelviTra;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.networkapi.ApiErrorHelper;

import org.xutils.x;

/**
 * Fragment host: sets getLayoutID(), injects the @ViewInject/@Event members, binds the title bar
 * (leftImage finishes, titleText, rightText, rightImage, where the layout has them), then runs
 * initView, initListener and initData.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
    protected Context context;
    protected View rootView;
    protected FragmentManager fragmentManager;
    protected ImageView leftImage;
    protected TextView titleText;
    protected TextView rightText;
    protected ImageView rightImage;
    private LoaderHelper loaderHelper;

    protected abstract int getLayoutID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the video player (fm.jiecao) looks its screen up as an AppCompatActivity
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        context = this;
        TelviTra.getInstance().addActivity(this);
        fragmentManager = getSupportFragmentManager();
        rootView = getLayoutInflater().inflate(getLayoutID(), null);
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
                    finish();
                }
            });
        }
        initView();
        initListener();
        initData();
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
        if (loaderHelper == null) {
            loaderHelper = new LoaderHelper(this);
        }
        loaderHelper.show("加载中...");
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

    public void next(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        closeLoader();
        TelviTra.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
