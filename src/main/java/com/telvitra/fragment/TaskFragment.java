/*
 * Shows a pull-to-refresh list of tasks and lets the user claim a task's reward from a row. Each
 * refresh fetches the user's task data from the server and hands one of its two lists to the
 * refresh controller. A child-view click on a row sends a claim for that row's task, and a
 * successful claim reports statistics, broadcasts USER_UPDATE and starts a new refresh. Both paths
 * share the adapter built in createAdapter, since claims look up their task in it by position.
 */
package com.telvitra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvitra.R;
import com.telvitra.adapter.TaskAdapter;
import com.telvitra.common.base.adapter.IListAdapter;
import com.telvitra.common.base.fragment.BaseFragment;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.entity.TaskEntity;
import com.telvitra.entity.UserTaskEntity;
import com.telvitra.networkapi.NetworkAPIManager;

/**
 * Task list whose rows come from one of two mission lists, chosen by the "flag" argument.
 */
public class TaskFragment extends BaseRefreshAbsListControllerFragment {

    /**
     * Holds the same adapter that createAdapter returns to the base class, so initListener can
     * attach the row listener to it and read tasks by position.
     */
    private TaskAdapter adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.ly_listview;
    }

    @Override
    protected IListAdapter createAdapter() {
        adapter = new TaskAdapter(context);
        return adapter;
    }


    /**
     * flag true lists getMissions(); false lists getMissions2().
     */
    public static BaseFragment newInstance(boolean flag) {
        TaskFragment fragment = new TaskFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag", flag);
        // The flag lives in the arguments bundle rather than a field, so it is read back from
        // getArguments() on every refresh response.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh fetches the whole task data again; on error only onToastError runs,
                // and refreshComplete is not called on that path.
                NetworkAPIManager.getNetApi().getUserTask(new OnAPIListener<UserTaskEntity>() {
                    @Override
                    public void onSuccess(UserTaskEntity o) {
                        refreshMissions(o);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        onToastError(ex);
                    }

                    public void refreshMissions(UserTaskEntity missions) {
                        // A missing flag reads as false, which selects getMissions2().
                        if (getArguments().getBoolean("flag")) {
                            getRefreshController().refreshComplete(missions.getMissions());
                        } else {
                            getRefreshController().refreshComplete(missions.getMissions2());
                        }
                    }
                });
            }
        });
        // adapter is assigned in createAdapter, which must have run before this.
        adapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View convertView, int position, int viewType, Object obj) {
                // The row's task is read from the adapter at click time; a null item means no
                // claim is sent.
                final TaskEntity task = adapter.getItem(position);
                if (task != null) {
                    // task is final so the callbacks can still read its id and coins after the
                    // claim call returns.
                    NetworkAPIManager.getNetApi().checkoutMission(task.getId(), new OnAPIListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean o) {
                            onClaimSuccess(o);
                        }

                        @Override
                        public void onError(Throwable ex) {
                            onToastError(ex);
                        }

                        // After a claim: show a toast, report the task id and coins as strings,
                        // and broadcast USER_UPDATE so UserFragment reloads the user. Then reload
                        // this list so task states refresh.
                        public void onClaimSuccess(Boolean isSuccess) {
                            showToast("领取成功");
                            NetworkAPIManager.getStatisticsApi().statCoins("" + task.getId(), "" + task.getCoins(), null);
                            context.sendBroadcast(new Intent("USER_UPDATE"));
                            // Starting a refresh here runs the same onRefresh listener, which
                            // fetches the task data again.
                            getRefreshController().refreshBegin();
                        }
                    });
                }
            }
        });
    }
}
