/*
 * Cell that inflates ly_change_record and accepts a String through update, passing it to
 * bindRecord; any other data type throws ClassCastException.
 */
package com.telvitra.view.cell;

import android.content.Context;
import android.util.AttributeSet;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;

/**
 * 兑换记录
 */
public class ChangeRecordCell extends BaseDataFrameLayout {

    @Override
    public void update(Object data) {
        bindRecord((String) data);
    }

    public ChangeRecordCell(Context context) {
        super(context);
    }

    public ChangeRecordCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRecord(String record) {

    }

    @Override
    protected int layoutId() {
        return R.layout.ly_change_record;
    }
}
