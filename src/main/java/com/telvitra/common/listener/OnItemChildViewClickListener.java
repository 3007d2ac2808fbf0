package com.telvitra.common.listener;

import android.view.View;

public interface OnItemChildViewClickListener {
    void onItemChildViewClick(View view, int position, int action, Object obj);
}
