package com.telvitra.common.base.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvitra.common.emptyview.EmptyViewEntity;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.common.listener.OnRefreshPageListener;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-down refresh of a screen (ids refreshFrameLayout + contentView): a pull or
 * onRefreshBegin() asks the OnRefreshListener (or the OnRefreshPageListener for page 1) to load,
 * the screen answers with refreshComplete / refreshError.
 */
public class RefreshController extends BaseController {
    protected PtrFrameLayout refreshLayout;
    protected View contentView;
    protected OnRefreshListener onRefreshListener;
    protected OnRefreshPageListener onRefreshPageListener;
    protected int page = 1;
    protected boolean loading = false;
    protected List<EmptyViewEntity> emptyViewEntityList;
    private TextView emptyView;

    public RefreshController(Context context, PtrFrameLayout refreshLayout, View contentView) {
        super(context);
        this.refreshLayout = refreshLayout;
        this.contentView = contentView;
    }

    @Override
    public void initView() {
        super.initView();
        if (refreshLayout != null) {
            PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
            refreshLayout.setHeaderView(header);
            refreshLayout.addPtrUIHandler(header);
            refreshLayout.disableWhenHorizontalMove(true);
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadFirstPage();
                }
            });
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnRefreshPageListener(OnRefreshPageListener listener) {
        this.onRefreshPageListener = listener;
    }

    public void setEmptyViewEntityList(List<EmptyViewEntity> list) {
        this.emptyViewEntityList = list;
    }

    public void setPullDownRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Starts loading the first page (also when pull-down is disabled).
     */
    public void onRefreshBegin() {
        loadFirstPage();
    }

    public void onRefreshBegin(PtrFrameLayout frame) {
        loadFirstPage();
    }

    public void refreshBegin() {
        onRefreshBegin();
    }

    /**
     * The first load of a screen: started once the screen's init steps are all done.
     */
    public void autoRefresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRefreshBegin();
            }
        });
    }

    protected void loadFirstPage() {
        page = 1;
        loadPage(page);
    }

    protected void loadPage(int page) {
        loading = true;
        if (onRefreshPageListener != null) {
            onRefreshPageListener.onRefresh(page);
        } else if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        } else {
            loading = false;
        }
    }

    public void refreshComplete() {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    public void refreshError(Throwable ex) {
        loading = false;
        if (page > 1) {
            page--;
        }
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        showEmptyView(EmptyViewEntity.TYPE_ERROR, isEmpty());
    }

    protected boolean isEmpty() {
        return false;
    }

    /**
     * Shows the entity of the given type over the list while it is empty.
     */
    protected void showEmptyView(int type, boolean show) {
        EmptyViewEntity entity = null;
        if (emptyViewEntityList != null) {
            for (EmptyViewEntity e : emptyViewEntityList) {
                if (e.getType() == type) {
                    entity = e;
                }
            }
        }
        if (emptyView == null) {
            if (!show || entity == null || refreshLayout == null || !(refreshLayout.getParent() instanceof ViewGroup)) {
                return;
            }
            emptyView = new TextView(context);
            emptyView.setGravity(Gravity.CENTER);
            ViewGroup parent = (ViewGroup) refreshLayout.getParent();
            ViewGroup.LayoutParams params = parent instanceof FrameLayout
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(emptyView, parent.indexOfChild(refreshLayout) + 1, params);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshBegin();
                }
            });
        }
        if (show && entity != null) {
            emptyView.setText(entity.getMessage());
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, entity.getIcon(), 0, 0);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
