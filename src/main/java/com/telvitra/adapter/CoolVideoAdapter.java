/*
 * Renders a list of VideoEntity rows from item_video, each with a JCVideoPlayerStandard player and
 * views for title, duration, play count, praise and source. update casts the row item and calls
 * bind. bind fills the text views, loads the cover into the player's thumbnail through
 * ImageLoader, and prepares the player with the video URL and title. Taps on the title or the
 * praise count go to onItemChildViewClick with the tapped view's id as the action, so listeners
 * tell the two apart by that id.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.MicroUpdateListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.entity.VideoEntity;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CoolVideoAdapter extends MicroUpdateListViewAdapter<VideoEntity> {

    public CoolVideoAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<VideoEntity> getViewHolder(int position) {
        return new VideoViewHolder(context);
    }

    class VideoViewHolder extends BaseViewHolder {

        @ViewInject(R.id.titleView)
        private TextView titleText;

        @ViewInject(R.id.videoTimeView)
        private TextView videoTimeText;

        @ViewInject(R.id.playCount)
        private TextView playCountText;

        @ViewInject(R.id.videoPraise)
        private ImageView praiseIcon;

        @ViewInject(R.id.praiseCount)
        private TextView praiseCountText;

        @ViewInject(R.id.origin)
        private TextView originText;

        @ViewInject(R.id.videoPlayerView)
        private JCVideoPlayerStandard playerView;

        @Override
        protected void update(Object o) {
            bind((VideoEntity) o);
        }

        public VideoViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_video;
        }

        protected void bind(VideoEntity videoEntity) {
            // A null entity leaves every view in the row unchanged.
            if (videoEntity != null) {
                titleText.setText(videoEntity.getTitle());
                ImageLoader.getInstance().displayImage(videoEntity.getCoverUrl(), playerView.thumbImageView, DisplayImageOptionsUtil.getInstance().getVideoImageOptions());
                videoTimeText.setText(videoEntity.getVideoTime());
                // An empty or null play count gives an empty label rather than the suffix alone.
                // For example, "120" shows as "120次播放".
                playCountText.setText(TextUtils.isEmpty(videoEntity.getPlayNum()) ? "" : videoEntity.getPlayNum() + "次播放");
                // Praise is on only when the value is the string "1". Any other value, including
                // null, leaves both the icon and the count unselected.
                praiseIcon.setSelected("1".equals(videoEntity.getIsPraise()));
                praiseCountText.setText(videoEntity.getPraiseNum());
                praiseCountText.setSelected("1".equals(videoEntity.getIsPraise()));
                originText.setText(videoEntity.getSource());
                playerView.setUp(videoEntity.getUrl()
                        , 1
                        , videoEntity.getTitle(), false);
            }

        }

        @Event({R.id.titleView, R.id.praiseCount})
        private void onClick(View view) {
            onItemChildViewClick(view, view.getId());
        }
    }
}
