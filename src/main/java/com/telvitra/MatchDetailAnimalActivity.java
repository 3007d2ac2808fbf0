/*
 * Shows a detail page in the inherited web view for the item passed in the launching intent, and
 * drives one action button whose look follows downloadState (3001 to 3004). onCreate sizes the
 * views, reads the item and launch mode, picks a starting state from the launch mode and whether
 * the item's APK file exists, then loads the page. It also registers download and app-change
 * listeners, which onDestroy removes. hideProgress starts a download by setting state 3002 and
 * queuing a task with the shared DownloadManager; in this class it is called from
 * onDownloadRequest and retryAfterResult. onResume re-checks the APK file, redraws the button,
 * makes it invisible and posts DeferredUpdateTask.
 */
package com.telvitra;

import android.view.View;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.ui.KDialog;
import com.telvitra.util.AppChangedObserve;
import com.telvitra.util.AppManager;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;
import unnamed.AppInfo;

public class MatchDetailAnimalActivity extends BaseWebviewActivity {
    private int launchMode;
    private TextView statusText;
    TextView progressText;
    private DownloadManager downloader;
    Handler handler = new Handler();
    RelativeLayout actionLayout;
    AppInfo animalInfo;
    int downloadState;
    ImageView posterImage;
    DownloadTask.TaskListener downloadListener;
    AppChangedObserve.AppChangedListener appChangedListener;
    RelativeLayout.LayoutParams progressLayoutParams;
    private String loadingMessage = "";

    /**
     * 3002 is the only state that shows progressText, and it has its own text colour and
     * background; 3001, 3003 and 3004 hide progressText, share the other colour and background,
     * and differ only in text. Any other value, including the default 0, changes nothing.
     */
    void updateStatusView(int downloadState) {
        if (downloadState == 3001) {
            this.progressText.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(getResources().getString(2131296672));
            this.statusText.setTextColor(getResources().getColor(2131099783));
            this.actionLayout.setBackgroundResource(2130837625);
        } else if (downloadState == 3002) {
            this.progressText.setVisibility(View.VISIBLE);
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(getResources().getString(2131296673));
            this.statusText.setTextColor(getResources().getColor(2131099782));
            this.actionLayout.setBackgroundResource(2130837624);
        } else if (downloadState == 3003) {
            this.progressText.setVisibility(View.GONE);
            // Collapses progressText to zero width so a later 3002 starts from width 0.
            this.progressLayoutParams.width = 0;
            this.progressText.setLayoutParams(this.progressLayoutParams);
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(getResources().getString(2131296674));
            this.statusText.setTextColor(getResources().getColor(2131099783));
            this.actionLayout.setBackgroundResource(2130837625);
        } else if (downloadState == 3004) {
            this.progressText.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(getResources().getString(2131296675));
            this.statusText.setTextColor(getResources().getColor(2131099783));
            this.actionLayout.setBackgroundResource(2130837625);
        }
    }

    /**
     * A two-button dialog whose choices are handled by WifiDialogListener, which is given this
     * activity but not the dialog.
     */
    private void showWifiDialog(Context context) {
        KDialog dialog = new KDialog(context);
        dialog.setTitle(2131296369);
        dialog.setMessage(2131296335);
        dialog.setPrimaryButton(2131296336);
        dialog.setSecondaryButton(2131296337);

        dialog.setButtonListener(new WifiDialogListener(this));
        dialog.show();
    }

    /**
     * Records which branch onDownloadRequest took: true means the download starts at once, false
     * means it waits on the Wi-Fi dialog.
     */
    private boolean downloadPending = false;

