/*
 * Plain screen that shows the task layout with its title and no logic of its own.
 */
package com.telvitra.activity;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;

// 新手任务
public class UserTaskActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.ac_user_task;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("新手任务");
    }

}
