/*
 * Hosts a single UserRewardFragment in the contentContainer under the title shown in the bar.
 */
package com.telvitra.activity;

import android.support.v4.app.FragmentTransaction;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.fragment.UserRewardFragment;

// 活动奖励
public class UserEventActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.ac_user_event;
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText("活动奖励");
        // When the activity is recreated, the fragment manager restores the fragment under this
        // tag, so adding it again would stack a second copy.
        if (fragmentManager.findFragmentByTag(UserRewardFragment.class.getName()) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.contentContainer, new UserRewardFragment(), UserRewardFragment.class.getName());
        transaction.commit();
    }

}
