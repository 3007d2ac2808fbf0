/*
 * Opens a full-screen, untitled GameSettingsView, passing it the "keys21" intent extra and a style
 * chosen from that same value.
 */
package com.telvitra;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.telvitra.ui.GameSettingsView;

public class GameSettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //没有标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, passed as both value and mask.
        this.getWindow().setFlags(1024, 1024);
        //获得Intent传过来的数据
        Intent intent = this.getIntent();
        int key21 = 0;
        if (intent != null) {
            key21 = intent.getIntExtra("keys21", 0);
        }

        GameSettingsView gameSetSurface = new GameSettingsView(this, key21, this.resolveSettingsStyle(key21));
        this.setContentView(gameSetSurface);
    }

    /**
     * 15 gives 7 and 47 gives 6. Any other value, including 0 when the extra is missing, gives 5.
     */
    private int resolveSettingsStyle(int key21) {
        return key21 == 15
                ? 7
                : (key21 == 47 ? 6 : 5);
    }
}
