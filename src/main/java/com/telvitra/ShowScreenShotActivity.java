/*
 * Shows a captured screenshot inside a choice of device borders and saves the framed result as a
 * JPEG. onCreate decodes the path from the launching intent, or shows a loading screen until
 * onNewIntent supplies a readable file. Either way, layoutPreview then builds the page in code,
 * fills the frame list through loadFrames and selects an entry. Each gallery selection goes to
 * onItemSelected, which resizes the preview and uses the chosen border as its background. Saving
 * runs composeFrame on the selected frame and screenshot, undoes the preview's rotation of
 * landscape shots, writes the file, registers it with the media store and remembers the path for
 * that gallery position.
 */
package com.telvitra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.telvitra.service.MonitorService;
import com.telvitra.ui.KDialog;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.JsonUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.ToastUtils;
import com.telvitra.util.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowScreenShotActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

    /**
     * Created in layoutPreview and handed this activity's frames list, so both read the same
     * entries.
     */
    private ShowScreenShotActivity$ImageAdapter adapter;
    /**
     * Decoded from the intent's path; if it is wider than tall, layoutPreview replaces it with a
     * copy turned 90 degrees, so the preview is always portrait.
     */
    private Bitmap screenshot;
    /**
     * Index 0 is always the no-border entry from addNoneFrame; downloaded frames follow, or the
     * built-in default if none could be loaded.
     */
    private ArrayList frames = new ArrayList();
    /**
     * Set only by onItemSelected; saveBitmap reads its id and paddings, so a save needs a gallery
     * selection to have happened first.
     */
    FrameItem selectedFrame;
    Gallery gallery;
    String screenshotPath;
    float scaleFactor;
    int scaledWidth = 0;
    int scaledHeight = 0;
    /**
     * Gallery position chosen by loadFrames and applied by layoutPreview; it stays 0, the
     * no-border entry, when no frame matches.
     */
    int selectedIndex = 0;
    /**
     * 1 once layoutPreview has turned a landscape screenshot; saveBitmap then turns the composed
     * image back by -90 degrees.
     */
    int rotated = 0;
    RelativeLayout previewContainer;
    private ImageSwitcher imageSwitcher;
    int frameWidth;
    int frameHeight;
    /**
     * Set by the first successful save; from then on, onBackPressed leaves without the exit
     * dialog.
     */
    boolean saved = false;
    /**
     * Maps a gallery position (a boxed Integer) to the file written for it, so each frame is saved
     * once for as long as that file exists.
     */
    HashMap savedPaths = new HashMap();
    private DisplayMetrics displayMetrics;
    private Context appContext;
    /**
     * Portrait size of the display: onCreate swaps the metrics when the width exceeds the height.
     */
    int screenWidth;
    int screenHeight;
    private Handler handler = new Handler();
    /**
     * True once a screenshot has decoded; it gates onNewIntent and decides what the back key does.
     */
    private boolean hasScreenshot = false;
    /**
     * Read only from the launching intent; it is attached to every stats event.
     */
    private int screenshotType = 0;
    private RelativeLayout loadingLayout;

    /**
     * Builds a bitmap larger than the screenshot by the frame's paddings, stretches the nine-patch
     * over all of it and draws the screenshot at (paddingLeft, paddingTop). Example: a 720 x 1280
     * shot with the default frame (left 30, right 30, top 141, bottom 150) gives 780 x 1571. Any
     * Exception or OutOfMemoryError yields null, which saveBitmap treats as a failed save.
     */
    private Bitmap composeFrame(FrameItem frame, Bitmap bitmap) {
        Bitmap composedBitmap = null;

        try {
            int overWidth = bitmap.getWidth() + frame.paddingLeft + frame.paddingRight;
            int overHeight = bitmap.getHeight() + frame.paddingTop + frame.paddingBottom;

            // The frame's own nine-patch (a downloaded frame's file, or the default frame's asset),
            // as a drawable of its own, so the preview's background keeps its bounds.
            Drawable ninepatch = frame.ninePatch == null ? null : frame.ninePatch.getConstantState().newDrawable();
            composedBitmap = Bitmap.createBitmap(overWidth, overHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(composedBitmap);
            // With no nine-patch, the border stays transparent and only the screenshot is
            // drawn.
            if (ninepatch != null) {
                ninepatch.setBounds(0, 0, overWidth, overHeight);
                ninepatch.draw(canvas);
            }

            // Drawn after the border, unscaled and with no Paint, so the screenshot covers the
            // nine-patch's inner area.
            canvas.drawBitmap(bitmap, frame.paddingLeft, frame.paddingTop, null);
        } catch (Exception e) {
            composedBitmap = null;
        } catch (OutOfMemoryError e) {
            composedBitmap = null;
        }

        return composedBitmap;
    }

    /**
     * Returns a NinePatchDrawable only when the asset decodes and carries nine-patch chunk data,
     * and null otherwise. In the null case the default frame still keeps its paddings, so
     * composeFrame leaves a transparent margin of that size.
     */
    private Drawable loadNinePatch(Context context, String path) {
        Bitmap bitmap = FileUtils.loadAssetBitmap(context, path);
        NinePatchDrawable drawable = null;

        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null) {
                // The empty Rect is the padding argument, so the drawable reports no content
                // padding; the screenshot is placed by the frame's own padding fields instead.
                drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
            }
        }

        return drawable;
    }

    /**
     * saveFrame shows this only after dropping the stale entry from savedPaths, so a later save
     * for that position writes a new file.
     */
    final void showMissingFileDialog() {
        KDialog kDialog = new KDialog(this);
        kDialog.setTitle(R.string.file_missing_hint);
        kDialog.setSubMessage(R.string.file_missing_text);
        kDialog.setPositiveButton(R.string.file_save_again);
        kDialog.setNegativeButton(R.string.file_open_gallery);
        kDialog.setOnDialogListener(new MissingFileDialogListener(this, kDialog));
        kDialog.show();
    }

    /**
     * The first call for a gallery position writes a timestamped file, records it in savedPaths
     * and posts SaveDelayedRunnable after one second. Later calls for that position do nothing
     * while the file exists. If the file is gone, they forget the path and show the missing-file
     * dialog. A failed write shows a toast and records nothing, so the next call tries again.
     */
    final void saveFrame() {
        AppUtils.setOverlayEnabled(getApplicationContext(), false);

        int pos = gallery.getSelectedItemPosition();

        if (!savedPaths.containsKey(pos)) {
            SimpleDateFormat dateToString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // The pattern yields names of the form frame_yyyy-MM-dd-HH-mm-ss.jpg inside the
            // screenshots directory.
            String path = FileUtils.getScreenshotsDir() + "/frame_" + dateToString.format(new Date()) + ".jpg";

            Logger.info("save name is: " + path);
            boolean result = saveBitmap(getApplicationContext(), path);
            if (result) {
                savedPaths.put(pos, path);
                handler.postDelayed(new SaveDelayedRunnable(this, path, pos), 1000);
            } else {
                ToastUtils.makeText(appContext, getResources().getString(R.string.frame_save_failed), Toast.LENGTH_LONG).show();
            }
        } else {
            if (!DisplayUtils.fileExists(this, (String) savedPaths.get(pos))) {
                savedPaths.remove(pos);
                showMissingFileDialog();
            }
        }
    }

    /**
     * Returns true only when the path is non-empty, composeFrame succeeds and compress reports
     * success. The media-store insert and the scan broadcast run only in that case, and their own
     * failures do not change the result.
     */
    private boolean saveBitmap(Context context, String fileNameDest) {
        boolean result = false;

        if (!TextUtils.isEmpty(fileNameDest)) {

            // Recorded before composing, so the stored frame id changes even if the save then
            // fails; loadFrames uses it to preselect a frame next time.
            UserSession.setSelectedFrameId(selectedFrame.id);

            Bitmap bitmap = composeFrame(selectedFrame, screenshot);

            if (bitmap != null) {
                // Undoes the 90-degree turn from layoutPreview, so the saved file keeps the
                // screenshot's landscape orientation, with the border turned along with it.
                if (rotated == 1) {
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.setRotate(-90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                File nfile = new File(fileNameDest);

                try {
                    FileOutputStream out = new FileOutputStream(nfile);
                    // JPEG stores no alpha channel, so any transparent border pixels are flattened
                    // in the written file.
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    out.close();
                    if (compressed) {
                        saved = true;
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                // scan
                if (result) {
                    try {
                        // Adds a copy to the device's image store; an exception here is only
                        // logged, and the save still counts as done.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), nfile.getAbsolutePath(), nfile.getName(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + nfile.getAbsolutePath())));
                }
            }
        }

        return result;
    }

    /**
     * Takes the same save path as saveFrame but reports every outcome with a toast. For a position
     * that is already saved, it only says so: it neither checks that the file still exists nor
     * posts the delayed runnable.
     */
    final void saveFrameWithToast() {
        AppUtils.setOverlayEnabled(getApplicationContext(), false);

        int pos = gallery.getSelectedItemPosition();

        if (!savedPaths.containsKey(pos)) {
            SimpleDateFormat dateToString = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String path = FileUtils.getScreenshotsDir() + "/frame_" + dateToString.format(new Date()) + ".jpg";
            boolean result = saveBitmap(getApplicationContext(), path);

            if (result) {
                savedPaths.put(pos, path);
                ToastUtils.makeText(appContext, getResources().getString(R.string.frame_save_success), Toast.LENGTH_LONG).show();
            } else {
                ToastUtils.makeText(appContext, getResources().getString(R.string.frame_save_failed), Toast.LENGTH_LONG).show();
            }
        } else {
            ToastUtils.makeText(appContext, getResources().getString(R.string.frame_save_has_saved), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reached from onBackPressed when a screenshot is shown but nothing has been saved yet.
     */
    final void showExitDialog() {
        KDialog kDialog = new KDialog(this);
        kDialog.setSubMessage(R.string.close_screen_shot_hint);
        kDialog.setPositiveButton(R.string.frame_enter_draw_frame);
        kDialog.setNegativeButton(R.string.frame_ignore_draw_frame);
        kDialog.setOnDialogListener(new ScreenShotExitDialogListener(this, kDialog));
        kDialog.show();
    }

    /**
     * The no-border entry has no nine-patch and zero paddings, so composeFrame returns a plain
     * copy of the screenshot and onItemSelected clears the preview background.
     */
    private void addNoneFrame() {
        FrameItem frame = new FrameItem(this);
        frame.ninePatch = null;
        frame.thumbnail = FileUtils.loadAssetBitmap(appContext, "noneframe.png");
        // Label shown under this entry's thumbnail in the gallery.
        frame.name = "\u65e0";

        frame.paddingTop = 0;
        frame.paddingBottom = 0;
        frame.paddingLeft = 0;
        frame.paddingRight = 0;
        frames.add(frame);
    }

    /**
     * Built-in border, used only when no downloaded frame could be loaded. Its paddings are fixed
     * pixel insets, so composeFrame adds 60 to the width and 291 to the height.
     */
    private void addDefaultFrame() {
        FrameItem frameItem = new FrameItem(this);
        frameItem.ninePatch = loadNinePatch(this, "defaultnine.png");
        frameItem.thumbnail = FileUtils.loadAssetBitmap(appContext, "default.png");
        frameItem.name = "iphone";

        frameItem.paddingTop = 141;
        frameItem.paddingBottom = 150;
        frameItem.paddingLeft = 30;
        frameItem.paddingRight = 30;
        frames.add(frameItem);
    }

    /**
     * Builds the whole page in code: a 120 dp title bar with exit, draw and save controls, the
     * framed preview below it, and a 320 dp gallery strip at the bottom with arrow images on each
     * side. It runs at most once per activity instance, because onCreate and onNewIntent call it
     * only while hasScreenshot is still false and set that flag first. That keeps loadFrames from
     * appending the list twice.
     */
    private void layoutPreview() {

        if (screenshot == null) {
            return;
        }

        // Landscape shots are turned to portrait, e.g. 1920 x 1080 becomes 1080 x 1920, and
        // rotated records the turn for saveBitmap.
        if (screenshot.getWidth() > screenshot.getHeight()) {
            rotated = 1;
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setRotate(90);
            screenshot = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), screenshot.getHeight(), matrix, true);
        }

        float scale;
        float density = displayMetrics.density;
        // Density picks the preview scale: above 2 gives 0.51, above 1.5 up to 2 gives 0.64, and
        // anything else gives 0.91. On density 2.0, a 720 x 1280 shot becomes 460 x 819, since the
        // int casts truncate 460.8 and 819.2.
        if (density > 2){
            scale = 0.51f;
        }else if(density > 1.5){
            scale = 0.64f;
        }else{
            scale = 0.91f;
        }

        scaledWidth = (int) (screenshot.getWidth() * scale);
        scaledHeight = (int) (screenshot.getHeight() * scale);
        int titleTextSize = (int) DisplayUtils.spToPx(this, 36);
        RelativeLayout pageContainer = new RelativeLayout(this);
        pageContainer.setBackgroundColor(getResources().getColor(R.color.overall_background));
        // Replaces any earlier content view, including the loading layout built in onCreate.
        setContentView(pageContainer, new RelativeLayout.LayoutParams(screenWidth, screenHeight));

        // title bar
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(screenWidth, DisplayUtils.dpToPx(this, 120));
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        RelativeLayout titleBar = new RelativeLayout(this);
        // Id 100 is the anchor for the preview container's BELOW rule.
        titleBar.setId(100);
        pageContainer.addView(titleBar, layoutParams1);

        // left
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, 120), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        TextView leftText = new TextView(this);
        leftText.setText(getResources().getString(R.string.frame_exit));
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) titleTextSize);
        leftText.setGravity(Gravity.CENTER);
        leftText.setTextColor(Color.BLACK);
        leftText.setId(1000);

        titleBar.addView(leftText, layoutParams2);
        leftText.setOnClickListener(new TitleClickListener(this));

        // right
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, 120), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        TextView rightText = new TextView(this);
        rightText.setText(getResources().getString(R.string.frame_save));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) titleTextSize);
        rightText.setTextColor(Color.BLACK);
        rightText.setGravity(Gravity.CENTER);
        rightText.setId(2000);

        titleBar.addView(rightText, layoutParams3);
        rightText.setOnTouchListener(new ButtonTouchListener(this, rightText));

        // center
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, 390), DisplayUtils.dpToPx(this, 80));
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        TextView centerText = new TextView(this);
        centerText.setText(getResources().getString(R.string.frame_draw));
        centerText.setGravity(Gravity.CENTER);
        centerText.setTextColor(Color.WHITE);
        centerText.setBackgroundResource(R.drawable.center_btn_background);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) titleTextSize);

        titleBar.addView(centerText, layoutParams4);
        centerText.setOnTouchListener(new CenterTouchListener(this, centerText));

        // preview
        frameWidth = scaledWidth;
        frameHeight = scaledHeight;

        RelativeLayout previewContainer2 = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams5.addRule(RelativeLayout.BELOW, 100);
        layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
        pageContainer.addView(previewContainer2, layoutParams5);

        previewContainer = new RelativeLayout(this);
        // The scaled pixel counts are passed to dpToPx as dp values.
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, (float) frameWidth), DisplayUtils.dpToPx(this, (float) frameHeight));
        layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        previewContainer2.addView(previewContainer, layoutParams6);

        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, (float) scaledWidth), DisplayUtils.dpToPx(this, (float) scaledHeight));
        // makeView reads scaledWidth and scaledHeight, so the factory must be set after they are
        // computed above; setFactory builds both of the switcher's image views at once.
        imageSwitcher = new ImageSwitcher(this);
        imageSwitcher.setFactory(this);
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        previewContainer.addView(imageSwitcher, layoutParams7);
        previewContainer.setOnTouchListener(new PreviewTouchListener(this));

        // gallery
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 320));
        layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        RelativeLayout galleryContainer = new RelativeLayout(this);
        // Semi-transparent black behind the gallery strip.
        galleryContainer.setBackgroundColor(0x55000000);
        pageContainer.addView(galleryContainer, layoutParams8);

        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, 542), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams9.addRule(RelativeLayout.CENTER_HORIZONTAL);

        gallery = new Gallery(this);
        // Id 5000 anchors the arrow images' LEFT_OF and RIGHT_OF rules.
        gallery.setId(5000);
        // This activity is passed twice: once as the outer activity and once as the Context that
        // inflates the cells.
        adapter = new ShowScreenShotActivity$ImageAdapter(this, this);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(this);
        gallery.setSpacing(DisplayUtils.dpToPx(this, 30));

        galleryContainer.addView(gallery, layoutParams9);

        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Fills the space from the parent's left edge up to the gallery.
        layoutParams10.addRule(RelativeLayout.LEFT_OF, 5000);

        ImageView left = new ImageView(this);
        left.setScaleType(ImageView.ScaleType.CENTER);
        left.setImageResource(R.drawable.prev_btn_selector);
        galleryContainer.addView(left, layoutParams10);
        left.setOnClickListener(new PreviousClickListener(this));

        RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams11.addRule(RelativeLayout.RIGHT_OF, 5000);
        ImageView right = new ImageView(this);
        right.setScaleType(ImageView.ScaleType.CENTER);
        right.setImageResource(R.drawable.next_btn_selector);
        galleryContainer.addView(right, layoutParams11);
        right.setOnClickListener(new NextClickListener(this));

        // loadFrames appends to the frames field, which the adapter then shares. The selection is
        // then reported to onItemSelected, which sets selectedFrame and places the screenshot in
        // the preview.
        loadFrames();
        adapter.setFrames(frames);
        adapter.notifyDataSetChanged();
        gallery.setSelection(selectedIndex);
    }

    /**
     * Builds the frame list. The no-border entry comes first, then every JSON entry whose
     * thumbnail and nine-patch files are both on disk, and finally the built-in default if nothing
     * else was added. It also sets selectedIndex to the last added entry that either matches the
     * stored frame id or has default 1. For example, if position 1 matches the stored id and
     * position 2 has default 1, position 2 is selected.
     */
    private void loadFrames() {
        addNoneFrame();
        JSONObject jsonObject = JsonUtils.readJsonFile(FileUtils.getScreenFrameJsonFile());
        if (jsonObject != null) {
            try {
                // Any value other than 0 skips every entry, leaving only the no-border and default
                // frames.
                int error = jsonObject.getInt("result");
                if (error == 0) {
                    JSONObject info = jsonObject.getJSONObject("info");
                    // This local shadows the field, which is why the code below writes
                    // this.frames.
                    JSONArray frames = info.getJSONArray("frame");
                    if (frames != null && frames.length() > 0) {
                        for (int i = 0; i < frames.length(); i++) {
                            JSONObject object = frames.getJSONObject(i);
                            FrameItem item = new FrameItem(this);

                            // A missing or non-numeric key throws out of the whole loop into the
                            // catch below; entries already added stay, and the remaining ones are
                            // dropped.
                            int frameId = object.getInt("id");
                            // throws if the entry has no version
                            object.getInt("ver");
                            int selected = object.getInt("default");
                            int selectedId = UserSession.getSelectedFrameId();

                            // Entries lacking either the thumbnail file (.<id>.png) or the
                            // nine-patch file (.<id>nine.png) are skipped rather than treated as
                            // errors.
                            File f1 = new File(FileUtils.getUserinfoShotsDir() + File.separator + "." + frameId + ".png");
                            if (!f1.exists()) {
                                continue;
                            }

                            File f2 = new File(FileUtils.getUserinfoShotsDir() + File.separator + "." + frameId + "nine.png");
                            if (!f2.exists()) {
                                continue;
                            }

                            item.ninePatch = DisplayUtils.loadDrawable(this, FileUtils.getUserinfoShotsDir() + File.separator + "." + frameId + "nine.png");
                            item.thumbnail = FileUtils.loadFileBitmap(FileUtils.getUserinfoShotsDir() + File.separator + "." + frameId + ".png", false);
                            item.id = frameId;
                            item.name = object.getString("name");
                            item.paddingTop = object.getInt("top");
                            item.paddingBottom = object.getInt("bottom");
                            item.paddingLeft = object.getInt("left");
                            item.paddingRight = object.getInt("right");
                            item.zoom = object.getDouble("zoom");

                            this.frames.add(item);

                            // A stored id of -1 never counts as a match.
                            if ((selectedId != -1) && (selectedId == frameId)) {
                                selectedIndex = this.frames.size() - 1;
                            } else if (selected == 1) {
                                selectedIndex = this.frames.size() - 1;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A size of 1 means only the no-border entry was added, so the default border goes in at
        // position 1 while selectedIndex stays 0.
        if (this.frames != null && frames.size() <= 1) {
            addDefaultFrame();
        }
    }

    /**
     * Starts MonitorService with a command string in the grkeys1 extra; onBackPressed sends this
     * one on the way out, and onCreate sends its own value on entry.
     */
    final void sendMonitorCommand() {
        Intent intent = new Intent(this, MonitorService.class);
        intent.putExtra("grkeys1", "10|");
        startService(intent);
    }

    /**
     * Factory for the ImageSwitcher's two image views; FIT_CENTER fits the screenshot into the
     * scaled size without cropping.
     */
    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(this, (float) scaledWidth), DisplayUtils.dpToPx(this, (float) scaledHeight)));
        return imageView;
    }

    /**
     * Leaves at once when the framed shot has been saved or no screenshot is shown; otherwise it
     * asks first through showExitDialog.
     */
    @Override
    public void onBackPressed() {
        if (saved || !hasScreenshot) {
            super.onBackPressed();
            sendMonitorCommand();
            finish();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(0x400, 0x400);
        // set portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Sent before anything else, even when no screenshot is found afterwards.
        Intent grantIntent = new Intent(this, MonitorService.class);
        grantIntent.putExtra("grkeys1", "8|");
        startService(grantIntent);

        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The metrics can report landscape sizes, so the sides are swapped to make screenWidth the
        // shorter one; e.g. 1920 x 1080 gives width 1080 and height 1920.
        if (screenWidth > screenHeight) {
            screenHeight = displayMetrics.widthPixels;
            screenWidth = displayMetrics.heightPixels;
        }

        appContext = getApplicationContext();
        savedPaths.clear();

        Intent intent = getIntent();
        if (intent != null) {
            screenshotPath = intent.getStringExtra("screenshot_path");
            screenshotType = intent.getIntExtra("screenshot_type", 0);

            if (!TextUtils.isEmpty(screenshotPath)) {
                File file = new File(screenshotPath);
                // A missing file or a failed decode, including OutOfMemoryError, leaves
                // hasScreenshot false and falls through to the loading screen.
                if (file != null && file.exists()) {
                    try{
                        screenshot = BitmapFactory.decodeFile(screenshotPath);
                    }catch (OutOfMemoryError e){
                        screenshot = null;
                    }

                    if(screenshot != null){
                        hasScreenshot = true;
                        AppUtils.setOverlayEnabled(getApplicationContext(), false);

                        try {
                            // The raw screenshot is also registered with the media store and
                            // scanner, separately from any framed save.
                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + file.getAbsolutePath())));

                        layoutPreview();
                    }
                }
            }
        }

        // Placeholder page shown until onNewIntent delivers a readable screenshot; onNewIntent
        // relies on loadingLayout having been built here.
        if(!hasScreenshot){
            loadingLayout = new RelativeLayout(this);
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.overall_background));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                    screenHeight);
            setContentView(loadingLayout, layoutParams);

            ProgressBar progressBar = new ProgressBar(appContext);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Id 1000 anchors the hint text below the spinner.
            progressBar.setId(1000);
            loadingLayout.addView(progressBar, layoutParams2);

            TextView loadingText = new TextView(appContext);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.BELOW, 1000);
            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams3.topMargin = DisplayUtils.dpToPx(appContext, 40);
            loadingText.setGravity(Gravity.CENTER);
            loadingText.setTextColor(Color.BLACK);
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.spToPx(appContext, 34));
            loadingText.setText(R.string.load_image_hint);
            loadingLayout.addView(loadingText, layoutParams3);

            // The event name records which path was taken and carries screenshotType.
            StatsUtils.logEvent("loading_screenshot", screenshotType + "");
        }else{
            StatsUtils.logEvent("success_screenshot", screenshotType + "");
        }
    }

    /**
     * Resizes the preview container to the scaled screenshot plus the frame's paddings and sets
     * the frame's nine-patch as its background, which is null for the no-border entry. It then
     * re-adds the image switcher offset by paddingTop and paddingLeft, so the shot sits inside the
     * border.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        selectedFrame = (FrameItem) adapter.getFrames().get(pos);

        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
        layoutParams.width = DisplayUtils.dpToPx(this, (float) scaledWidth) + selectedFrame.paddingLeft + selectedFrame.paddingRight;
        layoutParams.height = DisplayUtils.dpToPx(this, (float) scaledHeight) + selectedFrame.paddingTop + selectedFrame.paddingBottom;

        previewContainer.setLayoutParams(layoutParams);

        if (selectedFrame != null) {
            previewContainer.setBackgroundDrawable(selectedFrame.ninePatch);
        }

        // Detaches the switcher so it can be added back with the new margins.
        previewContainer.removeAllViews();

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, (float) scaledWidth),
                DisplayUtils.dpToPx(this, (float) scaledHeight));

        layoutParams2.topMargin = selectedFrame.paddingTop;
        layoutParams2.leftMargin = selectedFrame.paddingLeft;
        previewContainer.addView(imageSwitcher, layoutParams2);
        // Setting the drawable on every selection replays the fade between the switcher's two
        // views.
        imageSwitcher.setImageDrawable(new BitmapDrawable(screenshot));
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }

    /**
     * Accepts a screenshot path only while none is shown. A decoded bitmap hides the loading
     * layout and goes through the same registration and layoutPreview steps as onCreate. A failed
     * decode leaves the loading screen up for the next intent. screenshot_type is not read again
     * here, so the stats event reuses the value from onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && !hasScreenshot) {
            screenshotPath = intent.getStringExtra("screenshot_path");

            if (!TextUtils.isEmpty(screenshotPath)) {
                File file = new File(screenshotPath);
                if (file != null && file.exists()) {
                    try{
                        screenshot = BitmapFactory.decodeFile(screenshotPath);
                    }catch (OutOfMemoryError e){
                        screenshot = null;
                    }


                    if(screenshot != null){
                        loadingLayout.setVisibility(View.GONE);

                        hasScreenshot = true;
                        AppUtils.setOverlayEnabled(getApplicationContext(), false);

                        try {
                            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + file.getAbsolutePath())));

                        layoutPreview();

                        StatsUtils.logEvent("success_screenshot", screenshotType + "");
                    }
                }
            }
        }
    }
}
