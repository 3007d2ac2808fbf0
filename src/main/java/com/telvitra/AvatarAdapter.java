package com.telvitra;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvitra.ui.ItemGridAvatarView;

import unnamed.AvatarInfo;

/** The stock avatars' grid: one cell per avatar, the chosen one framed. */
class AvatarAdapter extends BaseAdapter {
    private final DefaultAvatarActivity owner;

    AvatarAdapter(DefaultAvatarActivity owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.avatarList.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.avatarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemGridAvatarView cell = convertView instanceof ItemGridAvatarView ? (ItemGridAvatarView) convertView
                : new ItemGridAvatarView(owner, owner.handler);
        cell.loadAvatar((AvatarInfo) owner.avatarList.get(position));
        if (position == owner.selectedIndex) {
            cell.showFrame();
        } else {
            cell.hideFrame();
        }
        return cell;
    }
}
