/*
 * Hosts a single UserGameFragment in the contentContainer, adding it only once per fragment
 * manager.
 */
package com.telvitra.activity;

import android.support.v4.app.FragmentTransaction;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.fragment.UserGameFragment;

// 个人游戏
public class UserGameActivity extends BaseFragmentActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.ac_user_game;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("我的游戏");
		// A fragment restored under this tag after recreation is kept as is; adding another would
		// duplicate it.
		if (fragmentManager.findFragmentByTag(UserGameFragment.class.getName()) != null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.contentContainer, new UserGameFragment(),
				UserGameFragment.class.getName());
		transaction.commit();
	}
}
