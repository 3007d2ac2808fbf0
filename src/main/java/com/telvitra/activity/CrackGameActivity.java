/*
 * Screen that hosts one CrackGameFragment in containerLayout.
 */
package com.telvitra.activity;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.fragment.CrackGameFragment;

public class CrackGameActivity extends BaseFragmentActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.ac_crack_game;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("破解版");
        // On recreation the fragment manager restores the existing fragment into containerLayout,
        // so this check keeps a second copy from being added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.containerLayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.containerLayout, new CrackGameFragment()).commit();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
}
