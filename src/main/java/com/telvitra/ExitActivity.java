/*
 * Shows an exit screen from a layout. Both the cancel button and the back key record an exit
 * through StatsUtils, and touches on the exit layout go to ExitTouchListener.
 */
package com.telvitra;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.util.StatsUtils;

public class ExitActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * super is not called, so the back key records the exit instead of performing the default back
	 * action.
	 */
	@Override
	public void onBackPressed() {
		StatsUtils.recordExit(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_2:
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ua1);
		((RelativeLayout) findViewById(R.id.exit_lay))
				.setOnTouchListener(new ExitTouchListener(this));
		((TextView) findViewById(R.id.cancel_2)).setOnClickListener(this);
	}
}
