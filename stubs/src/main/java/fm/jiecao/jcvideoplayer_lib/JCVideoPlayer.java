/*
 * Stand-in for JieCaoVideoPlayer (fm.jiecao:jiecaovideoplayer, not on Maven Central): a FrameLayout
 * that plays a URL through android.widget.VideoView. Only the members the app calls: setUp, the
 * static backPress / releaseAllVideos, and JCAutoFullscreenListener (tilting the phone while a video
 * plays turns it to landscape fullscreen; back leaves fullscreen first).
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class JCVideoPlayer extends FrameLayout {

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    /** Players that started playing and were not released yet. */
    private static final List<JCVideoPlayer> PLAYING = new ArrayList<>();

    protected VideoView videoView;
    public String url = "";
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    private int screenBeforeFullscreen = SCREEN_LAYOUT_NORMAL;
    protected Object[] objects;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** objects[0], when given, is the title. Returns false when the same URL is already set. */
    public boolean setUp(String url, int screen, Object... objects) {
        if (url != null && url.equals(this.url) && PLAYING.contains(this)) {
            return false;
        }
        release();
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        return true;
    }

    protected void startVideo() {
        for (JCVideoPlayer other : new ArrayList<>(PLAYING)) {
            if (other != this) {
                other.release();
            }
        }
        videoView.setVideoPath(url);
        videoView.start();
        if (!PLAYING.contains(this)) {
            PLAYING.add(this);
        }
    }

    protected void release() {
        videoView.stopPlayback();
        PLAYING.remove(this);
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            leaveFullscreen();
        }
    }

    protected void enterFullscreen(boolean landscapeReverse) {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            return;
        }
        screenBeforeFullscreen = currentScreen;
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        Activity activity = activityOf(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(landscapeReverse
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    protected void leaveFullscreen() {
        currentScreen = screenBeforeFullscreen;
        Activity activity = activityOf(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Leaves fullscreen if a player is in it: returns true when the back press was used so. */
    public static boolean backPress() {
        for (JCVideoPlayer player : PLAYING) {
            if (player.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                player.leaveFullscreen();
                return true;
            }
        }
        return false;
    }

    public static void releaseAllVideos() {
        for (JCVideoPlayer player : new ArrayList<>(PLAYING)) {
            player.release();
        }
    }

    /**
     * Accelerometer listener: while a video plays, holding the phone sideways (x acceleration past
     * 4.5 m/s2) puts the playing video in landscape fullscreen, at most once every 2 seconds.
     */
    public static class JCAutoFullscreenListener implements SensorEventListener {
        private long lastAutoFullscreenTime;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            if (x < -4.5f || x > 4.5f) {
                if (System.currentTimeMillis() - lastAutoFullscreenTime > 2000) {
                    for (JCVideoPlayer player : PLAYING) {
                        player.enterFullscreen(x < 0);
                    }
                    lastAutoFullscreenTime = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
