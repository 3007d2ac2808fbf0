/*
 * Shows the user's exchange records as a paged, refreshable list. The refresh controller calls
 * loadRecords with a page number, and the result or error is handed back to the controller.
 */
package com.telvitra.activity;

import com.telvitra.R;
import com.telvitra.adapter.ExchangeRecordAdapter;
import com.telvitra.common.base.activity.BaseRefreshAbsListControllerActivity;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.emptyview.EmptyViewEntityUtil;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnRefreshPageListener;
import com.telvitra.entity.ExchangeRecordEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;
import java.util.List;

public class ExChangeRecordActivity extends BaseRefreshAbsListControllerActivity<ExchangeRecordEntity.ItemsBean> {
    @Override
    protected int getContentView() {
        return R.layout.ac_exchange_record;
    }

    @Override
    protected IListAdapter<ExchangeRecordEntity.ItemsBean> createAdapter() {
        return new ExchangeRecordAdapter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("兑换记录");
        getRefreshController().setEmptyViewEntityList(EmptyViewEntityUtil.getInstance().getDefaultEmptyList1());
    }

    @Override
    protected void initListener() {
        super.initListener();
        getRefreshController().setOnRefreshPageListener(new OnRefreshPageListener() {
            @Override
            public void onRefresh(int page) {
                loadRecords(page);
            }
        });
    }

    /**
     * Pages map to an offset of 18 records each, so page 1 starts at 0 and page 3 at 36.
     */
    private void loadRecords(int page) {
        int start=18*(page-1);
        NetworkAPIManager.getNetApi().getExchangeRecords(start,new OnAPIListener() {
            @Override
            public void onSuccess(Object obj) {
                onRecordsLoaded((ExchangeRecordEntity) obj);
            }

            @Override
            public void onError(Throwable ex) {
                // Errors are both shown as a toast and passed to the controller's refreshError.
                ExChangeRecordActivity.this.onToastError(ex);
                ExChangeRecordActivity.this.getRefreshController().refreshError(ex);
            }

            public void onRecordsLoaded(ExchangeRecordEntity entity) {
                List<ExchangeRecordEntity.ItemsBean> dataList=new ArrayList<>();
                // A null entity still completes the refresh, with an empty list.
                if(entity!=null){
                    dataList=entity.getItems();
                }
                getRefreshController().refreshComplete(dataList);
            }
        });
    }
}
