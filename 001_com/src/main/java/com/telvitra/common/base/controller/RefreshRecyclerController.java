package com.telvitra.common.base.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.emptyview.EmptyViewEntity;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Refresh of a paged RecyclerView: page 1 replaces the list, later pages (loaded when the last
 * row is reached) are appended; an empty page ends paging.
 */
public class RefreshRecyclerController<T> extends RefreshController {
    private IListAdapter<T> adapter;
    private boolean hasMore = true;

    public RefreshRecyclerController(Context context, PtrFrameLayout refreshLayout, RecyclerView contentView, IListAdapter<T> adapter) {
        super(context, refreshLayout, contentView);
        this.adapter = adapter;
    }

    public RecyclerView getContentView() {
        return (RecyclerView) contentView;
    }

    @Override
    public void initView() {
        super.initView();
        RecyclerView recyclerView = getContentView();
        if (recyclerView != null && adapter instanceof RecyclerView.Adapter) {
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        RecyclerView recyclerView = getContentView();
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    RecyclerView.LayoutManager manager = view.getLayoutManager();
                    if (manager instanceof LinearLayoutManager && adapter.getCount() > 0
                            && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getCount() - 1) {
                        if (!loading && hasMore && onRefreshPageListener != null) {
                            page++;
                            loadPage(page);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void loadFirstPage() {
        hasMore = true;
        super.loadFirstPage();
    }

    public void refreshComplete(List<T> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (page <= 1 || adapter.getList() == null) {
            adapter.setList(new ArrayList<>(list));
        } else {
            adapter.getList().addAll(list);
        }
        hasMore = !list.isEmpty() && onRefreshPageListener != null;
        adapter.notifyDataSetChanged();
        super.refreshComplete();
        showEmptyView(EmptyViewEntity.TYPE_EMPTY, isEmpty());
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }
}
