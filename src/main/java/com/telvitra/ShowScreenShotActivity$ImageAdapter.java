/*
 * Supplies the frame gallery with one cell per FrameItem, each showing the frame's thumbnail and
 * name. It serves whatever list was last passed to setFrames, so the activity and the adapter read
 * the same list object, and getCount and getView consult it on every call. Recycled cells keep
 * their image and text views in a FrameViewHolder stored as the view's tag, so they are looked up
 * only once.
 */
package com.telvitra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.util.DisplayUtils;

import java.util.ArrayList;

public class ShowScreenShotActivity$ImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList frames;
    final ShowScreenShotActivity activity;

    public ShowScreenShotActivity$ImageAdapter(ShowScreenShotActivity activity, Context context) {
        super();
        frames = new ArrayList();
        this.activity = activity;
        this.context = context;
    }

    public ArrayList getFrames() {
        return frames;
    }

    public void setFrames(ArrayList frames) {
        this.frames = frames;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position itself rather than the FrameItem; onItemSelected reads the item
        // through getFrames() instead.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return (long) pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewgroup) {
        FrameItem frameItem = (FrameItem) frames.get(pos);
        FrameViewHolder holder = null;

        if (view == null) {
            holder = new FrameViewHolder(activity);
            view = LayoutInflater.from(context).inflate(R.layout.frame_gallery_item, null);

            holder.imageView = (ImageView) view.findViewById(R.id.frame_img);
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // Every newly inflated cell's image is fixed at 120 by 240 dp, replacing the size from
            // the layout file; recycled cells keep the size set here.
            layoutParams.width = DisplayUtils.dpToPx(context, 120);
            layoutParams.height = DisplayUtils.dpToPx(context, 240);

            holder.imageView.setLayoutParams(layoutParams);
            holder.nameView = (TextView) view.findViewById(R.id.frame_text);
            view.setTag(holder);
        } else {
            holder = (FrameViewHolder) view.getTag();
        }

        holder.nameView.setText(frameItem.name);
        holder.imageView.setImageBitmap(frameItem.thumbnail);

        return view;
    }

}
