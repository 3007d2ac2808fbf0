/*
 * Shows one game's detail screen from a Tile passed in the intent under "APPINFO": a header, three
 * tabs for gifts, details and comments, and a bottom bar that shows either the download button or
 * the comment button. initView reads the Tile and wires the fragments and the
 * AppDownloadController. initListener hooks tab changes and download completion, and initData
 * loads the game detail to fill the gift and detail tabs. Choosing the comment tab swaps the
 * buttons, and the comment button opens a bottom dialog whose submit posts a comment and then
 * reloads the detail and the comment list. The download controller follows the activity's resume,
 * pause and destroy calls.
 */
package com.telvitra.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.telvitra.R;
import com.telvitra.user.UserManager;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.controller.AppDownloadController;
import com.telvitra.controller.GCTabController;
import com.telvitra.controller.OnDownloadCompleteListener;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.DoCommentEntity;
import com.telvitra.entity.GameDetailEntity;
import com.telvitra.fragment.GameCommentFragment;
import com.telvitra.fragment.GameDetailFragment;
import com.telvitra.fragment.GameDetailGiftFragment;
import com.telvitra.helper.LoginHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.GameCommentView;
import com.telvitra.view.game.GameDetailHeaderView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GameDetailActivity extends BaseFragmentActivity {

    /**
     * Starts as an empty string so the detail request still has a value when no Tile arrives;
     * gameId stays null in that case.
     */
    private String appId = "";
    private String gameId;

    @ViewInject(R.id.unitView)
    private GameDetailHeaderView headerView;

    private GameDetailGiftFragment giftFragment;
    private GameCommentFragment commentFragment;
    private GameDetailFragment detailFragment;
    GCTabController tabController;
    /**
     * Rebuilt on each showCommentDialog call and kept here so dismissCommentDialog and onDestroy
     * can close the latest one.
     */
    private Dialog commentDialog;
    @ViewInject(R.id.downloadButton)
    private Button downloadButton;
    @ViewInject(R.id.commentButton)
    private Button commentButton;
    /**
     * Created only when the intent carries a Tile, so every use below is null-checked.
     */
    private AppDownloadController downloadController;
    private Tile appInfo;
    /**
     * Index of the selected tab. It starts at 0, so refreshButtons shows the download button until
     * the comment tab (index 2) is chosen.
     */
    private int currentTab;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_game_detail;
    }

    @Override
    protected void initView() {
        super.initView();

        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.icon_download);
        setTitle("游戏详情");

        tabController = new GCTabController(context, getSupportFragmentManager());
        // Binds the controller's annotated view fields from this activity's root view before any
        // fragment is added.
        x.view().inject(tabController, rootView);
        // Tab positions follow the order of these calls, so the gift tab is 0, the detail tab is 1
        // and the comment tab is 2, which refreshButtons and setTabText rely on.
        tabController.addFragment(giftFragment = new GameDetailGiftFragment());
        tabController.addFragment(detailFragment = new GameDetailFragment());
        tabController.addFragment(commentFragment = new GameCommentFragment());

        if (getIntent() != null) {
            appInfo = (Tile) getIntent().getSerializableExtra("APPINFO");
            if (appInfo != null) {
                // Both ids come from the Tile: appId from its mode field and gameId from its score
                // field, turned into strings for the API calls.
                appId = String.valueOf(appInfo.mode);
                gameId = String.valueOf(appInfo.score);
                headerView.bindGameInfo(appInfo);

                Bundle b = new Bundle();
                b.putString("GAMEID", gameId);
                // The comment fragment reads the game id from its "GAMEID" argument, which is set
                // here, before tabController.initView runs.
                commentFragment.setArguments(b);

                // Drives the download button's label and actions for this Tile; initView sets its
                // first state.
                downloadController = new AppDownloadController(context, downloadButton, appInfo);

                downloadController.initView();
            }
        }
        tabController.initView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tabController.initListener();
        commentFragment.setAppBarLayoutListener(new GameCommentFragment.OnExpandedAppBarLayoutListener() {
        });

        tabController.setOnTabChangedListener(new GCTabController.OnTabChangedListener() {
            @Override
            public void onTabChanged(int position) {
                currentTab = position;
                // Each tab switch re-evaluates which bottom button is visible.
                refreshButtons();
            }
        });

        if (downloadController != null) {
            downloadController.initListener();

        downloadController.setCompleteListener(new OnDownloadCompleteListener() {
            @Override
            public void onDownloadComplete(Tile tile) {
                // Download time is reported only for a Tile with a non-zero score.
                if (tile != null && tile.score != 0) {
                    NetworkAPIManager.getEventApi().statDownloadTime(tile.score, null);
                }
            }
        });
        }
    }

    /**
     * Tab 2 shows only the comment button, with a label chosen by login state; every other tab
     * shows only the download button and lets the controller redraw it. It runs on every tab
     * change and on every resume, so a login done on another screen updates the label when the
     * user returns here.
     */
    private void refreshButtons() {
        if (currentTab == 2) {
            String comment = UserManager.getInstance().isLogin() ? "评论" : "登录后评论";
            commentButton.setText(comment);
            commentButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else {
            commentButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            if (downloadController != null) {
                downloadController.initView();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        tabController.initData();
        // Uses the gameId and appId filled by initView; without a Tile they are null and empty.
        loadGameDetail();
        if (downloadController != null) {
            downloadController.initData();
        }
    }

    private void loadGameDetail() {
        showLoader();
        NetworkAPIManager.getGameApi().getGameDetail(gameId, appId, new OnAPIListener<GameDetailEntity>() {
            @Override
            public void onSuccess(GameDetailEntity data) {
                closeLoader();
                // A null response is ignored. A non-zero error shows the server message and leaves
                // the tabs unfilled.
                if (data != null) {
                    if (data.getError() == 0) {
                        try {
                            // commentcount arrives as a string. For example, "5" relabels tab 2
                            // with a count of 5, "0" keeps the original label, and a non-numeric
                            // or null value is caught below without stopping the gift and detail
                            // updates.
                            int commentNum = Integer.parseInt(data.getCommentcount());
                            if (commentNum > 0) {
                                tabController.setTabText(2, "评论(" + commentNum + ")");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Both fragments receive the same details object.
                        giftFragment.showGift(data.getDetails());
                        detailFragment.showDetails(data.getDetails());
                    } else {
                        ToastUtils.show(GameDetailActivity.this, data.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                onToastError(ex);
            }
        });
    }

    @Event({
            R.id.rightImage,
            R.id.commentButton,
            R.id.downloadButton
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightImage:
                // The right image is the download icon set in initView, and it opens the download
                // manager.
                ActivityUtil.nextDownloadManager(this);
                break;
            case R.id.commentButton: {
                // Commenting needs a logged-in user; otherwise the login prompt opens instead of
                // the dialog.
                if (UserManager.getInstance().isLogin()) {
                    showCommentDialog();
                } else {
                    LoginHelper.showLogin(this);
                }
            }
            break;
            case R.id.downloadButton: {
                if (downloadController != null) {
                    // The controller decides what a tap means for this app's current download
                    // state.
                    downloadController.performAction();
                }
            }
            break;
        }
    }

    private void showCommentDialog() {
        // Each call builds a new dialog and comment view bound to the same Tile.
        commentDialog = new Dialog(context, R.style.DialogBottom);
        final GameCommentView commentView = new GameCommentView(this);
        commentView.bindGame(appInfo);
        commentView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View childView, int action, Object obj) {
                // Action 10003 closes the dialog and action 10004 submits the typed text and
                // rating; any other action is ignored.
                if (action == 10003) {
                    dismissCommentDialog();
                } else if (action == 10004) {
                    submitComment(commentView.getCommentContent(), commentView.getRating());
                }
            }
        });
        commentDialog.setContentView(commentView);

        Window dialogWindow = commentDialog.getWindow();
        // Stretches the window to the screen width, docks it to the bottom and dims the activity
        // behind it by half.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtil.getScreenWidth(this);
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.setCancelable(true);
        commentDialog.show();
    }

    private void dismissCommentDialog() {
        // Only closes a dialog that is currently showing.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
    }

    /**
     * Does nothing without a Tile. Otherwise it posts the comment under the Tile's score as the
     * game id, first logging a feedback event when that score is non-zero.
     */
    private void submitComment(String comment, float score) {
        if (appInfo != null) {
            if (appInfo != null && appInfo.score != 0) {
                NetworkAPIManager.getEventApi().statFeedback(appInfo.score, comment, null);
            }
            showLoader();
            // The rating is cast to int, so a rating of 3.5 is sent as 3.
            NetworkAPIManager.getGameApi().postComment(appInfo.score + "", comment, (int) score, new OnAPIListener<DoCommentEntity>() {
                @Override
                public void onSuccess(DoCommentEntity data) {
                    closeLoader();
                    // On success the dialog closes, the detail reloads so the tab 2 count updates,
                    // and the comment list refreshes. The server message is shown either way.
                    if (data.getError() == 0) {
                        dismissCommentDialog();
                        loadGameDetail();
                        commentFragment.refreshComments();
                    }
                    ToastUtils.show(GameDetailActivity.this, data.getMsg());
                }

                @Override
                public void onError(Throwable ex) {
                    onToastError(ex);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloadController != null) {
            downloadController.onResume();
        }
        refreshButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadController != null) {
            downloadController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadController != null) {
            downloadController.onDestroy();
        }
        // Closes a comment dialog that is still showing so it does not outlive the activity's
        // window.
        dismissCommentDialog();
    }
}