    /**
     * With no download URL, reason 0 is logged and nothing else happens. If canDownload is true, a
     * mobile connection combined with shouldConfirmDownload shows the Wi-Fi dialog, and every
     * other case starts the download through hideProgress. If canDownload is false, the first
     * failing check is logged: reason 1 when offline, otherwise reason 2 when storage is
     * unavailable. If both checks pass, nothing is logged.
     */
    void onDownloadRequest(AppInfo animal) {
        if (animal.downloadUrl != null) {
            if (DisplayUtils.canDownload(this)) {
                if (AppUtils.isMobileNetwork(this) && DisplayUtils.shouldConfirmDownload()) {
                    downloadPending = false;
                    showWifiDialog(this);
                } else {
                    downloadPending = true;
                }
                if (downloadPending) {
                    hideProgress();
                }
            } else if (!AppUtils.isNetworkConnected(this)) {
                StatsUtils.onEvent("dlgame_not_start", "1");
            } else if (!AppUtils.isStorageAvailable()) {
                StatsUtils.onEvent("dlgame_not_start", "2");
            }
        } else {
            StatsUtils.onEvent("dlgame_not_start", "0");
        }
    }

    /**
     * Sets state 3002, queues a task keyed by appId and redraws the button. The channel is
     * appended to the URL, so .../get?id=7 becomes .../get?id=7&channel= followed by
     * AppUtils.getChannel(). The target file name comes from FileUtils.getApkFile, the same file
     * whose existence onCreate and onResume test.
     */
    void hideProgress() {
        this.downloadState = 3002;
        this.downloader.addTask(this.animalInfo.appId, this.animalInfo.downloadUrl + "&channel=" + AppUtils.getChannel(), FileUtils.getDownloadDir(), FileUtils.getApkFile(this.animalInfo).getName(), true, true, false);
        this.updateStatusView(this.downloadState);
    }

    void retryAfterResult(int resultCode) {
        // RESULT_OK starts nothing when AppUtils.isDownloadAllowed()
        // is false, and every other result code starts the download.
        if ((resultCode == RESULT_OK) && (!AppUtils.isDownloadAllowed())) return;
        this.hideProgress();
    }

    /**
     * Unlike showWifiDialog, this listener is given both the item and the dialog.
     */
    void showDownloadConfirm(final AppInfo animal) {
        KDialog dialog = new KDialog(this);
        dialog.setTitle(2131296490);
        dialog.setMessage(2131296499);
        dialog.setPrimaryButton(2131296501);
        dialog.setSecondaryButton(2131296502);
        dialog.setButtonListener(new DownloadConfirmListener(this, animal, dialog));
        dialog.show();
    }

