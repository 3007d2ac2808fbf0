/*
 * Shows one game's comments in a RecyclerView with paged pull-to-refresh, reading the game id from
 * the "GAMEID" argument in initView. Each page requests comments at offset (page - 1) * 18 and
 * passes the items to the refresh controller. After each successful load, pull-down refresh is
 * turned off, leaving refreshComments as the way to reload from outside.
 */
package com.telvitra.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.telvitra.R;
import com.telvitra.adapter.GameCommentAdapter;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.fragment.BaseRefreshRecyclerControllerFragment;
import com.telvitra.common.emptyview.EmptyViewEntityUtil;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.entity.GameCommentEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class GameCommentFragment
        extends BaseRefreshRecyclerControllerFragment<GameCommentEntity.ItemsBean>
        implements OnRefreshPageListener {
    @ViewInject(R.id.refreshFrameLayout)
    private PtrFrameLayout refreshLayout;
    @ViewInject(R.id.contentView)
    private RecyclerView recyclerView;


    private String gameId;
    public OnExpandedAppBarLayoutListener appBarLayoutListener;

    @Override
    protected int getLayoutID() {
        return R.layout.ly_recyclerview;
    }

    @Override
    protected void initView() {
        super.initView();

        // getArguments() must be non-null here. If the arguments contain no "GAMEID" entry, null
        // is passed on as the game id.
        gameId = getArguments().getString("GAMEID");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Uses the shared default empty-view set for when the game has no comments.
        getRefreshController().setEmptyViewEntityList(EmptyViewEntityUtil.getInstance().getDefaultEmptyList1());
    }

    @Override
    protected IListAdapter<GameCommentEntity.ItemsBean> createAdapter() {
        return new GameCommentAdapter(context);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registers this fragment directly on the controller, so each page request comes back to
        // onRefresh.
        getRefreshController().setOnRefreshPageListener(this);
    }

    @Override
    public void onRefresh(int page) {
        loadComments(page);
    }

    private void loadComments(int page) {
        // The page is converted to a row offset, so page 3 requests from offset 36.
        NetworkAPIManager.getNetApi().getGameComments(gameId, (page - 1) * 18, new OnAPIListener() {
            @Override
            public void onSuccess(Object obj) {
                GameCommentEntity data = (GameCommentEntity) obj;
                onCommentsLoaded(data);
            }

            @Override
            public void onError(Throwable ex) {
                onToastError(ex);
                getRefreshController().refreshError(ex);
            }

            void onCommentsLoaded(GameCommentEntity data) {
                List<GameCommentEntity.ItemsBean> list = new ArrayList<GameCommentEntity.ItemsBean>();
                // A null response or a null item list completes the refresh with an empty list.
                if (data != null && data.getItems() != null) {
                    list = data.getItems();
                }
                getRefreshController().refreshComplete(list);
                // Turned off after every successful load, so pull-down no longer works; the error
                // path leaves the setting as it is.
                getRefreshController().setPullDownRefreshEnabled(false);
            }
        });
    }

    public void refreshComments() {
        // Starts a refresh on the injected layout, which works even while pull-down is disabled.
        getRefreshController().onRefreshBegin(refreshLayout);
    }

    public void setAppBarLayoutListener(OnExpandedAppBarLayoutListener listener) {
        this.appBarLayoutListener = listener;
    }

    public interface OnExpandedAppBarLayoutListener {

    }
}
