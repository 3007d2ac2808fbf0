// Example host for the battle overlay (003): a stand-in for the game's own activity, doing only the
// game's part. It opens the battle window over itself and reports the game's events to the overlay:
// a passed pipe (score, GAME_STATUS 4), a crash that costs a life (GAME_STATUS 3), the end of the
// battle run (com.telvitra.flappybird.battle.finish), pause/resume (GAME_STATUS 1/2) and back.
package com.dotgears.flappy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telvitra.battle.BattleFloatViewMgr;
import com.telvitra.util.ZNativeCall;

import java.io.File;

public class FlappyHostActivity extends Activity {
    private TextView scoreView;
    private boolean playing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scoreView = new TextView(this);
        setContentView(scoreView);
        // the launcher's user store (its native library in files/zuser1) holds the battle login
        File store = new File(getFilesDir(), "zuser1");
        if (store.exists()) {
            ZNativeCall.init(store.getPath());
        }
        BattleFloatViewMgr.getInstance(this, this).createBattleWindow(this, getPackageName(), getPackageName());
    }

    /** The overlay starts a battle run with a tap on the game. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            playing = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The bird passed a pipe. */
    public void passPipe() {
        int score = FlappyBird.getCurrentScore(this) + 1;
        FlappyBird.putCurrentScore(this, score);
        scoreView.setText(String.valueOf(score));
        sendStatus(4);
    }

    /** The bird crashed: one life less, and the run ends with the last one. */
    public void crash() {
        int gifts = FlappyBird.getGiftsCount(this);
        if (gifts > 1) {
            FlappyBird.putGiftsCount(this, gifts - 1);
            sendStatus(3);
        } else {
            FlappyBird.putGiftsCount(this, 0);
            playing = false;
            sendBroadcast(new Intent("com.telvitra.flappybird.battle.finish"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendStatus(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendStatus(2);
    }

    @Override
    public void onBackPressed() {
        sendBroadcast(new Intent("com.telvitra.battle.status").putExtra("GAME_SINGLE_BACK", 1));
    }

    private void sendStatus(int status) {
        sendBroadcast(new Intent("com.telvitra.battle.status").putExtra("GAME_STATUS", status));
    }
}