    /**
     * Records the prompt before building the dialog. show() comes before setContentView because an
     * AlertDialog installs its own layout when it is first shown, and setting the window content
     * afterwards replaces it. The close button gets CloseDialogListener; the other button gets
     * RetryDownloadListener with the item. The stats value is the package name and its description
     * joined by a colon.
     */
    final void showUnsupportedDialog(AppInfo animal) {
        UserSession.recordUnsupportedPrompt();
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window confirmContentView = dialog.getWindow();
        confirmContentView.setContentView(2130903134);
        Button closeButton = (Button) confirmContentView.findViewById(2131428461);
        Button closeConfirmButton = (Button) confirmContentView.findViewById(2131428460);
        closeButton.setOnClickListener(new CloseDialogListener(this, dialog));
        closeConfirmButton.setOnClickListener(new RetryDownloadListener(this, animal, dialog));
        StatsUtils.onEvent("no_support_dlg", animal.packageName + ":" + AppUtils.describePackage(animal.packageName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent i = getIntent();
        // This class never calls setContentView, so every findViewById below depends on the
        // content set up by the base onCreate, which runs after layoutId is assigned.
        this.layoutId = 2130903089;
        super.onCreate(savedInstanceState);
        RelativeLayout header = (RelativeLayout) findViewById(2131427825);
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) header.getLayoutParams();
        headerParams.height = DisplayUtils.scaleSize(this, 94);
        header.setLayoutParams(headerParams);
        DisplayUtils.applyBackground(header, 2130837617, -1389419);
        RelativeLayout leftHeaderBtnHostLl = (RelativeLayout) findViewById(2131427867);
        RelativeLayout.LayoutParams leftHeaderBtnHostLp = (RelativeLayout.LayoutParams) leftHeaderBtnHostLl.getLayoutParams();
        leftHeaderBtnHostLp.width = DisplayUtils.scaleSize(this, 140);
        leftHeaderBtnHostLp.height = DisplayUtils.scaleSize(this, 94);
        leftHeaderBtnHostLl.setLayoutParams(leftHeaderBtnHostLp);
        ImageView leftBackContentIv = (ImageView) findViewById(2131427868);
        RelativeLayout.LayoutParams leftBackContentIvParams = (RelativeLayout.LayoutParams) leftBackContentIv.getLayoutParams();
        leftBackContentIvParams.width = DisplayUtils.scaleSize(this, 98);
        leftBackContentIvParams.height = DisplayUtils.scaleSize(this, 41);
        leftBackContentIvParams.rightMargin = DisplayUtils.scaleSize(this, 12);
        leftBackContentIvParams.leftMargin = DisplayUtils.scaleSize(this, 30);
        leftBackContentIvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftBackContentIv.setLayoutParams(leftBackContentIvParams);
        leftBackContentIv.setBackgroundResource(2130837668);
        RelativeLayout leftBackTvHostLl = (RelativeLayout) findViewById(2131427869);
        leftBackTvHostLl.setVisibility(View.GONE);
        TextView headerTitle = (TextView) findViewById(2131427410);
        // Size unit 2 is TypedValue.COMPLEX_UNIT_SP, the same unit used for the status text below.
        headerTitle.setTextSize(2, DisplayUtils.scaleTextSize(this, 36));
        headerTitle.setText(this.getResources().getString(2131296676));
        headerTitle.setTextColor(this.getResources().getColor(2131099781));
        headerTitle.setVisibility(View.VISIBLE);
        ImageView appIconIv = (ImageView) findViewById(2131427922);
        RelativeLayout.LayoutParams appIconIvLayoutParams = (RelativeLayout.LayoutParams) appIconIv.getLayoutParams();
        appIconIvLayoutParams.width = DisplayUtils.scaleSize(this, 388);
        appIconIvLayoutParams.height = DisplayUtils.scaleSize(this, 523);
        appIconIv.setLayoutParams(appIconIvLayoutParams);
        this.posterImage = (ImageView) findViewById(2131428210);
        RelativeLayout.LayoutParams posterImageParams = (RelativeLayout.LayoutParams) posterImage.getLayoutParams();
        posterImageParams.height = DisplayUtils.scaleSize(this, 410);
        posterImage.setLayoutParams(posterImageParams);
        ImageView moreIv = (ImageView) findViewById(R.id.look_more_iv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreIv.getLayoutParams();
        params.height = DisplayUtils.scaleSize(this, 49);
        params.bottomMargin = DisplayUtils.scaleSize(this, 29);
        moreIv.setLayoutParams(params);
        // The web view is configured only when the inherited field is set.
        if (this.webView != null) {
            RelativeLayout.LayoutParams wvLayoutParams = (RelativeLayout.LayoutParams) this.webView.getLayoutParams();
            wvLayoutParams.width = DisplayUtils.scaleSize(this, 615);
            wvLayoutParams.height = DisplayUtils.scaleSize(this, 654);
            wvLayoutParams.topMargin = DisplayUtils.scaleSize(this, 214);
            wvLayoutParams.bottomMargin = DisplayUtils.scaleSize(this, 77);
            this.webView.setLayoutParams(wvLayoutParams);
            this.webView.setPadding(DisplayUtils.scaleSize(this, 50), 0, DisplayUtils.scaleSize(this, 50), 0);
            // Colour 0 is fully transparent, so the layout behind shows through the page.
            this.webView.setBackgroundColor(0);
            this.webView.getSettings().setBuiltInZoomControls(false);
            this.webView.getSettings().setSupportZoom(false);
            this.webView.getSettings().setDisplayZoomControls(false);
            // Overscroll mode 2 is View.OVER_SCROLL_NEVER, scrollbar style 0x02000000 is
            // SCROLLBARS_OUTSIDE_OVERLAY, and cache mode 2 is WebSettings.LOAD_NO_CACHE, so the
            // page is always fetched from the network.
            this.webView.setOverScrollMode(2);
            this.webView.setScrollBarStyle(0x02000000);
            this.webView.getSettings().setCacheMode(2);
            this.webView.setDrawingCacheEnabled(true);
            this.webView.getSettings().setUseWideViewPort(false);
            this.webView.setHorizontalScrollBarEnabled(false);
        }
        this.actionLayout = (RelativeLayout) findViewById(2131428211);
        RelativeLayout.LayoutParams actionLayoutParams = (RelativeLayout.LayoutParams) actionLayout.getLayoutParams();
        actionLayoutParams.width = DisplayUtils.scaleSize(this, 480);
        actionLayoutParams.height = DisplayUtils.scaleSize(this, 76);
        actionLayoutParams.bottomMargin = DisplayUtils.scaleSize(this, 117);
        actionLayout.setLayoutParams(actionLayoutParams);
        this.statusText = (TextView) findViewById(2131428213);
        statusText.setTextSize(2, DisplayUtils.scaleTextSize(this, 36));
        this.progressText = (TextView) findViewById(2131428212);
        this.progressLayoutParams = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
        // progressText starts at zero width, and state 3003 resets it to zero again.
        this.progressLayoutParams.width = 0;
        this.progressLayoutParams.height = DisplayUtils.scaleSize(this, 55);
        this.progressText.setLayoutParams(this.progressLayoutParams);
        if (i != null) {
            // launchMode is 0 when the extra is absent.
            this.launchMode = i.getIntExtra("keys26", 0);
            this.animalInfo = (AppInfo) i.getSerializableExtra("keys27");
            this.url = animalInfo.detailUrl;
            if (this.url != null) {
                this.url = this.url.replace(".htm", "_s.htm");
            }
            // Modes 2 and 3 give 3004, and mode 1 gives 3003 or 3001 depending on the APK file;
            // any other mode leaves downloadState at 0, which updateStatusView ignores.
            if (this.launchMode == 2) {
                this.downloadState = 3004;
            } else if (this.launchMode == 3) {
                this.downloadState = 3004;
            } else if (this.launchMode == 1) {
                if (FileUtils.getApkFile(this.animalInfo).exists()) {
                    this.downloadState = 3003;
                } else {
                    this.downloadState = 3001;
                }
            }
            // Records load on a separate thread while the page load starts on this one.
            new RecordLoaderThread(this).start();
            super.loadPage();
        }
        // Both listeners are built with this activity and registered with shared singletons;
        // onDestroy removes them.
        this.downloadListener = new DownloadStateListener(this);
        this.downloader = DownloadManager.getInstance();
        this.downloader.addListener(this.downloadListener);
        this.appChangedListener = new AppChangeListener(this);
        AppManager.getInstance().registerListener(this, this.appChangedListener);
        this.actionLayout.setOnClickListener(new ActionClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared managers from calling back into this destroyed activity
        // through its listeners.
        DownloadManager.getInstance().removeListener(this.downloadListener);
        AppManager.getInstance().removeAppChangedListener(this.appChangedListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so an APK file that appeared while the screen was away switches
        // the state to 3003, overriding any other state.
        if (FileUtils.getApkFile(this.animalInfo).exists()) {
            downloadState = 3003;
        }
        updateStatusView(this.downloadState);
        // INVISIBLE: the button keeps its space in the layout while hidden.
        this.actionLayout.setVisibility(View.INVISIBLE);
        // The follow-up work is handed to DisplayUtils.post instead of running inside onResume.
        DisplayUtils.post(new DeferredUpdateTask(this));
    }
}
