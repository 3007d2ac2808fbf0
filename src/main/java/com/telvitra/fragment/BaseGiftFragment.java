/*
 * Loads the shop items of one category page by page into a list, and opens the change screen when
 * an item is tapped. initListener uses the adapter that createAdapter stored, so it relies on
 * createAdapter having run first. The page listener registered there makes onRefresh send each
 * request. Every success or error is reported back to the refresh controller.
 */
package com.telvitra.fragment;

import android.view.View;

import com.telvitra.R;
import com.telvitra.adapter.ChangeGiftAdapter;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.emptyview.EmptyViewEntityUtil;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.entity.ShopEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged gift list; subclasses choose the category.
 */
public abstract class BaseGiftFragment extends BaseRefreshAbsListControllerFragment<ShopEntity.ItemsBean> implements OnRefreshPageListener {

    /**
     * Kept so initListener can attach its click listener to the same adapter returned to the base
     * class.
     */
    private ChangeGiftAdapter giftAdapter;

    @Override
    protected IListAdapter<ShopEntity.ItemsBean> createAdapter() {
        giftAdapter = new ChangeGiftAdapter(context);
        return giftAdapter;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.ly_listview;
    }

    @Override
    protected void initView() {
        super.initView();
        // Gives the refresh controller the default empty-state entries to use for this list.
        getRefreshController().setEmptyViewEntityList(EmptyViewEntityUtil.getInstance().getDefaultEmptyList1());
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnRefreshPageListener(this);
        giftAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View view, int position, int viewId, Object object) {
                if (object instanceof ShopEntity.ItemsBean) {
                    ShopEntity.ItemsBean shop = ((ShopEntity.ItemsBean) object);
                    // Only ItemsBean payloads open the change screen.
                    ActivityUtil.nextChange(context,shop);
                }
            }
        });


    }
    /**
     * The page number counts from 1, and each page holds 18 items, so the offset is (type - 1) *
     * 18. Page 1 starts at 0, and page 3 starts at 36.
     */
    @Override
    public void onRefresh(int type) {

        // 18 items per page
        NetworkAPIManager.getNetApi().getShopItems(getCategoryId(), (type - 1) * 18, new OnAPIListener() {
            @Override
            public void onSuccess(Object object) {
                onGiftListLoaded((ShopEntity) object);
            }

            @Override
            public void onError(Throwable error) {
                // Besides the toast, the error is passed to the controller, so it learns that the
                // page load failed.
                onToastError(error);
                getRefreshController().refreshError(error);
            }

            public void onGiftListLoaded(ShopEntity resultListModel) {

                    List<ShopEntity.ItemsBean> itemList = new ArrayList<>();

                 // A null response becomes an empty list so the refresh still completes.
                 itemList = (resultListModel != null) ? resultListModel.getItems() : itemList;
                getRefreshController().refreshComplete(itemList);
            }
        });
    }
    /**
     * Subclasses return the category id sent with every page request.
     */
    protected abstract String getCategoryId();
}
