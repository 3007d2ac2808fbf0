/*
 * Shows the main screen: a bottom tab bar whose children match, by index, a list of four
 * fragments, plus a message red dot and an app update prompt. createFragmentsToBackStack chooses
 * the first two tabs from UpdateManager's temp-view setting and shows tab 0. After that,
 * onClickSelect and pushFragmentToBackStack keep the bar's selected child in step with the
 * fragment being shown. The red-dot counts live in static fields of GameCategoryCatalog:
 * loadRedPoints and onUserUpdate write them, and MessageCenter's notification then calls
 * onMessageUpdate to show or hide the dot. Back presses go first to the video player, then to the
 * forum tab, then to the exit logic.
 */
package com.telvitra.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.R;
import com.telvitra.application.TelviTra;
import com.telvitra.common.base.activity.BaseMultiFragmentActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.user.OnUserUpdateListener;
import com.telvitra.cool.AppChangedObserve;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.GameCategoryCatalog;
import com.telvitra.entity.BannerEntity;
import com.telvitra.entity.MessageRedPointEntity;
import com.telvitra.entity.MessageRedPointListEntity;
import com.telvitra.entity.UserEntity;
import com.telvitra.fragment.BbsFragment;
import com.telvitra.fragment.CoolVideoFragment;
import com.telvitra.fragment.EarnFragment;
import com.telvitra.fragment.GameFragment;
import com.telvitra.fragment.UserFragment;
import com.telvitra.fragment.UserGameFragment;
import com.telvitra.helper.BannerClickHelper;
import com.telvitra.message.MessageCenter;
import com.telvitra.message.OnMessageUpdateListener;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.user.UserManager;
import com.telvitra.util.MyUtil;
import com.telvitra.util.UpdateManager;
import com.telvitra.view.KDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

/**
 * APP首页
 */
public class MainFragmentActivity extends BaseMultiFragmentActivity implements OnUserUpdateListener, OnMessageUpdateListener {
    /**
     * 当前游戏fragment
     */
    private GameFragment gameFragment;
    /**
     * 当前游戏fragment
     */
    private UserGameFragment userGameFragment;
    /**
     * 赚钱fragment
     */
    private EarnFragment earnFragment;
    /**
     * 酷视频fragment
     */
    private CoolVideoFragment coolVideoFragment;
    /**
     * 论坛fragment
     */
    private BbsFragment bbsFragment;
    /**
     * 个人fragment
     */
    private UserFragment userFragment;

    /**
     * 标签栏
     */
    @ViewInject(R.id.bottomLayout)
    private LinearLayout bottomLayout;
    /**
     * 游戏图标
     */
    @ViewInject(R.id.imv_game)
    private ImageView gameIcon;
    /**
     * 游戏文字
     */
    @ViewInject(R.id.tv_game)
    private TextView gameTextView;
    /**
     * 红点
     */
    @ViewInject(R.id.messageRedPointView)
    private ImageView messageRedPointView;

