package com.telvitra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseMultiFragmentActivity;
import com.telvitra.common.base.fragment.BaseRefreshAbsListControllerFragment;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.fragment.AddFriendFragment;
import com.telvitra.fragment.FriendRequestFragment;
import com.telvitra.fragment.FriendVerificationFragment;
import com.telvitra.fragment.MyFriendFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * Friends page of the me tab: my friends, add friend, friend verification (requests to me) and
 * friend requests (mine that were agreed), one tab each; the title's right text asks friends for
 * coins (RequestCoinActivity, whose result 2 means "add friends").
 */
public class FriendActivity extends BaseMultiFragmentActivity {

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    private final int[] tabIds = {R.id.myFriendTab, R.id.addFriendTab, R.id.verificationTab, R.id.requestTab};

    @Override
    protected int getLayoutID() {
        return R.layout.ac_friend;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.contentContainer;
    }

    @Override
    public void createFragmentsToBackStack() {
        MyFriendFragment myFriendFragment = new MyFriendFragment();
        myFriendFragment.setOnViewClickListener(new MyFriendFragment.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                radioGroup.check(R.id.addFriendTab);
            }
        });
        fragments.add(myFriendFragment);
        fragments.add(new AddFriendFragment());
        fragments.add(new FriendVerificationFragment());
        fragments.add(new FriendRequestFragment());
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("好友");
        rightText.setText("要乐币");
        rightText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        // a list shown again reloads, as requests and friends change elsewhere
                        if (i != selectIndex && fragments.get(i).getView() != null && fragments.get(i) instanceof BaseRefreshAbsListControllerFragment) {
                            ((BaseRefreshAbsListControllerFragment<?>) fragments.get(i)).getRefreshController().onRefreshBegin();
                        }
                        pushFragmentToBackStack(i);
                    }
                }
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.nextRequestCoinActivity(context);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        radioGroup.check(R.id.myFriendTab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 2) {
            radioGroup.check(R.id.addFriendTab);
        }
    }
}
