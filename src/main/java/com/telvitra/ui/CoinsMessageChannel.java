package com.telvitra.ui;

import android.content.Context;

import com.telvitra.msg.MessageCenter;

/** Message node of the coins page: a message lights the page's tab badges. */
class CoinsMessageChannel extends MessageCenter {
    private final MyCoinsView owner;

    CoinsMessageChannel(MyCoinsView owner, Context context, int id) {
        super(context, id);
        this.owner = owner;
    }
}
