package com.telvitra.common.listener;

import android.view.View;

public interface OnChildViewClickListener {
    void onChildViewClick(View view, int action, Object obj);
}
