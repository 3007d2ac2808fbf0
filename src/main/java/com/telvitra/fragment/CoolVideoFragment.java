/*
 * Shows a pull-to-refresh, paged list of videos, opening a player when a title is tapped and
 * sending a praise when a praise count is tapped. Each page request goes through loadVideos, which
 * sends the time key from the previous response and passes the resulting list to the refresh
 * controller. While the fragment is resumed, the player library's auto-fullscreen listener
 * receives accelerometer events; onPause removes it and releases every player. From initListener
 * until onDestroy the fragment is also a user-update listener, and any login change restarts the
 * refresh.
 */
package com.telvitra.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.View;

import com.telvitra.R;
import com.telvitra.adapter.CoolVideoAdapter;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.common.user.OnUserUpdateListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.entity.VideoEntity;
import com.telvitra.entity.VideoListEntity;
import com.telvitra.entity.VideoPraiseEntity;
import com.telvitra.helper.LoginHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.user.UserManager;
import com.telvitra.util.GCStatisticsUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class CoolVideoFragment extends BaseRefreshAbsListControllerFragment<VideoEntity> implements OnUserUpdateListener {
    /**
     * Set in createAdapter and read by the click handler and the praise callback, so initListener
     * depends on createAdapter having already run.
     */
    private CoolVideoAdapter adapter;
    //传感器管理器
    private SensorManager sensorManager;
    //屏幕翻转监听
    private JCVideoPlayer.JCAutoFullscreenListener autoFullscreenListener;

    /**
     * Starts as "0" and is replaced by the time key of each non-null list response. Every page
     * request sends it, including page 1 after a refresh, because nothing in this class resets it.
     */
    private String timeKey = "0";

    @Override
    protected int getLayoutID() {
        return R.layout.ly_listview;
    }

    @Override
    protected IListAdapter<VideoEntity> createAdapter() {
        adapter = new CoolVideoAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The page number supplied by the refresh controller is passed unchanged to the video list
        // request.
        setOnRefreshPageListener(new OnRefreshPageListener() {
            @Override
            public void onRefresh(int page) {
                loadVideos(page);
            }
        });
        // Paired with the unregister call in onDestroy; while registered, onUserUpdate restarts
        // the list refresh.
        UserManager.getInstance().registerUserUpdateListener(this);
        adapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View v, int position, int id, Object obj) {
                // Drops clicks whose position is beyond the current list or whose item is null,
                // for example a click that arrives after a shorter page has replaced the list.
                if (adapter.getCount() <= position || adapter.getItem(position) == null) {
                    return;
                }
                VideoEntity video = adapter.getItem(position);
                switch (id) {
                    case R.id.titleView:
                        // The view is recorded for statistics before the player activity opens.
                        GCStatisticsUtil.getInstance().putVideo(video.getId());
                        ActivityUtil.nextVideoPlay(context, video.getTitle(), video.getUrl(), video.getId());
                        break;
                    case R.id.praiseCount:
                        // Logged-out users get the login screen. Logged-in users send a praise
                        // only when isPraise is "0", so tapping an already praised video (marked
                        // "1") does nothing.
                        if (!UserManager.getInstance().isLogin()) {
                            LoginHelper.showLogin(context);
                        } else {
                            if ("0".equals(video.getIsPraise())) {
                                praiseVideo(video);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        //获取传感器管理器
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // 屏幕旋转监听
        autoFullscreenListener = new JCVideoPlayer.JCAutoFullscreenListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        //注册传感器
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The sensor is registered on every resume and removed in onPause, so the listener only
        // runs while the fragment is visible. sensorManager must already have been set by
        // initData.
        sensorManager.registerListener(autoFullscreenListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        //取消注册传感器监听
        sensorManager.unregisterListener(autoFullscreenListener);
        // Stops and releases any playing video when the fragment leaves the screen.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().unregisterUserUpdateListener(this);
    }

    private void loadVideos(int page) {
        NetworkAPIManager.getActivityApi()
                .getVideoList(timeKey, String.valueOf(page), new OnAPIListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        VideoListEntity data = (VideoListEntity) obj;
                        onVideoListLoaded(data);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        onToastError(ex);
                        // On failure the error is shown as a toast and the controller is told that
                        // the refresh failed.
                        getRefreshController().refreshError(ex);
                    }

                    void onVideoListLoaded(VideoListEntity data) {
                        List<VideoEntity> list = new ArrayList<VideoEntity>();
                        // With null data the controller still completes, using an empty list, and
                        // timeKey keeps its previous value.
                        if (data != null) {
                            list = data.getList();
                            timeKey = data.getTimeKey();
                        }
                        getRefreshController().refreshComplete(list);
                    }
                });
    }

    /**
     * Shows the host activity's loader and sends a praise with value "1". Both the success path
     * and the error path close the loader. The host activity must be a BaseFragmentActivity, or
     * the casts fail.
     */
    private void praiseVideo(final VideoEntity video) {
        ((BaseFragmentActivity) getActivity()).showLoader();
        NetworkAPIManager.getActivityApi()
                .praiseVideo(video.getId(), "1", new OnAPIListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        VideoPraiseEntity data = (VideoPraiseEntity) obj;
                        onPraiseLoaded(data);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ((BaseFragmentActivity) getActivity()).closeLoader();
                        onToastError(ex);
                    }

                    void onPraiseLoaded(VideoPraiseEntity data) {
                        ((BaseFragmentActivity) getActivity()).closeLoader();
                        // A click statistic for the video is sent only after the praise succeeds.
                        NetworkAPIManager.getStatisticsApi().statObjectClick(video.getId(), null);
                        // Marking the video as praised locally makes later taps skip praiseVideo
                        // without reloading the list.
                        video.setIsPraise("1");
                        // Uses the server's count when it is present. Otherwise the local count is
                        // incremented, so "12" becomes "13". A non-numeric local count is left
                        // unchanged and only its stack trace is printed.
                        if (data != null && !TextUtils.isEmpty(data.getPraiseNum())) {
                            video.setPraiseNum(data.getPraiseNum());
                        } else {
                            try {
                                int i = Integer.parseInt(video.getPraiseNum()) + 1;
                                video.setPraiseNum(String.valueOf(i));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Passes the changed video to the adapter so that its row shows the new
                        // praise state and count.
                        adapter.notifyDataSetChanged(video);
                    }
                });
    }

    @Override
    public void onUserUpdate(boolean isLogin) {
        // Starts a refresh through the controller after every login or logout, whatever the new
        // state is.
        getRefreshController().onRefreshBegin();
    }
}
