/*
 * Shows queued BarrageItem entries one at a time in a small set of slots. The constructor copies
 * the initial data into `pending`, starts a BarrageLoopThread and, after one second, runs a
 * DelayedBarrageTask once. dispatchBarrages drains `pending`, picks a slot not used recently,
 * posts a BarrageShowTask to `handler`, and sleeps longer for longer text. It stops when the
 * login, network or user-type checks fail. enqueue appends more items and messages
 * `refreshHandler` when one is set.
 */
package com.telvitra.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.telvitra.util.DisplayUtils;
import com.telvitra.util.UserSession;

import unnamed.BarrageItem;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameFloatBarrageView extends RelativeLayout {
	public static int shownCount = 0;
	private Handler handler = new Handler();
	/**
	 * pickSlot only uses the first `slotCount` entries of `slotTimes`; each entry holds a last-use
	 * time in ms and starts at 0, so every slot is free at first.
	 */
	private int slotCount = 3;
	private long[] slotTimes = new long[5];
	private boolean running = false;
	private ArrayList pending = new ArrayList();
	Handler refreshHandler;
	Context context;
	String sessionKey;

	public GameFloatBarrageView(Context context, ArrayList data) {
		super(context);
		pending.addAll(data);
		this.context = context;
		this.sessionKey = UserSession.getSessionKey();

		LayoutParams llParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(new RelativeLayout(context), llParams);
		Thread loopThread = new BarrageLoopThread(this);
		loopThread.start();
		final Timer timer = new Timer();
		final TimerTask delayedTask = new DelayedBarrageTask(this);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					delayedTask.run();
				} finally {
					// Cancelling in finally ends the one-shot Timer's thread even if the delayed
					// task throws.
					timer.cancel();
				}
			}
		}, 1000l);
	}

	/**
	 * Keeps a random slot if it has been idle for more than 7000 ms. Otherwise it takes the first
	 * idle slot, or failing that the one idle longest. For now=10000 and times [9000, 5000, 8000]
	 * with random pick 0, the gaps are 1000, 5000 and 2000, so slot 1 is chosen.
	 */
	private int pickSlot() {
		int selected = new Random().nextInt(this.slotCount);
		long now = System.currentTimeMillis();
		if (now - this.slotTimes[selected] <= 7000l) {
			long maxGap = 0l;
			for (int i = 0; i < this.slotCount; ++i) {
				if (now - this.slotTimes[i] > 7000l) {
					selected = i;
					break;
				}
				long diff = now - this.slotTimes[i];
				if (diff > maxGap) {
					maxGap = diff;
					selected = i;
				}
			}
		}
		return selected;
	}

	/**
	 * `running` stops a second call from draining at the same time. The outer loop takes a fresh
	 * snapshot, so items enqueued mid-run are still shown.
	 */
	final void dispatchBarrages() {
		if (!this.running) {
			int labelWidth = DisplayUtils.dpToPx(this.context, 65.0f);
			int labelHeight = DisplayUtils.dpToPx(this.context, 60.0f);

			while (this.pending != null && this.pending.size() > 0) {
				ArrayList batch = (ArrayList) this.pending.clone();
				if (batch != null && batch.size() > 0) {
					for (int idx = 0; idx < batch.size(); ++idx) {
						if (UserSession.getLoginState(this.context) == 0
								|| !DisplayUtils.isOnline(this.context)
								|| UserSession.getUserType(this.context) == 0) {
							this.running = false;
							return;
						}
						this.running = true;
						int slot = this.pickSlot();
						final BarrageItem item = (BarrageItem) batch.get(idx);
						this.pending.remove(item);
						this.slotTimes[slot] = System.currentTimeMillis();
						this.handler.post(new BarrageShowTask(
								this, slot, labelWidth, labelHeight, item));
						try {
							int textLen = item.text.length();
							long pauseMs = textLen > 18 ? 4600
									: (textLen > 15
											? 3600
											: (textLen > 12
													? 3000
													: (textLen > 8
															? 2400
															: (textLen > 4
																	? 1800
																	: 900))));
							// Blocks the calling thread between items; a 10-character text exceeds
							// 8, so it waits 2400 ms.
							Thread.sleep(pauseMs);
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}
					}
				}
			}
			this.running = false;
		}
	}

	public void enqueue(ArrayList list) {
		if (list != null && list.size() > 0) {
			this.pending.addAll(list);
		}
		if (this.refreshHandler != null) {
			this.refreshHandler.obtainMessage(1).sendToTarget();
		}
	}
}
