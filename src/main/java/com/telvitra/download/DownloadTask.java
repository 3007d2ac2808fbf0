/*
 * Holds the state of one download from a URL to a file and runs the transfer on a background
 * thread. The constructors set the paths and game metadata. queue, start, pause and cancel change
 * the volatile status and refresh the notification, and start hands this Runnable to
 * CoolUtils.runInBackground. run loops while status is RUNNING: it opens an HTTP connection,
 * sending a Range header when resuming, writes into the temp file, retries network failures up to
 * MAX_RETRIES times, and then renames the temp file to the final name. Progress, errors and stops
 * go to DownloadEventDispatcher keyed by URL, are saved through DownloadDb.updateTask, and show in
 * a system notification whose content depends on status.
 */
package com.telvitra.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.telvitra.R;
import com.telvitra.activity.DownloadMgrActivity;
import com.telvitra.application.TelviTra;
import com.telvitra.cool.AppUtils;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.Reporter;
import com.telvitra.cool.Stats;
import com.telvitra.cool.game.Tile;
import com.telvitra.view.game.BaseGameUnit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadTask extends BaseGameUnit implements Runnable {
	/**
	 * The dispatcher methods that notifyListener calls take the same arguments as these callbacks,
	 * with the download URL as the task key.
	 */
	public static interface TaskListener {
		void onProgressChanged(String taskKey, long downloaded, long total, long speed);

		void onStopped(String taskKey, int status);

		void onException(String taskKey, String message, long downloaded, long total);
	}

	/**
	 * pause and cancel set USER_REQUEST. run picks one of the last three reasons when it gives up
	 * after a failure.
	 */
	public enum StopReason {
		NO_REASON, USER_REQUEST, NO_NETWORK_AVAILABLE, NO_SDCARDSPACE_AVAILABLE, IO_ERR
	}

	/**
	 * One read's byte count and the time it was taken, used by addSpeedSample to compute speed
	 * over a sliding window.
	 */
	private class SpeedSample {
		public long bytes;
		public long time;

		public SpeedSample(long _bytes, long _time) {
			this.bytes = _bytes;
			this.time = _time;
		}
	}

	// Constants
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	/**
	 * PAUSED is 0 and is what new tasks start with. DOWNLOADING and COMPLETED are aliases, so a
	 * finished download is stored and reported as 3, the same value as STOPPED.
	 */
	public static final int STATUS_PAUSED = 0;
	public static final int STATUS_STOPPED = 3;
	public static final int STATUS_ERROR = 4;
	public static final int STATUS_DELETED = 5;
	public static final int STATUS_DOWNLOADING = STATUS_RUNNING;
	public static final int STATUS_COMPLETED = STATUS_STOPPED;

	/**
	 * run switches resumable to NOT_SUPPORT when a server answers a Range request with 200, and
	 * the next attempt then starts a new temp file from zero.
	 */
	public static final int FILE_RESUME_SUPPORT = 1;
	public static final int FILE_RESUME_NOT_SUPPORT = 0;

	/**
	 * The retry count resets after each successful read, so the limit of 10 applies to consecutive
	 * failures, each followed by a 3000 ms pause.
	 */
	private static final int MAX_RETRIES = 10;
	private static final int RETRY_DELAY = 3000; // ms
	/**
	 * 512 * 1024 = 524288 bytes, allocated again on each connection attempt.
	 */
	private static final int READ_BUFFER_SIZE = 512 * 1024; // bytes
	private static final int MAX_SPEED_SAMPLES = 20;
	private static final int SPEED_WINDOW = 5000; // ms
	private static final String CHANNEL_ID = "download";

	// Instance variables
	public boolean cancelled = false;

	public int taskId = 0;
	public String url = "";
	public String fileName = "";
	public String savePath = "";
	public String tempPath = "";
	/**
	 * Volatile because pause, cancel and other callers write status while the worker thread's
	 * loops read it between reads.
	 */
	public volatile int status = STATUS_PAUSED;
	public int resumable = FILE_RESUME_SUPPORT;
	public volatile long downloadedBytes = 0;
	public long totalBytes = 0;
	public long speed = 0;
	public StopReason stopReason = StopReason.NO_REASON;
	public Date startTime = null;
	public Date finishTime = null;
	public int gameId = 0;
	public String title = "";
	public String icon = "";
	public String packageName = "";
	public String version = "";
	public boolean showNotification = true;
	public boolean allowOverwrite = true;
	/**
	 * Both modes download into tempPath. The flag only decides whether the paths carry the task id
	 * prefix and whether existing files are deleted at construction.
	 */
	public boolean useTempFile = false;
	/** Ticked in the download manager screen's edit mode. */
	public boolean selected = false;
	/** Listed in the download manager screen. */
	public boolean visible = true;

	/**
	 * Cached lazily by getFile and getTempFile. The constructors set them directly only in
	 * useTempFile mode.
	 */
	private File finalFile = null;
	private File tempFile = null;

	private List<SpeedSample> speedSamples = new ArrayList<SpeedSample>();
	private long lastNotifyTime = 0;

	/**
	 * run holds this monitor for its whole body, so a second run on the same task waits for the
	 * first to leave and then checks status again.
	 */
	private Object lock = new Object();
	/**
	 * Static, so all tasks share one manager, and the channel is created only when the manager is
	 * first obtained.
	 */
	protected static NotificationManager notificationManager = null;
	protected Notification notification = null;
	protected Intent intent = null;
	protected PendingIntent pendingIntent = null;
	protected Notification.Builder notificationBuilder = null;
	private int progressId, textId, titleId;
	private long whenTime = 0;

	private int MODE_BUILDER = 0;
	private int MODE_REMOTE_VIEW = 1;
	private int MODE_CUSTOM = 2;
	/**
	 * mode is fixed at MODE_BUILDER, so updateNotification and setNotificationText take their
	 * Notification.Builder branches.
	 */
	private final int mode = MODE_BUILDER;

	public int gameType;
	public long fileSize;
	public String iconUrl;
	public int retryLimit;

	public DownloadTask() {

	}

	/**
	 * @param ngameId
	 *            game id
	 * @param sUrl
	 *            download url
	 * @param dirPath
	 *            directory to save into
	 * @param sFileName
	 *            filename to save
	 * @param taskListener
	 *            not used
	 * @param mTaskId
	 *            task id
	 * @param bShowNotification
	 * @param bOverwrite
	 * @param _useTempFile
	 *            save under the plain file name, replacing existing files
	 */
	DownloadTask(int ngameId, String sUrl, String dirPath, String sFileName, TaskListener taskListener, int mTaskId,
			boolean bShowNotification, boolean bOverwrite, boolean _useTempFile) {

		boolean isWifi;

		isWifi = AppUtils.isWifiConnected(TelviTra.getInstance());

		if (!isWifi) {
			isWifi = AppUtils.isMobileConnected(TelviTra.getInstance());
			if (!isWifi) {
				AppUtils.isNetworkAvailable(TelviTra.getInstance());
			}
		}

		taskId = mTaskId;
		url = sUrl;
		fileName = sFileName;
		useTempFile = _useTempFile;

		// With dirPath "/d", name "a.apk" and id 7, this mode gives "/d/a.apk" and "/d/a.apk.tmp",
		// and the other mode gives "/d/7_a.apk" and "/d/7_a.apk.tmp". Deleting both files here
		// means any earlier progress under that name is thrown away.
		if (useTempFile) {
			savePath = dirPath + "/" + sFileName;
			tempPath = dirPath + "/" + sFileName + ".tmp";

			finalFile = new File(savePath);
			tempFile = new File(tempPath);

			if (finalFile.exists()) {
				finalFile.delete();
			}

			if (tempFile.exists()) {
				tempFile.delete();
			}

		} else {
			savePath = dirPath + "/" + mTaskId + "_" + sFileName;
			tempPath = dirPath + "/" + mTaskId + "_" + sFileName + ".tmp";
		}

		// The task starts PAUSED, so run does nothing until start sets RUNNING.
		status = STATUS_PAUSED;
		resumable = FILE_RESUME_SUPPORT;
		downloadedBytes = totalBytes = speed = 0;
		stopReason = StopReason.NO_REASON;
		startTime = new Date();
		finishTime = null;
		this.showNotification = bShowNotification;
		this.allowOverwrite = bOverwrite;

		this.gameId = ngameId;

		// Only a positive id triggers the DownloadDb lookup. Otherwise title, icon, packageName
		// and version keep their empty defaults.
		if (ngameId > 0) {
			Tile gameInfo = DownloadDb.getInstance().getGameInfo(ngameId);

			if (null != gameInfo) {
				this.title = gameInfo.title;
				this.icon = gameInfo.tag;
				this.packageName = gameInfo.name;
				this.version = gameInfo.label;
			}
		}

	}

	/**
	 * @param ngameId
	 *            game info; its parent is used when present
	 * @param sUrl
	 *            game url
	 * @param dirPath
	 *            directory to save into
	 * @param sFileName
	 *            filename to save
	 * @param taskListener
	 *            not used
	 * @param mTaskId
	 *            task id
	 * @param bShowNotification
	 * @param bOverwrite
	 * @param _useTempFile
	 *            save under the plain file name, replacing existing files
	 */
	DownloadTask(Tile ngameId, String sUrl, String dirPath, String sFileName, TaskListener taskListener,
			int mTaskId, boolean bShowNotification, boolean bOverwrite, boolean _useTempFile) {
		boolean isWifi;

		isWifi = AppUtils.isWifiConnected(TelviTra.getInstance());

		if (!isWifi) {
			isWifi = AppUtils.isMobileConnected(TelviTra.getInstance());
			if (!isWifi) {
				AppUtils.isNetworkAvailable(TelviTra.getInstance());
			}
		}

		taskId = mTaskId;
		url = sUrl;
		fileName = sFileName;
		useTempFile = _useTempFile;

		if (useTempFile) {
			savePath = dirPath + "/" + sFileName;
			tempPath = dirPath + "/" + sFileName + ".tmp";

			finalFile = new File(savePath);
			tempFile = new File(tempPath);

			if (finalFile.exists()) {
				finalFile.delete();
			}

			if (tempFile.exists()) {
				tempFile.delete();
			}
		} else {
			savePath = dirPath + "/" + mTaskId + "_" + sFileName;
			tempPath = dirPath + "/" + mTaskId + "_" + sFileName + ".tmp";
		}

		status = STATUS_PAUSED;
		resumable = FILE_RESUME_SUPPORT;
		downloadedBytes = totalBytes = speed = 0;
		stopReason = StopReason.NO_REASON;
		startTime = new Date();
		finishTime = null;
		this.showNotification = bShowNotification;
		this.allowOverwrite = bOverwrite;

		// A tile with a parent takes its id and all four display fields from the parent rather
		// than from itself.
		if (ngameId.parent == null) {
			this.gameId = ngameId.appId;
			if (gameId > 0) {
				if (null != ngameId) {
					this.title = ngameId.title;
					this.icon = ngameId.tag;
					this.packageName = ngameId.name;
					this.version = ngameId.label;
				}
			}
		} else {
			this.gameId = ngameId.parent.appId;
			if (gameId > 0) {
				if (null != ngameId) {
					this.title = ngameId.parent.title;
					this.icon = ngameId.parent.tag;
					this.packageName = ngameId.parent.name;
					this.version = ngameId.parent.label;
				}
			}
		}

	}

	/**
	 * Marks the task as waiting without starting a thread. The notification shows the pending text
	 * with a determinate bar.
	 */
	void queue() {
		status = STATUS_PENDING;
		stopReason = StopReason.NO_REASON;
		updateNotification();
	}

	/**
	 * status must be RUNNING before the thread starts, because run returns at once on any other
	 * status.
	 */
	void start() {
		status = STATUS_RUNNING;
		stopReason = StopReason.NO_REASON;
		updateNotification();
		CoolUtils.runInBackground(new Thread(this));
	}

	/**
	 * The worker sees PAUSED at its next status check and leaves its loop. The temp file is kept,
	 * so a later start can resume with a Range request.
	 */
	void pause() {
		status = STATUS_PAUSED;
		stopReason = StopReason.USER_REQUEST;
		updateNotification();
	}

	void cancel() {
		int oldStatus = status;
		status = STATUS_DELETED;
		stopReason = StopReason.USER_REQUEST;
		updateNotification();

		// A running thread deletes its own files when it sees DELETED.
		if (oldStatus != STATUS_RUNNING) {
			getFile().delete();
			getTempFile().delete();
		}
	}

	public int getTaskId() {
		return taskId;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The list holds at most 21 samples, since trimming to 20 happens before the add. Speed is the
	 * sum of bytes in samples newer than SPEED_WINDOW, divided by the time since the oldest of
	 * them. For example, 524288 bytes at now-2000 and 524288 at now give 1048576 * 1000 / 2000 =
	 * 524288 bytes/s. If only a sample stamped at now counts, oldest equals now and speed keeps
	 * its previous value.
	 */
	private void addSpeedSample(SpeedSample ss) {

		while (speedSamples.size() > MAX_SPEED_SAMPLES) {
			speedSamples.remove(0);
		}

		speedSamples.add(ss);
		long now = System.currentTimeMillis();
		long oldest = 0;
		long totalBytes = 0;

		for (int i = 0; i < speedSamples.size(); ++i) {
			SpeedSample sample = speedSamples.get(i);

			if (now - sample.time < SPEED_WINDOW) {
				if (oldest == 0 || sample.time < oldest) {
					oldest = sample.time;
				}
				totalBytes += sample.bytes;
			}
		}

		if (now > oldest) {
			speed = 1000 * totalBytes / (now - oldest);
		}

	}

	/**
	 * Reports zero whenever the task is not running, even though speed still holds the last
	 * computed value.
	 */
	public long getSpeed() {
		return (status == STATUS_RUNNING) ? speed : 0;
	}

	/**
	 * Returns -1 when the total is unknown or not yet set. For 256 of 1024 bytes it returns 25.0.
	 */
	public float getProgressPercent() {
		if (totalBytes <= 0) {
			return -1;
		}

		return 1.0f * downloadedBytes / totalBytes * 100;
	}

	/**
	 * Integer division truncates, so 1023 of 1024 bytes gives 99.
	 */
	public int getPercent() {
		if (totalBytes <= 0) {
			return -1;
		}

		return (int) (downloadedBytes * 100 / totalBytes);
	}

	/**
	 * Limits progress callbacks and database writes from the read loop to about one per second.
	 * The first call always passes because lastNotifyTime starts at 0.
	 */
	private boolean shouldNotify() {
		// every 1s
		if (System.currentTimeMillis() - lastNotifyTime > 1000) {
			lastNotifyTime = System.currentTimeMillis();
			return true;
		} else {
			return false;
		}
	}

	public File getFile() {
		if (finalFile == null) {
			finalFile = new File(savePath);
		}

		return finalFile;
	}

	/** Old name of getFile. */
	public File m() {
		return getFile();
	}

	public File getTempFile() {
		if (tempFile == null) {
			// Colons are removed, so the file used can differ from tempPath when that path
			// contains ':'.
			tempFile = new File(tempPath.replaceAll(":", ""));
		}

		return tempFile;
	}

	@Override
	public void run() {
		synchronized (lock) {
			if (status != STATUS_RUNNING) {
				return;
			}

			stopReason = StopReason.NO_REASON;
			URL _url = null;
			HttpURLConnection http = null;
			RandomAccessFile output = null;
			InputStream input = null;
			int errorCount = 0;
			boolean reachedEnd = false;

			// Each pass is one connection attempt. It ends with a break on completion or a status
			// change, or with a return after the final failure.
			while (status == STATUS_RUNNING) {
				// set once the response body is being read, to tell the two retry logs apart
				boolean reading = false;
				try {

					if (!AppUtils.isNetworkAvailable(TelviTra.getInstance())) {
						throw new SocketException("no_network");
					}

					// Free storage must exceed the bytes still expected. On a first attempt
					// totalBytes is 0, so this only requires some space. The "no_space"
					// IOException is not a retried type, so it ends the task.
					if (!AppUtils.hasExternalStorage() || !AppUtils.isStorageWritable()
							|| (FileUtils.getAvailableStorage() <= (totalBytes - downloadedBytes))) {
						throw new IOException("no_space");
					}

					_url = new URL(getUrl());
					// The temp file is reused only if its length equals downloadedBytes. For
					// example, a 1000-byte file with downloadedBytes 800 is deleted and the
					// download restarts from 0.
					if (getTempFile().exists() && resumable != FILE_RESUME_NOT_SUPPORT) {
						if (getTempFile().length() == downloadedBytes) {
							output = new RandomAccessFile(getTempFile().getAbsolutePath(), "rw");
						} else {
							downloadedBytes = 0;
							getTempFile().delete();
							getTempFile().createNewFile();
							output = new RandomAccessFile(getTempFile().getAbsolutePath(), "rw");
						}
					} else {
						getTempFile().createNewFile();
						downloadedBytes = 0;
						output = new RandomAccessFile(getTempFile().getAbsolutePath(), "rw");
					}

					http = (HttpURLConnection) _url.openConnection();
					http.setInstanceFollowRedirects(true);
					http.setConnectTimeout(5000);
					http.setReadTimeout(10000);
					http.setAllowUserInteraction(true);

					if (downloadedBytes > 0) {
						http.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
					}
					http.connect();

					// Checks status again after the connect, which may block for up to the 5 s
					// timeout, so a pause or cancel during that time stops before any write.
					if (status != STATUS_RUNNING) {
						output.close();
						break;
					}

					if (downloadedBytes > 0) {
						// 206 carries only the remaining bytes: resuming at 800 with a content
						// length of 200 gives a total of 1000, and the file pointer moves to 800.
						// 200 means the server sent the whole file, so writing starts again at
						// position 0.
						if (http.getResponseCode() == 206) {
							totalBytes = downloadedBytes + http.getContentLength();

							output.seek(downloadedBytes);
						} else if (http.getResponseCode() == 200) {

							totalBytes = http.getContentLength();
							downloadedBytes = 0;

							resumable = FILE_RESUME_NOT_SUPPORT;
						} else if (http.getResponseCode() == 416) {
							totalBytes = 0;
							downloadedBytes = 0;
							output.close();
							output = null;
							throw new SocketException("http status(already correct pos):" + http.getResponseCode());
						} else {
							output.close();
							output = null;
							// Unexpected status codes are thrown as SocketException so they go
							// through the same retry path as network failures.
							throw new SocketException("http status:" + http.getResponseCode());
						}
					} else {
						if (http.getResponseCode() == 200) {
							totalBytes = http.getContentLength();
							downloadedBytes = 0;
						} else {
							output.close();
							output = null;
							throw new SocketException("http status:" + http.getResponseCode());
						}
					}

					// Saves the total from the response before the body is read.
					DownloadDb.getInstance().updateTask(this);

					input = http.getInputStream();
					reading = true;
					byte[] buffer = new byte[READ_BUFFER_SIZE];
					int offset = 0;
					// status is checked again after each read returns, so a pause or cancel during
					// a blocking read is honoured before that buffer is written.
					while (status == STATUS_RUNNING && (offset = input.read(buffer)) != -1) {

						if (status != STATUS_RUNNING) {
							break;
						}

						SpeedSample ss = new SpeedSample(offset, System.currentTimeMillis());
						addSpeedSample(ss);

						output.write(buffer, 0, offset);
						downloadedBytes += offset;
						errorCount = 0;

						if (shouldNotify()) {
							notifyListener(PROGRESS_CHANGED, "");

							DownloadDb.getInstance().updateTask(this);
						}
					}
					// Separates a stream that ended from a loop left because status changed.
					reachedEnd = offset == -1;
					break;

				} catch (Exception e) {

					Reporter.logActionValue("error_download",
							(reading ? "run_retry: " : "retry: ") + errorCount + " url:" + getUrl() + " path:"
									+ getFile().getAbsolutePath() + " ext_size:" + FileUtils.getAvailableStorage()
									+ " net:" + AppUtils.getNetworkType(TelviTra.getInstance()) + " err:"
									+ e.toString());

					// Closing and nulling the resources lets the next attempt open new ones and
					// keeps the final cleanup from closing them twice.
					if (output != null) {
						try {
							output.close();
							output = null;
						} catch (Exception ex) {
						}
					}

					if (input != null) {
						try {
							input.close();
							input = null;
						} catch (Exception ex) {
						}
					}

					if (http != null) {
						http.disconnect();
						http = null;
					}

					// SocketTimeoutException and UnknownHostException are not subclasses of
					// SocketException, so all three are listed. status stays RUNNING, so the loop
					// tries again after the delay.
					if (errorCount < MAX_RETRIES && (e instanceof SocketException || e instanceof SocketTimeoutException
							|| e instanceof UnknownHostException)) {
						Stats.debugFormat("exception %s", e.toString());
						errorCount++;
						try {
							Thread.sleep(RETRY_DELAY);
						} catch (Exception ex) {
						}
					} else {
						// The reason is network for the three socket types. Otherwise it is
						// storage when less than 10 * 1024 * 1024 = 10485760 bytes are free, and
						// IO_ERR in all other cases. The return skips the database update and the
						// STOPPED event below.
						status = STATUS_ERROR;
						notifyListener(ERROR, e.toString());

						if ((e instanceof SocketException || e instanceof SocketTimeoutException
								|| e instanceof UnknownHostException)) {
							stopReason = StopReason.NO_NETWORK_AVAILABLE;

						} else if (FileUtils.getAvailableStorage() < 10 * 1024 * 1024) {
							stopReason = StopReason.NO_SDCARDSPACE_AVAILABLE;

						} else {
							stopReason = StopReason.IO_ERR;
						}
						return;
					}
				}
			}

			// Still RUNNING after the stream reached its end means the temp file becomes the
			// final file. Any existing final file is removed first so the rename has a clear
			// target.
			if (status == STATUS_RUNNING && reachedEnd) {
				// STOPPED is the same value as COMPLETED. A failed rename turns the result into
				// ERROR with IO_ERR, but finishTime is still set.
				status = STATUS_STOPPED;
				if (getFile().exists()) {
					getFile().delete();
				}
				if (!getTempFile().renameTo(getFile())) {
					status = STATUS_ERROR;
					stopReason = StopReason.IO_ERR;
				}

				finishTime = new Date();
			} else if (status == STATUS_DELETED) {
				getFile().delete();
				getTempFile().delete();
			}
			Reporter.logActionValue("error_download", "finished, status:" + status);
			// Reached after completion, pause or cancel, so each of these is saved and reported as
			// a stop.
			DownloadDb.getInstance().updateTask(this);
			notifyListener(STOPPED, "");

			if (null != output) {
				try {
					output.close();
				} catch (Exception ex) {
				}
			}

			if (null != input) {
				try {
					input.close();
				} catch (Exception ex) {
				}
			}

			if (null != http) {
				http.disconnect();
			}
		}
	}

	private static final int PROGRESS_CHANGED = 1000;
	private static final int ERROR = -1;
	private static final int STOPPED = 1;

	/**
	 * Sends the current counters to the dispatcher and refreshes the notification for each known
	 * event code. Unknown codes do nothing.
	 */
	public void notifyListener(int event, String param) {
		switch (event) {
		case PROGRESS_CHANGED:
			DownloadEventDispatcher.getInstance().onProgressChanged(getUrl(), downloadedBytes, totalBytes, getSpeed());
			updateNotification();
			break;

		case ERROR:
			DownloadEventDispatcher.getInstance().onException(getUrl(), param, downloadedBytes, totalBytes);
			updateNotification();
			break;

		case STOPPED:
			DownloadEventDispatcher.getInstance().onStopped(getUrl(), status);
			updateNotification();
			break;
		}
	}

	/**
	 * Builds the notification once per task, then changes its text and progress by status. PENDING
	 * and RUNNING show a bar, STOPPED shows the finished text, and every other status (PAUSED,
	 * ERROR, DELETED) removes the notification with the id taskId.
	 */
	protected void updateNotification() {
		if (!showNotification)
			return;

		Context context = TelviTra.getInstance();

		if (context == null)
			return;

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Since Android 8 a notification without a channel is not shown.
			if (Build.VERSION.SDK_INT >= 26) {
				notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.download_notify_receiving_ticker), NotificationManager.IMPORTANCE_LOW));
			}
		}

		if (notification == null) {
			if (mode == MODE_BUILDER) {
				notificationBuilder = new Notification.Builder(context);
				if (Build.VERSION.SDK_INT >= 26) {
					notificationBuilder.setChannelId(CHANNEL_ID);
				}
				notificationBuilder.setSmallIcon(R.drawable.icon);
				notification = notificationBuilder.getNotification();
				whenTime = System.currentTimeMillis();
				notification.when = whenTime;
			} else if (mode == MODE_REMOTE_VIEW) {
				android.app.Notification.Builder builder = new Notification.Builder(context);
				builder.setSmallIcon(R.drawable.icon);
				notification = builder.getNotification();
			}

			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = context.getString(R.string.download_notify_receiving_ticker) + fileName;

			intent = new Intent(context, DownloadMgrActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("tab", "downloading");

			// The taskId request code gives each task its own PendingIntent.
			pendingIntent = PendingIntent.getActivity(context, taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}

		if (!showNotification) {
			notificationManager.cancel(getTaskId());
			return;
		}

		if (mode == MODE_BUILDER) {
			notificationBuilder.setContentTitle(fileName);
		} else if (mode == MODE_REMOTE_VIEW) {
			notification.contentView.setViewVisibility(titleId, View.VISIBLE);
			notification.contentView.setTextViewText(titleId, fileName);
		}
		switch (status) {
		case DownloadTask.STATUS_PENDING: {
			String content = context.getString(R.string.app_download_pedding_txt);
			int percent = getPercent();
			if (mode == MODE_BUILDER) {
				notificationBuilder.setContentText(content);
				notificationBuilder.setProgress(100, percent, false);
				notification = notificationBuilder.getNotification();
				notification.when = whenTime;
			} else if (mode == MODE_REMOTE_VIEW) {
				notification.contentView.setViewVisibility(textId, View.VISIBLE);
				notification.contentView.setTextViewText(textId, content);
				notification.contentView.setViewVisibility(progressId, View.VISIBLE);
				notification.contentView.setProgressBar(progressId, 100, percent, false);
			}

			notification.contentIntent = pendingIntent;
			notification.tickerText = context.getString(R.string.download_notify_stop_ticker) + fileName;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(getTaskId(), notification);

		}
			break;

		case DownloadTask.STATUS_RUNNING: {

			float percent = getProgressPercent();
			String sPercent;
			// An unknown size shows a text label and an indeterminate bar. Otherwise 42.5 is shown
			// as "42.50%".
			if (percent < 0) {
				sPercent = context.getString(R.string.download_notify_unknown_size);
			} else if (percent >= 100) {
				sPercent = "100%";
			} else {
				sPercent = String.format("%.2f%%", percent);
			}

			String content = context.getString(R.string.download_notify_receiving) + sPercent;
			int progress = getPercent();
			if (mode == MODE_BUILDER) {
				notificationBuilder.setContentText(content);
				if (progress < 0) {
					notificationBuilder.setProgress(100, 0, true);
				} else {
					notificationBuilder.setProgress(100, progress, false);
				}

				notification = notificationBuilder.getNotification();
				notification.when = whenTime;
			} else if (mode == MODE_REMOTE_VIEW) {
				notification.contentView.setViewVisibility(textId, View.VISIBLE);
				notification.contentView.setTextViewText(textId, content);
				notification.contentView.setViewVisibility(progressId, View.VISIBLE);

				if (progress < 0) {
					notification.contentView.setProgressBar(progressId, 100, 0, true);
				} else {
					notification.contentView.setProgressBar(progressId, 100, progress, false);
				}
			}

			notification.contentIntent = pendingIntent;

			notification.tickerText = context.getString(R.string.download_notify_receiving_ticker) + fileName;
			// Marks the notification as ongoing while the download runs. The other states use
			// AUTO_CANCEL.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notificationManager.notify(getTaskId(), notification);

		}
			break;

		// setNotificationText stores intent2 into the intent field, so the PendingIntent below
		// opens the downloaded tab. With the same component and request code, FLAG_UPDATE_CURRENT
		// replaces the extras of the task's earlier PendingIntent.
		case DownloadTask.STATUS_STOPPED:

			Intent intent2 = new Intent(context, DownloadMgrActivity.class);
			intent2.putExtra("tab", "downloaded");

			String content = context.getString(R.string.download_notify_finish);

			intent2.putExtra("launch_type", 1);
			setNotificationText(intent2, content, 0);

			pendingIntent = PendingIntent.getActivity(context, getTaskId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = pendingIntent;

			notification.tickerText = context.getString(R.string.download_notify_finish_ticker) + fileName;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(getTaskId(), notification);
			break;

		default:
			notificationManager.cancel(getTaskId());
			break;
		}

	}

	/**
	 * setProgress(0, 0, false) removes the bar, and when is set to now rather than the fixed
	 * whenTime. color is used only in the remote-view branch.
	 */
	protected void setNotificationText(Intent intent, String text, int color) {
		this.intent = intent;

		if (mode == MODE_BUILDER) {
			notificationBuilder.setContentText(text);
			notificationBuilder.setProgress(0, 0, false);
			notification = notificationBuilder.getNotification();
			notification.when = System.currentTimeMillis();
		} else if (mode == MODE_REMOTE_VIEW) {

			notification.contentView.setViewVisibility(textId, View.VISIBLE);

			notification.contentView.setTextViewText(textId, text);

			if (color != 0)
				notification.contentView.setTextColor(textId, color);

			notification.contentView.setViewVisibility(progressId, View.GONE);
		}

	}

	/**
	 * These overrides let a task be used where a BaseGameUnit is expected, each returning one
	 * field. gameType, fileSize and iconUrl are not assigned in this class, so they keep 0, 0 and
	 * null unless set from outside.
	 */
	@Override
	public String getIconUrl() {
		return this.packageName;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public int getId() {
		return this.gameType;
	}

	@Override
	public Long getSize() {
		return this.fileSize;
	}

	@Override
	public String getMark() {
		return this.iconUrl;
	}

}
