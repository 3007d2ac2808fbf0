/*
 * Video player whose title, URL and id arrive as intent extras. A loader covers the wait until the
 * player is prepared or fails. On prepare the media controller appears, the surface is sized to
 * fit the screen, and playback resumes from any position saved in onPause. Touch handling and a
 * delayed task share handler, controlsVisible and titleLayout to show the title bar and controls
 * on touch and hide them after three seconds. Leaving through back() reports the video id to
 * statistics.
 */
package com.telvitra.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.MyVideoView;

import org.xutils.view.annotation.ViewInject;

public class CoolVideoPlayActivity extends BaseActivity {
    @ViewInject(R.id.videoView) private MyVideoView videoView;
    @ViewInject(R.id.titleView) private TextView titleView;
    @ViewInject(R.id.titleLayout) private View titleLayout;
    private MediaController mediaController;
    /**
     * Created only in onPrepared, so touches before the video is ready skip the custom handling.
     */
    private Handler handler;
    private int seekPosition;
    private String videoId;
    private final long hideDelayMillis = 3000;
    /**
     * Set true when the video is prepared and false after a touch outside the title bar and
     * controller. hideControlsTask hides the controller only while this is true.
     */
    private boolean controlsVisible = false;

    @Override
    protected int getContentView() {
        return R.layout.ac_video_play;
    }

    @Override
    protected void initView() {
        super.initView();
        if (getIntent() == null) {
            return;
        }

        titleView.setText(getIntent().getStringExtra("VIDEO_TITLE"));
        videoView.setVideoPath(getIntent().getStringExtra("VIDEO_URL"));
        videoId = getIntent().getStringExtra("VIDEO_ID");
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                closeLoader();
                // A timeout of 0 keeps the controller up until hide() is called, which
                // hideControlsTask does after hideDelayMillis.
                mediaController.show(0);
                controlsVisible = true;
                handler = new Handler();
                handler.postDelayed(hideControlsTask, hideDelayMillis);
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        int mVideoWidth = mp.getVideoWidth();
                        int mVideoHeight = mp.getVideoHeight();
                        int surfaceWidth = DisplayUtil.getScreenWidth(context);
                        int surfaceHeight = DisplayUtil.getScreenHeight(context);
                        int mSurfaceWidth = surfaceWidth;
                        int mSurfaceHeight = surfaceHeight;
                        if (mVideoHeight > 0 && mVideoWidth > 0) {
                            // Fits the video inside the screen while keeping its aspect ratio: the
                            // side with the larger video-to-screen ratio fills the screen. For a
                            // 1280x720 video on a 1080x1920 screen, 1.19 beats 0.375, so the
                            // surface becomes 1080 wide and 720*1080/1280 = 607 high by integer
                            // division.
                            if ((float) mVideoWidth / surfaceWidth > (float) mVideoHeight / surfaceHeight) {
                                mSurfaceWidth = surfaceWidth;
                                mSurfaceHeight =  mVideoHeight * surfaceWidth / mVideoWidth;
                            } else {
                                mSurfaceHeight = surfaceHeight;
                                mSurfaceWidth =  mVideoWidth * surfaceHeight / mVideoHeight;
                            }

                            videoView.getHolder().setFixedSize(mSurfaceWidth, mSurfaceHeight);
                            videoView.setVideoSize(mSurfaceWidth, mSurfaceHeight);
                            videoView.requestLayout();
                        }
                    }
                });
                videoView.start();
                // seekPosition is the position saved in onPause. It is applied once and then
                // cleared, so a later prepare with no new pause does not seek again.
                if (seekPosition > 0) {
                    videoView.seekTo(seekPosition);
                    seekPosition = 0;
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                closeLoader();
                // Returning false leaves the error unhandled by this listener; only the loader is
                // closed here.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                titleLayout.setVisibility(View.VISIBLE);
                mediaController.show(0);
            }
        });
        showLoader();
    }

    @Override
    protected void onPause() {
        // The position is read before stopPlayback releases the player.
        seekPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (handler != null) {
            // Only ACTION_DOWN is handled; every other action goes straight to the default
            // dispatch.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(hideControlsTask);

                    // A touch on the title bar or the controller restarts the hide timer. A touch
                    // on the title bar is consumed here, and a touch on leftImage also calls
                    // back().
                    if (DisplayUtil.inRangeOfView(titleLayout, ev) || DisplayUtil.inRangeOfView(mediaController, ev)) {
                        titleLayout.setVisibility(View.VISIBLE);
                        handler.postDelayed(hideControlsTask, hideDelayMillis);

                        if (DisplayUtil.inRangeOfView(titleLayout, ev)) {
                            if (DisplayUtil.inRangeOfView(leftImage, ev)) {
                                back();
                            }
                            return true;
                        }
                    } else {
                        // Outside the bars, the title bar follows the controller: it is hidden
                        // when the controller is already showing, and otherwise shown with a new
                        // hide timer. The event then reaches the default dispatch.
                        controlsVisible = false;
                        if (mediaController.isShowing()) {
                            titleLayout.setVisibility(View.GONE);
                        } else {
                            titleLayout.setVisibility(View.VISIBLE);
                            handler.postDelayed(hideControlsTask, hideDelayMillis);
                        }
                    }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            titleLayout.setVisibility(View.GONE);
            if (controlsVisible) {
                mediaController.hide();
            }
        }
    };

    @Override
    public void back() {
        if (videoId != null) {
            NetworkAPIManager.getStatisticsApi().statVideoPlay(videoId, null);
        }
        super.back();
    }
}
