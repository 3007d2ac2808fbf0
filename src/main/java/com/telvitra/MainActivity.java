/*
 * Runs a launcher screen that opens MainFragmentActivity only after several conditions hold
 * together. onCreate first rejects a missing storage root or another running app, showing a dialog
 * that ends the process. Otherwise it resets the shared static flags and registers itself as
 * instance. It then requests runtime permissions or goes straight to continueStartup, which copies
 * bundled files when the recorded build differs, starts an update check and posts message 5. Other
 * steps call notifyLaunchReady, which posts message 7; each message retries launchMainFragment,
 * which checks every condition.
 */
package com.telvitra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telvitra.activity.MainFragmentActivity;
import com.telvitra.activity.SDKEnterActivity;
import com.telvitra.application.TelviTra;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.cool.AppChangedObserve;
import com.telvitra.cool.AppInfoDao;
import com.telvitra.cool.AppPrefs;
import com.telvitra.cool.AppUtils;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.GameDbHelper;
import com.telvitra.cool.GameListManager;
import com.telvitra.cool.Reporter;
import com.telvitra.cool.RootShell;
import com.telvitra.entity.BannerEntity;
import com.telvitra.entity.BannerListEntity;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.telvitra.util.GCStatisticsUtil;
import com.telvitra.util.PermissionUtils;
import com.telvitra.util.UpdateManager;
import com.telvitra.view.KDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {
   /**
    * A Handler built without a Looper binds to the creating thread, here the UI thread, so every
    * launch attempt runs there.
    */
   private Handler messageHandler = new MainActivity.TelviTraMainHandler();
   /**
    * These statics are shared by every instance in the process and are written from outside
    * through the setters. Each onCreate that gets past the dialogs resets them.
    */
   private static boolean initPending = true;
   private static boolean configLoaded = false;
   private static MainActivity instance = null;
   private BannerEntity startBanner;
   /**
    * It stays 0 until message 5 is handled and is only ever set to 1, which is one of the launch
    * conditions.
    */
   private static int launchStage = 0;
   private static boolean permissionsReady = false;
   private boolean started = false;
   private boolean active = true;
   private boolean finishing = false;
   private int retryCount = 10;
   private static boolean updateAvailable = false;
   private boolean launched = false;
   /**
    * Static, so at most one install listener is registered per process, however often the update
    * dialog is confirmed.
    */
   private static AppChangedObserve.AppChangedListener installListener = null;

   public static void setUpdateAvailable(boolean flag) {
      updateAvailable = flag;
   }

   public static void setInitPending(boolean flag) {
      initPending = flag;
   }

   public static void setConfigLoaded(boolean flag) {
      configLoaded = flag;
   }

   public static void setPermissionsReady(boolean flag) {
      permissionsReady = flag;
   }

   // The update check (util.UpdateManager) reports its steps under these names.
   public static void setHasUpdate(boolean flag) {
      // A true value keeps initPending set, which blocks the launch until someone passes false.
      setInitPending(flag);
   }

   /**
    * Both this and setPatchReady write configLoaded, so the most recent call decides the value.
    */
   public static void setGameListReady(boolean flag) {
      setConfigLoaded(flag);
   }

   public static void setPatchReady(boolean flag) {
      setConfigLoaded(flag);
   }

   /**
    * The value is read in onResume to decide whether to show the install dialog.
    */
   public static void setForceInstalling(boolean flag) {
      setUpdateAvailable(flag);
   }

   public static void nextStep() {
      notifyLaunchReady();
   }

   /**
    * The launch stage is not checked here. If message 5 has not run yet, message 7 does nothing,
    * and message 5 will launch later. Clearing instance makes each start post at most one message
    * 7.
    */
   public static void notifyLaunchReady() {
      if(instance != null && !initPending && configLoaded && permissionsReady) {
         instance.messageHandler.sendEmptyMessage(7);
         instance = null;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.ac_start);
      GCStatisticsUtil.getInstance().setLaunchTime(String.valueOf(System.currentTimeMillis()));
      UpdateManager.getInstance().setLaunchFromAssist(false);
      // Sent through the application context before any other check, so it goes out even when this
      // start later ends in a dialog.
      Intent finishIntent = new Intent("FINISH_IG_PAGER_ACTIVITY");
      this.getApplicationContext().sendBroadcast(finishIntent);
      Intent launchIntent = this.getIntent();
      if(launchIntent != null) {
         // Only an intent with no categories is redirected, and only when the app says it is an
         // SDK entry. finish and startActivity both run, so the order does not matter.
         if(launchIntent.getCategories() == null) {
            if(TelviTra.getInstance().isSdkEntry()) {
               this.finish();
               this.startActivity(new Intent(this, SDKEnterActivity.class));
               return;
            }
         }

         // Any non-empty value in this extra marks the launch as coming from the assist path. An
         // empty string counts as absent.
         String assistExtra = launchIntent.getStringExtra("com.telvitra.launcha");
         if(assistExtra != null && assistExtra.length() > 0) {
            UpdateManager.getInstance().setLaunchFromAssist(true);
         }
      }

      String conflictLabel;
      // With no storage root, the dialog ends the process when closed and no further startup runs.
      if(TextUtils.isEmpty(FileUtils.getStorageRootPath())) {
         KDialog dialog = new KDialog(this);
         dialog.setTitle(R.string.alert_dialog_title);
         dialog.setMessage(this.getResources().getString(R.string.sdcard_not_exist));
         dialog.setPositiveButton(R.string.btn_ok);
         dialog.setDialogListener(new KDialog.KDialogListener() {
            @Override
            public void onDialogClosed(boolean confirmed, int selectIndex, boolean[] itemStatus) {
               System.exit(0);
            }
         });
         dialog.show();
      } else {
         conflictLabel = CoolUtils.getRunningCoolAppLabel(this);
         // A label of one character or less is not treated as a conflict.
         if(conflictLabel != null && conflictLabel.length() > 1) {
            KDialog dialog = new KDialog(this);
            dialog.setTitle(R.string.alert_dialog_title);
            dialog.setMessage(this.getString(R.string.app_conflict, new Object[]{conflictLabel}));
            dialog.setPositiveButton(R.string.btn_ok);
            dialog.setDialogListener(new KDialog.KDialogListener() {
               @Override
               public void onDialogClosed(boolean confirmed, int selectIndex, boolean[] itemStatus) {
                  System.exit(0);
               }
            });
            dialog.show();
         } else {
            AppPrefs.clearSecondNativeValue();
            this.started = true;
            // A start waits for its own steps, not for those of an earlier start in this process.
            initPending = true;
            configLoaded = false;
            permissionsReady = false;
            launchStage = 0;
            // Registering here lets notifyLaunchReady reach this activity from static callers.
            instance = this;
            TelviTra.getInstance().addActivity(this);
            this.onStartupHook();
            // On API 23 and up, startup continues from the grant callback. Older APIs grant at
            // install, so startup runs at once.
            if(Build.VERSION.SDK_INT >= 23) {
               PermissionUtils.requestMultiPermissions(this, this.permissionGrant);
            } else {
               this.continueStartup();
            }
         }
      }

   }

   private void onStartupHook() {
   }

   private void loadStartBanner() {
      // Only the first banner of the result is displayed. A tap stores it, and launchMainFragment
      // later passes it on as START_IMAGE_INFO. Errors are ignored, so the screen simply shows no
      // banner.
      NetworkAPIManager.getActivityApi().getBanners("3", new OnAPIListener() {
         @Override
         public void onSuccess(Object result) {
            // Calls the listener's own showBanner method, not the activity's.
            this.showBanner((BannerListEntity) result);
         }

         @Override
         public void onError(Throwable error) {
         }

         public void showBanner(BannerListEntity entity) {
            if(entity != null && entity.getBanners() != null && entity.getBanners().size() > 0) {
               ImageView startImageView = (ImageView)MainActivity.this.findViewById(R.id.startImageView);
               final BannerEntity banner = entity.getBanners().get(0);
               String imageUrl = banner.getImg();
               ImageLoader.getInstance().displayImage(imageUrl, startImageView, DisplayImageOptionsUtil.getInstance().getStartImageOptions());
               startImageView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     MainActivity.this.startBanner = banner;
                  }
               });
            }

         }
      });
   }

   @Override
   public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
      // PermissionUtils decides the outcome and calls permissionGrant, which continues startup.
      PermissionUtils.requestPermissionsResult(this, code, permissions, grantResults, this.permissionGrant);
   }

   private PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {
      @Override
      public void onPermissionGranted(int requestCode) {
         // Only request code 100 continues startup; grants under any other code are ignored.
         if(requestCode == 100) {
            MainActivity.this.continueStartup();
         }

      }
   };

   private void continueStartup() {
      // Set before any file work, so this flag is already true even if a copy below fails and
      // returns early.
      setPermissionsReady(true);
      this.loadStartBanner();

      try {
         // A failure here shows the no-space dialog, reports a failed launch and returns before
         // message 5 is posted, so the launch never happens.
         FileUtils.extractNativeLibs(this);
      } catch (Exception e) {
         CoolUtils.showNoSpaceDialog(this);
         NetworkAPIManager.getStatisticsApi().statLaunchFail(null);
         return;
      }

      // Bundled files are copied again whenever the running build differs from the recorded one
      if(AppUtils.getAppId() != AppPrefs.getTelvitraBuild()) {
         try {
            FileUtils.copyRawResource(R.raw.port, FileUtils.getAppFilesDir() + "/port.init", this);
            FileUtils.copyRawResource(R.raw.startig, FileUtils.getAppFilesDir() + "/startIG", this);
            FileUtils.copyRawResource(R.raw.startig1, FileUtils.getAppFilesDir() + "/ap.jar", this);
         } catch (IOException e) {
            CoolUtils.showNoSpaceDialog(this);
            NetworkAPIManager.getStatisticsApi().statLaunchFail(null);
            return;
         }
      }

      // The build number is saved only at 528, so every check between here and there sees the same
      // mismatch within one run.
      if(AppUtils.getAppId() != AppPrefs.getTelvitraBuild()) {
         try {
            FileUtils.copyRawResource(R.raw.banner, FileUtils.getCacheDir() + "/banner.json", this);
            FileUtils.copyRawResource(R.raw.gcomment, FileUtils.getCacheDir() + "/gcomment.json", this);
         } catch (IOException e) {
            CoolUtils.showNoSpaceDialog(this);
            NetworkAPIManager.getStatisticsApi().statLaunchFail(null);
            return;
         }
      }

      // The database is copied when its file is missing, when GameDbHelper.releaseTime is greater
      // than the id read from it, or when the build changed.
      if(!(new File(FileUtils.getDbDir() + "/db50000001")).exists()
            || GameDbHelper.releaseTime > AppInfoDao.getInstance().readIdFromDb()
            || AppUtils.getAppId() != AppPrefs.getTelvitraBuild()) {
         try {
            FileUtils.copyRawResource(R.raw.db50000001, FileUtils.getDbDir() + "/db50000001", this);
         } catch (IOException e) {
            CoolUtils.showNoSpaceDialog(this);
            NetworkAPIManager.getStatisticsApi().statLaunchFail(null);
            return;
         }
      }

      if(AppUtils.getAppId() != AppPrefs.getTelvitraBuild()) {
         this.prepareResourceFiles();
      }

      if(AppUtils.getAppId() != AppPrefs.getTelvitraBuild()) {
         GameListManager.getInstance().extractResources(this);
      }

      if(AppUtils.getAppId() != AppPrefs.getTelvitraBuild()) {
         // Recording the build last means an early return above leaves the mismatch in place, so
         // the next start repeats every copy.
         AppPrefs.saveTelvitraBuild(AppUtils.getAppId());
         FileUtils.getDataLogDir();
      }

      AppPrefs.markDelayCheck();
      // Auto-update of the game list is turned on only on the first launch and explicitly off
      // otherwise.
      if(AppPrefs.isFirstLaunch()) {
         GameListManager.getInstance().setAutoUpdate(true);
      } else {
         GameListManager.getInstance().setAutoUpdate(false);
      }

      AppPrefs.saveMainLaunch(false);

      if(RootShell.getInstance().hasSu()) {
         TelviTra.getInstance().setRooted(true);
      }

      // A blocked device sees a dialog where either button exits the app. The update check and
      // message 5 are skipped, so this start never launches.
      if(CoolUtils.isBlocked(this.getApplicationContext())) {
         KDialog dialog = new KDialog(this);
         dialog.setTitle(R.string.download_game_dlg_title);
         dialog.setMessage(R.string.inner_tester_user_info);
         dialog.setPositiveButton(R.string.inner_tester_user_info_confirm);
         dialog.setPositiveButton(R.string.inner_tester_user_info_confirm);
         dialog.setNegativeButton(R.string.inner_tester_user_info_cancel);
         dialog.setDialogListener(new KDialog.KDialogListener() {
            @Override
            public void onDialogClosed(boolean confirmed, int selectIndex, boolean[] itemStatus) {
               if(confirmed) {
                  Intent viewIntent = new Intent("android.intent.action.VIEW");
                  Uri siteUri = Uri.parse("http://www.gamehub.example");
                  viewIntent.setData(siteUri);
                  MainActivity.this.startActivity(viewIntent);
                  TelviTra.getInstance().exitApp();
               } else {
                  TelviTra.getInstance().exitApp();
               }

            }
         });
         dialog.show();
      } else {
         // The update check starts before message 5 is posted. The launch then still waits on
         // initPending and configLoaded, which that check or other code must set.
         UpdateManager updateManager = UpdateManager.getInstance();
         UpdateManager.getInstance().setCurrentActivity(this);
         updateManager.checkUpdate(this, null, 0);
         this.messageHandler.sendEmptyMessage(5);
      }

   }

   private void prepareResourceFiles() {
      try {
         // The filter matches any name containing both substrings anywhere, for example
         // banner92.png and also oldbanner.png.bak.
         File[] bannerFiles = (new File(FileUtils.getCacheDir())).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
               return name.indexOf("banner") > -1 && name.indexOf(".png") > -1;
            }
         });
         // Old banner images are deleted first, so only the freshly copied set remains.
         if(bannerFiles != null && bannerFiles.length > 0) {
            int index = 0;

            while(true) {
               int count = bannerFiles.length;
               if(index >= count) {
                  break;
               }

               if(bannerFiles[index] != null && bannerFiles[index].exists()) {
                  bannerFiles[index].delete();
               }

               ++index;
            }
         }

         FileUtils.copyRawResource(R.raw.menghuanxiyou, FileUtils.getCacheDir() + "/banner92.png", this);
         FileUtils.copyRawResource(R.raw.speedchange, FileUtils.getCacheDir() + "/banner82.png", this);
         FileUtils.copyRawResource(R.raw.getcoins, FileUtils.getCacheDir() + "/banner91.png", this);
         FileUtils.copyRawResource(R.raw.dota, FileUtils.getCacheDir() + "/banner102.png", this);
         FileUtils.copyRawResource(R.raw.hanghaiwangqiangzhezhilu, FileUtils.getCacheDir() + "/banner100.png", this);
         FileUtils.copyRawResource(R.raw.wendao, FileUtils.getCacheDir() + "/banner101.png", this);
      } catch (IOException e) {
         e.printStackTrace();
      }

      (new Thread() {
         @Override
         public void run() {
            File levelFile = new File(FileUtils.getUserLevelFlagDir());
            // The three flag images are copied only when the flag directory has no entries.
            // Existing content is left alone, even after a build change.
            if(levelFile.listFiles().length == 0) {
               levelFile = new File(FileUtils.getUserLevelFlagDir() + "/1");
               levelFile.mkdirs();

               try {
                  FileUtils.copyRawResource(R.raw.level_flag_1, levelFile.getAbsolutePath() + "/1.png", MainActivity.this);
                  FileUtils.copyRawResource(R.raw.level_flag_2, levelFile.getAbsolutePath() + "/2.png", MainActivity.this);
                  FileUtils.copyRawResource(R.raw.level_flag_3, levelFile.getAbsolutePath() + "/3.png", MainActivity.this);
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            // The JSON file is copied only when absent, so a later build never overwrites it.
            levelFile = new File(FileUtils.getUserLevelDir() + "/level_flag.json");
            if(!levelFile.exists()) {
               try {
                  FileUtils.copyRawResource(R.raw.level_flag, FileUtils.getUserLevelDir() + "/level_flag.json", MainActivity.this);
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }
      }).start();
   }

   /**
    * Get days until expiration.
    * 
    * @return day
    */
   private long daysUntilExpiry() {
      long day = 0;
      try {
         Date now = new Date();
         Date expire = new SimpleDateFormat("yyyy-MM-dd").parse("2099-07-15");
         // Integer division by 86,400,000 ms truncates toward zero. For example, 1.5 days left
         // gives 1, and half a day past expiry gives 0, which does not yet trigger an exit. A
         // parse failure also leaves 0.
         day = (expire.getTime() - now.getTime()) / (24 * 60 * 60 * 1000);
      } catch (Exception e) {
      }
      return day;
   }

   @Override
   public void onBackPressed() {
      KDialog dialog = new KDialog(this);
      dialog.setTitle(R.string.show_floatview_dlg_title);
      dialog.setMessage(R.string.app_exit_info);
      dialog.setPositiveButton(R.string.app_exit_yes);
      dialog.setNegativeButton(R.string.app_exit_no);
      dialog.setDialogListener(new KDialog.KDialogListener() {
         @Override
         public void onDialogClosed(boolean confirmed, int selectIndex, boolean[] itemStatus) {
            if(confirmed) {
               // Clearing instance only when it is this activity keeps a newer start registered.
               if(instance == MainActivity.this) {
                  instance = null;
               }
               MainActivity.this.finish();
            } else {
               dialog.dismiss();
            }

         }
      });
      dialog.show();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Shown on every resume of a started activity while the flag stays true, so dismissing by
      // confirming can bring it back.
      if(this.started) {
         if(updateAvailable) {
            KDialog dialog = new KDialog(this);
            dialog.setTitle(UpdateManager.getInstance().getUpdateInfoTitle());
            dialog.setMessage(UpdateManager.getInstance().getUpdateInfoContent());
            dialog.setPositiveButton(R.string.update_install);
            dialog.setNegativeButton(R.string.update_exit);
            dialog.setDialogListener(new KDialog.KDialogListener() {
               @Override
               public void onDialogClosed(boolean confirmed, int selectIndex, boolean[] itemStatus) {
                  if(confirmed) {
                     // Opens the downloaded package, then registers the install listener only if
                     // none exists yet in this process.
                     FileUtils.openFile(new File(FileUtils.getDownloadDir() + "/TelviTra.apk"), TelviTra.getInstance());
                     AppChangedObserve observe = AppChangedObserve.getInstance();
                     if(installListener == null) {
                        installListener = newInstallListener();
                        observe.addListener(installListener);
                     }
                  } else {
                     TelviTra.getInstance().exitApp();
                  }

               }
            });
            dialog.show();
         }

      }
   }

   private static AppChangedObserve.AppChangedListener newInstallListener() {
      return new AppChangedObserve.AppChangedListener() {
         @Override
         public void onRemoved(String packageName) {
         }

         @Override
         public void onAdded(String packageName) {
            // Any added package whose name starts with com.telvitra deletes the cached update.json
            // and exits the app. Removals are ignored.
            if(packageName.startsWith("com.telvitra")) {
               File updateFile = new File(FileUtils.getCacheDir() + "/update.json");
               updateFile.delete();
               TelviTra.getInstance().exitApp();
            }

         }
      };
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Same guard as on back press: only this activity's own registration is cleared.
      if(instance == this) {
         instance = null;
      }
      TelviTra.getInstance().removeActivity(this);
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if(this.started) {
         // Expiry is rechecked on each focus change. For example, a frame from left 0 to right
         // 1080 stores a width of 1080.
         long daysLeft = this.daysUntilExpiry();
         if(daysLeft < 0L) {
            TelviTra.getInstance().exitApp();
         } else {
            Rect frame = new Rect();
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            TelviTra.screenWidth = frame.right - frame.left;
            TelviTra.screenHeight = frame.bottom - frame.top;
         }
      }
   }

   private void tryLaunch() {
      this.launchMainFragment();
   }

   private void launchMainFragment() {
      // Every condition must hold at the moment a message arrives. The launched guard stops a
      // second start when messages 5 and 7 both pass.
      if(launchStage == 1 && configLoaded && !initPending && permissionsReady && !this.launched) {
         this.launched = true;
         Intent intent = (new Intent()).setClass(this, MainFragmentActivity.class);
         if(this.startBanner != null) {
            intent.putExtra("START_IMAGE_INFO", this.startBanner);
         }

         this.startActivity(intent);
         this.finish();
         // Clearing instance stops notifyLaunchReady from posting to a finished activity.
         instance = null;
         // Log uploads and the phone-update mark happen only when the network is available at
         // launch; otherwise they are skipped for this start.
         if(AppUtils.isNetworkAvailable(TelviTra.getInstance())) {
            Reporter.uploadLogFile("log", "l.txt");
            Reporter.uploadClientLog("dogh");
            AppPrefs.markUpdatePhone();
         }

      }
   }

   private class TelviTraMainHandler extends Handler {
      @Override
      public void handleMessage(Message msg) {
         switch(msg.what) {
         // Message 0 just retries. Message 5 first sets the launch stage. Message 7 retries after
         // notifyLaunchReady found the shared flags ready.
         case 0:
            MainActivity.this.tryLaunch();
            break;
         case 5:
            MainActivity.launchStage = 1;
            MainActivity.this.tryLaunch();
            break;
         case 7:
            MainActivity.this.tryLaunch();
         }

      }
   }
}
