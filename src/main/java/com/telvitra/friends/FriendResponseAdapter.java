package com.telvitra.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.FriendMsgPrize;
import com.telvitra.msg.MessageCenter;
import com.telvitra.ui.ProgressBarView;

import java.util.ArrayList;

/**
 * Answers to the user's friend requests (accepted / refused), drawn like the request rows with one
 * button that acknowledges the answer (its first prize).
 */
public class FriendResponseAdapter extends BaseAdapter {
    private ArrayList items = new ArrayList();
    private final Context context;
    final MessageCenter messageTask;
    final ProgressBarView progressBar;

    public FriendResponseAdapter(Context context, MessageCenter messageTask, ProgressBarView progressBar) {
        this.context = context;
        this.messageTask = messageTask;
        this.progressBar = progressBar;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_friend_request, null);
        }
        final FriendMsgItem item = (FriendMsgItem) items.get(position);
        ((TextView) convertView.findViewById(R.id.txt_friends_nm)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.friend_request_text)).setText(item.info);
        if (item.avatar == null) {
            item.avatar = FriendManager.getInstance().getAvatarCache().get(item.name);
        }
        if (item.avatar != null) {
            ((ImageView) convertView.findViewById(R.id.fragment_friend_avatar)).setBackgroundDrawable(new BitmapDrawable(item.avatar));
        } else {
            ((ImageView) convertView.findViewById(R.id.fragment_friend_avatar)).setBackgroundDrawable(null);
        }
        TextView ok = (TextView) convertView.findViewById(R.id.friend_request_first_action);
        convertView.findViewById(R.id.friend_request_second_action).setVisibility(View.GONE);
        if (item.prizes != null && item.prizes.size() > 0) {
            final FriendMsgPrize prize = (FriendMsgPrize) item.prizes.get(0);
            ok.setVisibility(View.VISIBLE);
            ok.setText(prize.label);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.status = 1;
                    item.targetUid = item.fromUid;
                    item.prizeId = prize.id;
                    item.prizeType = prize.type;
                    if (messageTask != null) {
                        messageTask.submit(item);
                    }
                    items.remove(item);
                    notifyDataSetChanged();
                }
            });
        } else {
            ok.setVisibility(View.GONE);
            ok.setOnClickListener(null);
        }
        return convertView;
    }
}
