/*
 * Refreshable list of activity banners. Each refresh calls getBanners("2"), puts a locally built
 * banner at the head of the returned list and passes it to the refresh controller. Errors go to
 * the controller as well. A tap on an item opens its banner through BannerClickHelper.
 */
package com.telvitra.activity;

import android.view.View;
import android.widget.AbsListView;

import com.telvitra.R;
import com.telvitra.adapter.WelfareAdapter;
import com.telvitra.common.base.activity.BaseRefreshAbsListControllerActivity;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.entity.BannerEntity;
import com.telvitra.entity.BannerListEntity;
import com.telvitra.helper.BannerClickHelper;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.List;

public class WelfareActivity extends BaseRefreshAbsListControllerActivity<BannerEntity> {

	/**
	 * Set only in createAdapter; initListener uses it, so it relies on createAdapter having run
	 * before initListener.
	 */
	private WelfareAdapter adapter;
	private BannerClickHelper bannerHelper = new BannerClickHelper();

	@Override
	protected IListAdapter<BannerEntity> createAdapter() {
		adapter = new WelfareAdapter(context);
		return adapter;
	}

	@Override
	protected int getContentView() {
		return R.layout.ac_welfare;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("活动福利");
		// The list's content view is painted white, behind the rows.
		getRefreshController().getContentView()
				.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void initListener() {
		super.initListener();
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				NetworkAPIManager.getActivityApi().getBanners("2", new OnAPIListener() {
					@Override
					public void onError(Throwable error) {
						// Failures go to the refresh controller, which reports the error to the
						// user.
						getRefreshController().refreshError(error);
					}

					@Override
					public void onSuccess(Object object) {
						displayBanners((BannerListEntity) object);
					}

					public void displayBanners(BannerListEntity banners) {
						// A null reply leaves the list as it was, and refreshComplete is not
						// called.
						if (banners != null) {
							// The server's list is changed in place: with 3 server banners the
							// adapter gets 4 rows, the local one at index 0 and the rest moved
							// down by one.
							List<BannerEntity> list = banners.getBanners();
							// 列表首位插入本地活动图
							list.add(0, bannerHelper.createBanner(R.mipmap.icon_activity));
							getRefreshController().refreshComplete(list);
						}
					}
				});
			}
		});

		adapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {

			@Override
			public void onItemChildViewClick(View v, int position, int viewType, Object data) {
				// Taps map back through the adapter position to the same list, so the local banner
				// is at position 0; an empty slot gives null and nothing is opened.
				BannerEntity entity = adapter.getItem(position);
				if (entity != null){
					bannerHelper.openBanner(context, entity);
				}
			}

		});

	}

}