    /**
     * 是否可更新窗口显示
     */
    private static boolean updateAvailable = false;
    /**
     * 上次按返回键的时间
     */
    private long lastBackPressTime;
    /**
     * 上一次点击选项卡的时间
     */
    private long lastClickTime = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_main;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.contentContainer;
    }

    /**
     * Builds the fragment list in the same order as the bar's children, because tabs are chosen by
     * a shared index. In temp-view mode, tabs 0 and 1 are the user-game and forum fragments, and
     * the first tab's icon and text switch to the circle resources. Otherwise they are the game
     * and earn fragments. In both modes tab 2 is the video fragment and tab 3 is the user
     * fragment, so one pair of the tab 0/1 fields stays null; onBackPressed tests bbsFragment for
     * this.
     */
    @Override
    public void createFragmentsToBackStack() {
        if (UpdateManager.getInstance().shouldShowTempView()) {
            gameIcon.setBackgroundResource(R.drawable.bottombar_circle_selecter);
            gameTextView.setText(R.string.bottombar_circle);
            userGameFragment = new UserGameFragment();
            bbsFragment = new BbsFragment();
            fragments.add(userGameFragment);
            fragments.add(bbsFragment);
        } else {
            gameIcon.setBackgroundResource(R.drawable.bottombar_game_selecter);
            gameTextView.setText(R.string.bottombar_game);
            gameFragment = new GameFragment();
            earnFragment = new EarnFragment();
            fragments.add(gameFragment);
            fragments.add(earnFragment);
        }
        coolVideoFragment = new CoolVideoFragment();
        userFragment = new UserFragment();
        fragments.add(coolVideoFragment);
        fragments.add(userFragment);

        pushFragmentToBackStack(0);
    }

    @Override
    public void pushFragmentToBackStack(int number) {
        // Reported on each call, including the first push of tab 0 from
        // createFragmentsToBackStack.
        NetworkAPIManager.getStatisticsApi().statTabClick(number, null);
        super.pushFragmentToBackStack(number);
        // Marks the bar child with the same index as selected; onClickSelect clears the old one
        // first, so only one tab shows as selected.
        bottomLayout.getChildAt(number).setSelected(true);
    }

    /**
     * Connects the user fragment's click codes to tab switching and subscribes to message and
     * login changes; onDestroy removes both subscriptions.
     */
    @Override
    protected void initListener() {
        super.initListener();
        // 10002 is the only position code handled. It goes through onClickSelect, so the 350 ms
        // debounce and the red-dot reload rules apply as they would for a tap.
        userFragment.setChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View view, int itemPosition, Object tag) {
                switch (itemPosition) {
                    case 10002:
                        //切换到第二个选项卡
                        onClickSelect(bottomLayout.getChildAt(1));
                        break;
                }
            }
        });
        //注册消息更新回调
        MessageCenter.getInstance().addListener(this);
        //注册登录状态改变回调
        UserManager.getInstance().registerUserUpdateListener(this);
    }

    @Override
    public void onMessageUpdate() {
        // Runs after each notifyMessageUpdate. The dot is hidden only when both counters are 0;
        // for example, currentIndex 0 with selectionCount 2 keeps it visible.
        messageRedPointView.setVisibility((GameCategoryCatalog.currentIndex == 0 && GameCategoryCatalog.selectionCount == 0) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUserUpdate(boolean isLogin) {
        // On logout, both counters are set to 0 and titleList is emptied before the notification,
        // so onMessageUpdate then hides the dot.
        if (isLogin) {
            //登录后重新获取红点
            loadRedPoints("2;3");
        } else {
            //未登录下处理
            GameCategoryCatalog.titleList.clear();
            GameCategoryCatalog.currentIndex = 0;
            GameCategoryCatalog.selectionCount = 0;
            MessageCenter.getInstance().notifyMessageUpdate();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent() != null) {
            // A banner sent under START_IMAGE_INFO by the launching screen is opened at once.
            BannerEntity bannerEntity = (BannerEntity) getIntent().getSerializableExtra("START_IMAGE_INFO");
            if (bannerEntity != null) {
                new BannerClickHelper().openBanner(context, bannerEntity);
            }
        }
        NetworkAPIManager.getStatisticsApi().statLaunchSuccess(null);
        //登陆
        UserEntity user = UserManager.getInstance().getUser();
        // With a stored user, the saved username and password are sent again, UTF-8 encoded.
        // Success saves the returned user, and any error clears the stored user, so a failed
        // re-login leaves the app logged out.
        if (user != null) {
            AccountApi.getInstance().getUserApi().login(MyUtil.encodeUTF8(user.getUsername()),
                    MyUtil.encodeUTF8(user.getPassword()),
                    true,
                    new OnAPIListener<UserEntity>() {
                        @Override
                        public void onSuccess(UserEntity user) {
                            UserManager.getInstance().saveUser(user);
                        }

                        @Override
                        public void onError(Throwable ex) {
                            //登录不成功，退出登录。
                            UserManager.getInstance().clearUser();
                        }
                    });
        }

        // Sent right after the login request without waiting for its callback, so the counts are
        // requested on every start.
        loadRedPoints("2;3");
    }

    /**
     * 加载剩下的红点
     */
    private void loadRedPoints(String types) {
        // types is a semicolon-separated list of type codes. An entry of type 2 sets currentIndex
        // and type 3 sets selectionCount; other types are skipped, and a type missing from the
        // reply keeps its previous count. The notification is sent only when the reply has a list,
        // and errors leave the dot as it was.
        NetworkAPIManager.getActivityApi().getRedPointMessages(types, new OnAPIListener<MessageRedPointListEntity>() {
            @Override
            public void onSuccess(MessageRedPointListEntity entity) {
                if (entity != null && entity.getMessageRedPointEntityList() != null) {
                    for (MessageRedPointEntity redPointEntity : entity.getMessageRedPointEntityList()) {
                        if ("2".equals(redPointEntity.getType())) {
                            GameCategoryCatalog.currentIndex = redPointEntity.getCount();
                        } else if ("3".equals(redPointEntity.getType())) {
                            GameCategoryCatalog.selectionCount = redPointEntity.getCount();
                        }
                    }
                    MessageCenter.getInstance().notifyMessageUpdate();
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * 选项卡切换
     *
     * @param view
     */
    public void onClickSelect(View view) {
        // Taps less than 350 ms after the previous tap are ignored, but lastClickTime is updated
        // even for ignored taps. Taps at 0, 200 and 500 ms therefore accept only the first, and a
        // tap at 900 ms is accepted again.
        if ((System.currentTimeMillis() - lastClickTime) > 350) {
            //点击最后一个选项卡且它当前未被选中时，重新加载红点
            if (bottomLayout.indexOfChild(view) == bottomLayout.getChildCount() - 1 && selectIndex != bottomLayout.getChildCount() - 1) {
                loadRedPoints("2;3");
            }
            if (selectIndex >= 0) {
                bottomLayout.getChildAt(selectIndex).setSelected(false);
            }
            try {
                // The tapped view's index in the bar is the fragment index; a view that is not a
                // child of the bar matches no position.
                for (int position = 0; position < bottomLayout.getChildCount(); position++) {
                    if (view == bottomLayout.getChildAt(position)) {
                        pushFragmentToBackStack(position);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // updateAvailable is static and is not cleared here, so the dialog appears on every resume
        // while it stays true. Either button leads away from normal use.
        if (updateAvailable) {
            //更新显示弹框
            KDialog alertDialog = new KDialog(this);
            alertDialog.setTitle(UpdateManager.getInstance().getUpdateInfoTitle());
            alertDialog.setMessage(UpdateManager.getInstance().getUpdateInfoContent());
            alertDialog.setPositiveButton(R.string.update_install);
            alertDialog.setNegativeButton(R.string.update_exit);
            alertDialog.setDialogListener(new KDialog.KDialogListener() {
                @Override
                public void onDialogClosed(boolean isPositiveButton, int buttonIndex, boolean[] checkedIndexs) {
                    if (isPositiveButton) {
                        //如果安装的话打开安装包
                        FileUtils.openFile(new File(FileUtils.getDownloadDir() + "/TelviTra.apk"), TelviTra.getInstance());

                        // When a package whose name starts with com.telvitra is added, the
                        // downloaded package and the cached update.json are deleted and the app
                        // exits.
                        AppChangedObserve.getInstance().addListener(new AppChangedObserve.AppChangedListener() {
                            @Override
                            public void onRemoved(String pkgName) {

                            }

                            @Override
                            public void onAdded(String pkgName) {
                                if (pkgName.startsWith("com.telvitra")) {
                                    //删除安装包
                                    new File(FileUtils.getDownloadDir() + "/TelviTra.apk").delete();
                                    //删除升级文件
                                    new File(FileUtils.getCacheDir() + "/update.json").delete();
                                    //退出程序
                                    TelviTra.getInstance().exit();
                                }
                            }
                        });
                    } else {
                        TelviTra.getInstance().exit();
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * 是否可更新
     *
     * @param isUpdateAvailable
     */
    public static void setUpdateAvailable(boolean isUpdateAvailable) {
        // Static, so it can be set with no instance; the next onResume of any instance reads it.
        updateAvailable = isUpdateAvailable;
    }

    @Override
    public void onBackPressed() {
        // bbsFragment is non-null only in temp-view mode. There, a back press that neither the
        // player nor the forum tab handles kills the app at once; in the other mode, exiting takes
        // two presses.
        if (JCVideoPlayer.backPress()) {
            return;
        } else if (selectIndex == 1 && bbsFragment != null && bbsFragment.goBackIfPossible()) {
            //如果是论坛窗口按下返回
            return;
        } else if (bbsFragment != null) {
            TelviTra.getInstance().killApp(this);
        } else {
            // A first press, or a press more than 2000 ms after the recorded time, only shows the
            // toast and records the time. For example, presses at 10000 and 11500 ms exit, while
            // presses at 10000 and 12500 ms show the toast twice. A difference of 0 or less does
            // nothing.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                //再次确定是否要退出
                Toast.makeText(MainFragmentActivity.this, String.format(getString(R.string.confirm_exit_app), getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else if ((System.currentTimeMillis() - lastBackPressTime) > 0) {
                //退出
                TelviTra.getInstance().killApp(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册消息更新回调
        MessageCenter.getInstance().removeListener(this);
        //反注册登录状态改变回调
        UserManager.getInstance().unregisterUserUpdateListener(this);
    }
}
