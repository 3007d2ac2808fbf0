/*
 * Inflates the free_left layout into this view, wires the close button and sizes the banner to
 * 643x709dp. The banner image is chosen from a shortcut value read from a JSON file. In landscape
 * the screenshot button moves to the right edge. It is enabled only when `type` is not "xdfdf" and
 * ShotConfig allows screenshots; a stat records which way it went.
 */
package com.telvitra.ui;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.JsonUtils;
import com.telvitra.util.ShotConfig;
import com.telvitra.util.StatsUtils;

import org.json.JSONObject;

public class GameRunningFreeRootView extends LinearLayout {
	private ImageView bannerImage;

	public GameRunningFreeRootView(Context context, String type) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.free_left, this);
		RelativeLayout.LayoutParams rp;
		RelativeLayout mainLay = (RelativeLayout) findViewById(R.id.main_lay);
		DisplayUtils.spToPx(context, 23f);
		DisplayUtils.dpToPx(context, 66f);
		DisplayUtils.dpToPx(context, 66f);
		ImageView close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new CloseClickListener(this, context));
		bannerImage = (ImageView) findViewById(R.id.title_image);
		rp = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
		rp.width = DisplayUtils.dpToPx(context, 643);
		rp.height = DisplayUtils.dpToPx(context, 709);
		bannerImage.setLayoutParams(rp);

		// Values 0, 1 and 2 pick the left, right and up images; any other value keeps the image
		// from the layout.
		int shortcutType = getShortcutType();

		if (shortcutType == 0) { // 左
			bannerImage.setImageResource(R.drawable.shortcut_left);
		} else if (shortcutType == 1) { // 右
			bannerImage.setImageResource(R.drawable.shortcut_right);
		} else if (shortcutType == 2) { // 上
			bannerImage.setImageResource(R.drawable.shortcut_up);
		}

		TextView screenshot = (TextView) findViewById(R.id.screenshot);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = display.getRotation();
		// Rotations 1 and 3 are Surface.ROTATION_90 and ROTATION_270. The button is removed and
		// added back with new params so it sits on the right, vertically centred, 40dp from the
		// edge.
		if (rotation == 1 || rotation == 3) {
			// horizontal
			mainLay.removeView(screenshot);
			rp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rp.addRule(RelativeLayout.CENTER_VERTICAL);
			rp.rightMargin = DisplayUtils.dpToPx(context, 40);
			mainLay.addView(screenshot, rp);
		}

		// Records "1" when the button is wired and "0" when it is hidden, so every construction
		// logs one value.
		if (!type.equals("xdfdf")
				&& ShotConfig.getInstance().isScreenshotEnabled()) {
			StatsUtils.record("no_root_page_screenshot", "1");
			screenshot.setOnClickListener(new ScreenshotClickListener(this,
					context));
		} else {
			screenshot.setVisibility(View.GONE);
			StatsUtils.record("no_root_page_screenshot", "0");
		}
	}

	/**
	 * Returns 0 when the file does not parse, when "result" is non-zero, or when "shortcut" is
	 * absent. A missing "result" or "info" throws inside the try block and is caught, also leaving
	 * 0.
	 */
	private int getShortcutType() {
		int result = 0;
		JSONObject data = JsonUtils.parseObject(FileUtils
				.getScreenFrameJsonFile());

		if (data != null) {
			try {
				int error = data.getInt("result");

				if (error == 0) {
					JSONObject info = data.getJSONObject("info");
					result = info.optInt("shortcut", 0);
				}
			} catch (Exception e) {
                e.printStackTrace();
			}
		}
		return result;
	}
}
