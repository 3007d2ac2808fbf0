/*
 * Shows one image full-screen in a zoomable PhotoView, loading the path passed in the "IMGS_BIG"
 * argument through Universal Image Loader. A placeholder and progress view stay up until the load
 * completes; the completion callback then swaps the scale type and enables a long-press action
 * sheet. The sheet's save button writes the displayed bitmap as a JPEG under DCIM, and cancel only
 * closes the sheet. The dialog field is shared by showActionSheet, onClick and onDestroy. A single
 * tap finishes the host activity with result code 1 and the "IMG_BIG_INDEX" extra.
 */
package com.telvitra.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.fragment.BaseControllerFragment;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.view.MyProgressView;
import com.telvitra.view.photo.PhotoView;
import com.telvitra.view.photo.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.view.annotation.ViewInject;

public class ShowBigImageFragment extends BaseControllerFragment implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

    @ViewInject(R.id.imv_big)
    protected PhotoView bigImage;

    @ViewInject(R.id.view_progress)
    protected MyProgressView progressView;

    /**
     * Read from the "IMG_BIG_INDEX" argument and sent back unchanged in onViewTap so the caller
     * can tell which image was being viewed.
     */
    private int index;       //单前图片所在的index

    /**
     * Holds the most recent action sheet; each long press replaces it, and onClick and onDestroy
     * dismiss whichever one it points to.
     */
    private Dialog dialog;

    @Override
    protected int getLayoutID() {
        return R.layout.item_showbigimage;
    }

    @Override
    protected void initView() {
        super.initView();
        String path = getArguments().getString("IMGS_BIG");
        index = getArguments().getInt("IMG_BIG_INDEX");
        progressView.setVisibility(View.VISIBLE);
        // CENTER_INSIDE keeps the placeholder at its own size; onImageReady switches to FIT_CENTER
        // once the real bitmap is in place.
        bigImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bigImage.setImageResource(R.mipmap.default_image);
        loadImage(path);
    }

    private void loadImage(String path) {
        ImageLoader.getInstance().displayImage(path, bigImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Only the completion callback changes the UI; the other three callbacks do
                // nothing.
                onImageReady();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void onImageReady() {//文件加载完成后
        progressView.setVisibility(View.GONE);
        bigImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The long-press menu is attached only after a successful load, so the placeholder can
        // never be offered for saving.
        bigImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ly_actionsheet_dialog, null);
                TextView saveImage = (TextView) contentView.findViewById(R.id.tv_save_image);
                TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                saveImage.setOnClickListener(ShowBigImageFragment.this);
                cancel.setOnClickListener(ShowBigImageFragment.this);
                showActionSheet(contentView);
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        bigImage.setOnViewTapListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save_image:
                // Only a BitmapDrawable exposes a Bitmap to write; any other drawable saves
                // nothing, but the sheet is still dismissed below.
                if (bigImage.getDrawable() instanceof BitmapDrawable) {
                    saveBitmap(((BitmapDrawable) bigImage.getDrawable()).getBitmap());
                }
                break;
            case R.id.tv_cancel:
                break;
        }
        // Runs for both buttons, so either choice closes the sheet; the isFinishing check avoids
        // dismissing against an activity that is going away.
        if (dialog != null && dialog.isShowing() && !getActivity().isFinishing()) {
            dialog.dismiss();
        }
    }

    private void showActionSheet(View view) {
        if (!getActivity().isFinishing()) {
            // A fresh dialog is built on every long press.
            dialog = new Dialog(context, R.style.DialogBottom);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Makes the sheet span the full screen width, anchors it to the bottom and dims what
            // is behind it by half.
            layoutParams.width = DisplayUtil.getScreenWidth(getActivity());
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Prefers DCIM/Camera; if it is missing, the path falls back to DCIM itself.
            String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
            File camera = new File(path);
            if (!camera.exists()) {//部分手机没有Camrea
                path = Environment.getExternalStorageDirectory() + "/DCIM";
            }
            File newFile = new File(path);
            if (!newFile.exists()) { //部分手机没有DCIM文件夹
                // mkdir creates only this last level and does not create missing parents.
                newFile.mkdir();
            }
            // The name is the current millisecond timestamp plus ".jpg", so saves made in
            // different milliseconds get different files.
            String imgFileName = System.currentTimeMillis() + ".jpg";
            File file = new File(newFile, imgFileName);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // Quality 100 writes the JPEG at maximum quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.show(context, "图片保存失败");
                // Returning on failure skips the media scan and the success toast; the finally
                // block still closes the stream.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show(context, "图片保存失败");
                return;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Asks the media scanner to index the saved file so the picture shows up in gallery apps.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastUtils.show(context, "图片保存成功");
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        Intent data = new Intent();
        data.putExtra("IMG_BIG_INDEX", index);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Result code 1 plus the index lets the launching activity restore its position; the
            // fade-out transition must be set right after finish to take effect.
            getActivity().setResult(1, data);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_stay, R.anim.alpha_out);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-open sheet from outliving the fragment's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
