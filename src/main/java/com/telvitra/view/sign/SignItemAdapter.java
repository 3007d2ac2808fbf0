package com.telvitra.view.sign;

import java.util.List;

/**
 * The days of a SignView: item k-1 holds day k.
 */
public class SignItemAdapter implements SignView.Adapter {
    private final List<SignItemData> items;

    public SignItemAdapter(List<SignItemData> items) {
        this.items = items;
    }

    public List<SignItemData> getItems() {
        return items;
    }

    @Override
    public SignView.SignStatus getStatus(int day) {
        if (items == null || day < 1 || day > items.size()) {
            return SignView.SignStatus.UNREACHABLE;
        }
        return SignView.SignStatus.valueOf(items.get(day - 1).getStatus());
    }
}
