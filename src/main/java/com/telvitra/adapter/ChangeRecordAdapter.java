/*
 * Shows a list of String records, each row a ChangeRecordCell inflated from item_change_record.
 * The row is filled when the base adapter passes the item to update, which casts it and calls
 * bind.
 */
package com.telvitra.adapter;

import android.content.Context;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.view.cell.ChangeRecordCell;

import org.xutils.view.annotation.ViewInject;

public class ChangeRecordAdapter extends BaseListViewAdapter<String> {

    public ChangeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<String> getViewHolder(int position) {
        return new ChangeRecordViewHolder(context);
    }

    private class ChangeRecordViewHolder extends BaseViewHolder {

        @ViewInject(R.id.cellView)
        private ChangeRecordCell cellView;

        @Override
        protected void update(Object o) {
            // The cast assumes every item is a String, which matches the adapter's type parameter.
            // A null item passes through the cast without error.
            bind((String) o);
        }

        public ChangeRecordViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_change_record;
        }

        protected void bind(String record) {
            cellView.bindRecord("");
        }
    }
}
