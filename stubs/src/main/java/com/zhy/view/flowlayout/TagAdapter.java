/*
 * Stand-in for the package com.zhy.view.flowlayout of the flow layout library com.zhy:flowlayout-lib,
 * which Maven Central does not serve (no version of it there):
 * the adapter that gives TagFlowLayout one view per data item.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> tagDatas;

    public TagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
