/*
 * Shows a list of daily tasks. When the user is logged in, each resume loads the tasks over HTTP;
 * otherwise it shows a login prompt. onCreate sizes the title bar, the content area and two
 * side-by-side tabs with DensityUtils, and gives each clickable view its own listener object
 * holding this activity. loadTasks hands the request to CommonHttp with a TaskLoadCallback.
 * scheduleRefresh and markTaskDone let those helpers update the list through the shared handler
 * and adapter.
 */
package com.telvitra;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.util.AppState;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DayTaskListAdapter;
import com.telvitra.util.DensityUtils;
import com.telvitra.util.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DayTask;

public class DayTaskActivity extends BaseActivity implements OnClickListener {
    private static String TAG = "MyFriendsActivity";
    Handler handler = new Handler();
    ArrayList tasks;
    private ListView taskList;
    DayTaskListAdapter adapter;
    private TextView deadlineView;
    ArrayList records;
    TextView newCoinsView, dayCoinsView;
    RelativeLayout noLoginLayout,errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while
        // BaseActivity.onCreate runs.
        msgType = 17000000;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_task);

        RelativeLayout app_title_layout = (RelativeLayout) findViewById(R.id.app_title_layout);
        {
            // The cast assumes the title bar's parent is a LinearLayout; any other parent type
            // would throw ClassCastException here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) app_title_layout.getLayoutParams();
            lp.height = DensityUtils.scaleToScreen(this, 94.f);
            app_title_layout.setLayoutParams(lp);
        }

        RelativeLayout backbutton = (RelativeLayout) findViewById(R.id.settings_back);
        backbutton.setOnClickListener(this);
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backbutton.getLayoutParams();
            lp.width = DensityUtils.scaleToScreen(this, 140.f);
            lp.height = DensityUtils.scaleToScreen(this, 94.f);
            backbutton.setLayoutParams(lp);
        }
        backbutton.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 36.f));
        title.setText(getResources().getString(R.string.day_task_activity_title));
        title.setVisibility(View.VISIBLE);

        View custom_title_submit = findViewById(R.id.custom_title_submit);
        custom_title_submit.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.custom_title_submit_img))
                .setImageResource(R.drawable.custom_title_checkin_selector);
        custom_title_submit.setOnClickListener(new TitleSubmitClickListener(this));

        RelativeLayout content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        {
            // New params replace whatever the layout file set, so only the MATCH_PARENT size and
            // these three margins apply.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.bottomMargin = DensityUtils.scaleToScreen(DayTaskActivity.this, 30.f);
            params.rightMargin = DensityUtils.scaleToScreen(DayTaskActivity.this, 28.f);
            params.leftMargin = DensityUtils.scaleToScreen(DayTaskActivity.this, 28.f);
            content_layout.setLayoutParams(params);
        }

        taskList = (ListView) findViewById(R.id.list_day_task);
        // The adapter is created before any task has loaded; it shares the activity's handler.
        adapter = new DayTaskListAdapter(this, handler, null);
        taskList.setAdapter(adapter);
        deadlineView = (TextView) findViewById(R.id.day_task_deadline);

        RelativeLayout dattask_tab_layout = (RelativeLayout) findViewById(R.id.dattask_tab_layout);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.scaleToScreen(DayTaskActivity.this, 70.f));
            params.topMargin = DensityUtils.scaleToScreen(DayTaskActivity.this, 30.f);
            params.rightMargin = DensityUtils.scaleToScreen(DayTaskActivity.this, 28.f);
            params.leftMargin = DensityUtils.scaleToScreen(DayTaskActivity.this, 28.f);
            dattask_tab_layout.setLayoutParams(params);
        }
        // each tab takes half of the width left after the side and inner margins
        int w = (TelviTra.getInstance().getScreenWidth()
                - DensityUtils.scaleToScreen(DayTaskActivity.this, 28.f) * 2
                - DensityUtils.scaleToScreen(DayTaskActivity.this, 5.f) * 2) / 2;
        // The width w is fixed, so the two tabs plus their 5-unit inner margins fill the row. For
        // example, on a 1080 px screen where the scaled margins come to 28 px and 5 px, w = (1080
        // - 56 - 10) / 2 = 507 px.
        dayCoinsView = (TextView) findViewById(R.id.dattask_tab_daycoins);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    w,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.rightMargin = DensityUtils.scaleToScreen(DayTaskActivity.this, 5.f);
            dayCoinsView.setLayoutParams(params);

            dayCoinsView.setShadowLayer(1.0f, 2.0f, 4.0f, Color.BLACK);
            dayCoinsView.getPaint().setFakeBoldText(true);

            dayCoinsView.setOnClickListener(new DayCoinsClickListener(this));
        }

        newCoinsView = (TextView) findViewById(R.id.dattask_tab_newcoins);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    w,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // RIGHT_OF keeps this tab after the day-coins tab, and ALIGN_PARENT_RIGHT pins it to
            // the right edge. This works because dayCoinsView keeps a view id from the layout.
            params.addRule(RelativeLayout.RIGHT_OF, dayCoinsView.getId());
            params.leftMargin = DensityUtils.scaleToScreen(DayTaskActivity.this, 5.f);
            newCoinsView.setLayoutParams(params);
        }

        // The day-coins tab starts in the selected state, with the select drawable and the larger
        // 35 text size. The new-coins tab starts unselected at 30.
        dayCoinsView.setBackgroundDrawable(getResources().getDrawable(R.drawable.daytask_tab_select));
        dayCoinsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 35.f));

        newCoinsView.setBackgroundDrawable(getResources().getDrawable(R.drawable.daytask_tab_unselect));
        newCoinsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.scaleTextSize(this, 30.f));
        newCoinsView.setOnClickListener(new NewCoinsClickListener(this));

        noLoginLayout = (RelativeLayout) findViewById(R.id.nologin_layout);
        TextView loginView = (TextView) findViewById(R.id.nologin_layout_login);
        loginView.setOnClickListener(new LoginClickListener(this));

        errorLayout = (RelativeLayout) findViewById(R.id.gettask_error_layout);
        // Hidden at creation; onResume hides it again each time.
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from a login started by LoginClickListener
        // switches from the prompt to loading tasks. Each resume while logged in sends a new
        // request.
        if(!AppState.isLoggedIn()){
            noLoginLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            loadTasks();
            noLoginLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void loadTasks() {
        // A new CommonHttp is made for each load. The callback receives this activity so it can
        // act on the views once the reply arrives.
        CommonHttp h = new CommonHttp();

        RequestParams params = new RequestParams();
        // Parameters are keyed by integer codes; the user id comes from AppState at the moment of
        // the call.
        params.add(-2, "45");
        params.add(0, "1");
        params.add(1000, AppState.getUserId());
        params.add(15, "-1");
        params.add(1, "get");

        h.request(params,
                null, new TaskLoadCallback(this));
    }

    /**
     * Posting to the handler runs the refresh on the thread that built the activity. Callers off
     * that thread can therefore request an update without touching views themselves.
     */
    final void scheduleRefresh() {
        handler.post(new DayTaskRefreshTask(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back button comes through this shared listener; every other clickable view in
        // onCreate has its own listener class.
        switch (v.getId()) {
            case R.id.settings_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Scans the adapter's current items and sets status to 1 on the first task whose id matches,
     * then stops. A null list, an empty list or an id with no match leaves every task unchanged.
     */
    public void markTaskDone(int id) {
        ArrayList l = adapter.getItems();
        if (l != null && l.size() > 0) {
            for (Iterator i = l.iterator(); i.hasNext(); ) {
                DayTask t = (DayTask) i.next();
                if (id == t.id) {
                    t.status = 1;
                    break;
                }
            }
        }
        // Runs even when nothing matched, so the list redraws after every call.
        adapter.notifyDataSetChanged();
    }
}
