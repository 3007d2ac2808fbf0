/*
 * Shows the game start menu as a full-screen, untitled GameSettingsView, passing it the "keys21"
 * extra and the style resolveMenuStyle picks for it.
 */
package com.telvitra;

import android.content.Intent;
import android.os.Bundle;

import com.telvitra.ui.GameSettingsView;

public class GameStartMenuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE; it only takes effect when requested before
        // setContentView, as here.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        //每次启动Activity想就是运行onCreate 方法
        int key21 = 0;
        Intent intent = this.getIntent();
        if (intent != null) {
            key21 = intent.getIntExtra("keys21", 0);
        }
        //管理者游戏菜单的surface
        GameSettingsView menuSurface = new GameSettingsView(this, key21, this.resolveMenuStyle(key21));
        this.setContentView(menuSurface);
    }

    /**
     * 114 gives 5, 45 gives 3 and 47 gives 2. Any other value, such as 0 for a missing extra,
     * gives 1.
     */
    private int resolveMenuStyle(int key21) {
        return key21 == 114
                ? 5
                : (key21 == 45
                ? 3
                : (key21 == 47 ? 2 : 1));
    }
}
