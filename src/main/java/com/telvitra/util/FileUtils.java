package com.telvitra.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.telvitra.TelviTra;
import com.telvitra.R;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.manager.AccountManager;
import com.telvitra.ui.KDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import unnamed.AppInfo;
import unnamed.GameInfo;

public class FileUtils
{
  static HashMap sBitmapCache = new HashMap();
  private static final char[] HEX_DIGITS = { 
    48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 
    97, 98, 99, 100, 101, 102 };

  public static int copyNativeLibs(Context context)
  {
    InputStream localObject1 = null;
    FileOutputStream localObject2 = null;
    try
    {
      try
      {
        AssetManager assetManager = context.getAssets();
        byte[] arrayOfByte = new byte[8192];
        File localFile1 = new File(context.getFilesDir().getAbsolutePath() + "/libs");
        if (!localFile1.exists())
        {
          localFile1.mkdirs();
          localFile1.setExecutable(true, false);
          localFile1.setReadable(true, false);
          localFile1.setWritable(true, true);
        }
        // pick the asset folder matching the device ABI
        String str3;
        if ((Build.CPU_ABI != null) && ((Build.CPU_ABI.contains("x86")) || (Build.CPU_ABI.contains("X86")))) {
          str3 = "iglibs/x86";
        } else if (Build.VERSION.SDK_INT > 19) {
          str3 = "iglibs/arm2";
        } else {
          str3 = "iglibs/arm1";
        }
        String str4 = context.getFilesDir().getAbsolutePath() + "/libs/libservice.so";
        File localFile2 = new File(str4);
        if ((localFile2 != null) && (localFile2.exists())) {
          localFile2.delete();
        }
        localObject1 = assetManager.open(str3 + "/libservice.so");
        localObject2 = new FileOutputStream(localFile2);
        while (true)
        {
          int i2 = localObject1.read(arrayOfByte);
          if (i2 <= 0) {
            break;
          }
          localObject2.write(arrayOfByte, 0, i2);
        }
        localFile2.setExecutable(true, false);
        localFile2.setReadable(true, false);
        localFile2.setWritable(true, true);
        localObject1.close();
        localObject2.flush();
        localObject2.close();
        String str5 = getFilesDirPath() + "/zuser1";
        File localFile3 = new File(str5);
        if ((localFile3 != null) && (localFile3.exists())) {
          localFile3.delete();
        }
        localObject1 = assetManager.open(str3 + "/libuser1.so");
        localObject2 = new FileOutputStream(localFile3);
        while (true)
        {
          int i1 = localObject1.read(arrayOfByte);
          if (i1 <= 0) {
            break;
          }
          localObject2.write(arrayOfByte, 0, i1);
        }
        localFile3.setExecutable(true, false);
        localFile3.setReadable(true, false);
        localFile3.setWritable(true, true);
        localObject1.close();
        localObject2.flush();
        localObject2.close();
      }
      finally
      {
        if (localObject1 != null) {
          localObject1.close();
        }
        if (localObject2 != null) {
          localObject2.close();
        }
      }
    }
    catch (Exception localException)
    {
      throw FileUtils.<RuntimeException>sneakyThrow(localException);
    }
    return 0;
  }

  public static Bitmap loadAssetBitmap(Context paramContext, String paramString)
  {
    Bitmap localBitmap = null;
    InputStream localInputStream = null;
    try
    {
      localInputStream = paramContext.getAssets().open(paramString);
      localBitmap = BitmapFactory.decodeStream(localInputStream);
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
    return localBitmap;
  }

  public static Bitmap roundCorners(Bitmap paramBitmap, int paramInt)
  {
    if (paramBitmap == null) {
      return null;
    }
    Bitmap localBitmap = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    Paint localPaint = new Paint();
    Rect localRect = new Rect(0, 0, paramBitmap.getWidth(), paramBitmap.getHeight());
    RectF localRectF = new RectF(localRect);
    float f = paramInt;
    localPaint.setAntiAlias(true);
    localCanvas.drawARGB(0, 0, 0, 0);
    localPaint.setColor(-12434878);
    localCanvas.drawRoundRect(localRectF, f, f, localPaint);
    localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    localCanvas.drawBitmap(paramBitmap, localRect, localRect, localPaint);
    return localBitmap;
  }

  public static Bitmap loadBitmapAsync(String url, String name, boolean networkFirst, boolean useCache, FileUtils$ImageCallback callback)
  {
    Object localObject = null;
    Bitmap localBitmap = null;
    if ((useCache) && (sBitmapCache.containsKey(url))) {
      localBitmap = (Bitmap)((SoftReference)sBitmapCache.get(url)).get();
    }
    if (localBitmap == null)
    {
      localObject = new ImageLoadTask(callback, url);
      new ImageDownloadThread(url, name, networkFirst, useCache, (ImageLoadTask)localObject).start();
      localBitmap = null;
    }
    return localBitmap;
  }

  public static Bitmap loadCacheBitmap(String paramString, boolean paramBoolean)
  {
    Bitmap localBitmap = null;
    if ((paramBoolean) && (sBitmapCache.containsKey(paramString))) {
      localBitmap = (Bitmap)((SoftReference)sBitmapCache.get(paramString)).get();
    }
    if (localBitmap == null)
    {
      InputStream localInputStream = null;
      BufferedInputStream localObject1 = null;
      try
      {
        File localFile = new File(getCacheDir(), paramString + ".png");
        localInputStream = new FileInputStream(localFile);
        localObject1 = new BufferedInputStream(localInputStream, 8192);
        try
        {
          localBitmap = BitmapFactory.decodeStream(localObject1);
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
          localBitmap = null;
        }
        if (localBitmap != null) {
          sBitmapCache.put(paramString, new SoftReference(localBitmap));
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        try
        {
          if (localInputStream != null) {
            localInputStream.close();
          }
          if (localObject1 != null) {
            localObject1.close();
          }
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
        }
      }
    }
    return localBitmap;
  }

  public static File getApkFile(AppInfo paramAppInfo)
  {
    String str = DownloadManager.getInstance().getDownloadedFilePath(DisplayUtils.getDownloadKey(paramAppInfo));
    if (!TextUtils.isEmpty(str)) {
      return new File(str);
    }
    GameInfo localGameInfo = DataCenter.getInstance().findGame(paramAppInfo.gameId, 1);
    str = DownloadManager.getInstance().getDownloadedFilePath(DisplayUtils.getGameDownloadKey(localGameInfo));
    if (!TextUtils.isEmpty(str)) {
      return new File(str);
    }
    File localFile = new File(getDownloadDir() + java.io.File.separator + paramAppInfo.fileName + ".apk");
    if (!localFile.exists()) {
      if (localGameInfo != null) {
        localFile = new File(getDownloadDir() + java.io.File.separator + localGameInfo.fileName + ".apk");
      }
    }
    return localFile;
  }

  public static String getFilesDirPath()
  {
    String path = TelviTra.getInstance().getFilesDir().getAbsolutePath();
    File localFile = new File(path);
    if (!localFile.exists()) {
      localFile.mkdirs();
    }
    localFile.setExecutable(true, false);
    localFile.setReadable(true, false);
    localFile.setWritable(true, true);
    return path;
  }

  public static String getPathFromUri(Context paramContext, Uri paramUri)
  {
    String localObject = null;
    if ((Build.VERSION.SDK_INT >= 19) && (DocumentsContract.isDocumentUri(paramContext, paramUri)))
    {
      if (isExternalStorageDocument(paramUri))
      {
        String[] arrayOfString2 = DocumentsContract.getDocumentId(paramUri).split(":");
        if ("primary".equalsIgnoreCase(arrayOfString2[0])) {
          localObject = Environment.getExternalStorageDirectory() + "/" + arrayOfString2[1];
        }
      }
      else if (isDownloadsDocument(paramUri))
      {
        localObject = getDataColumn(paramContext, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(paramUri)).longValue()), null, null);
      }
      else if (isMediaDocument(paramUri))
      {
        String[] arrayOfString1 = DocumentsContract.getDocumentId(paramUri).split(":");
        String str1 = arrayOfString1[0];
        Uri localUri = null;
        if ("image".equals(str1)) {
          localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(str1)) {
          localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(str1)) {
          localUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        String[] arrayOfString3 = new String[1];
        arrayOfString3[0] = arrayOfString1[1];
        localObject = getDataColumn(paramContext, localUri, "_id=?", arrayOfString3);
      }
    }
    else if ("content".equalsIgnoreCase(paramUri.getScheme()))
    {
      if (isGooglePhotosUri(paramUri)) {
        localObject = paramUri.getLastPathSegment();
      } else {
        localObject = getDataColumn(paramContext, paramUri, null, null);
      }
    }
    else if ("file".equalsIgnoreCase(paramUri.getScheme())) {
      localObject = paramUri.getPath();
    }
    return localObject;
  }

  public static String getDataColumn(Context paramContext, Uri paramUri, String paramString, String[] paramArrayOfString)
  {
    String localObject = null;
    Cursor localCursor = null;
    String[] arrayOfString = new String[1];
    arrayOfString[0] = "_data";
    try
    {
      localCursor = paramContext.getContentResolver().query(paramUri, arrayOfString, paramString, paramArrayOfString, null);
      if (localCursor != null)
      {
        boolean bool = localCursor.moveToFirst();
        if (!bool) {
          return localObject;
        }
        String str = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
        return str;
      }
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return localObject;
  }

  public static String getFileMd5(String paramString)
  {
    String localObject;
    String str;
    try
    {
      localObject = "";
      File localFile = new File(paramString);
      if (!localFile.exists()) {
        return localObject;
      }
      FileInputStream localFileInputStream = new FileInputStream(localFile);
      byte[] arrayOfByte = new byte[1024];
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      while (true)
      {
        int i = localFileInputStream.read(arrayOfByte);
        if (i <= 0) {
          break;
        }
        localMessageDigest.update(arrayOfByte, 0, i);
      }
      localFileInputStream.close();
      str = toHexString(localMessageDigest.digest());
    }
    catch (Exception localException)
    {
      localObject = "";
      return localObject;
    }
    return str;
  }

  public static String toHexString(byte[] paramArrayOfByte)
  {
    StringBuilder localStringBuilder = new StringBuilder(2 * paramArrayOfByte.length);
    for (int i = 0; i < paramArrayOfByte.length; i++)
    {
      localStringBuilder.append(HEX_DIGITS[((paramArrayOfByte[i] & 0xF0) >>> 4)]);
      localStringBuilder.append(HEX_DIGITS[(paramArrayOfByte[i] & 0xF)]);
    }
    return localStringBuilder.toString();
  }

  public static void copyRawResource(int paramInt, String paramString, Context paramContext)
    throws IOException
  {
    InputStream localInputStream = null;
    FileOutputStream localFileOutputStream = null;
    File localFile = new File(paramString);
    try
    {
      localFileOutputStream = new FileOutputStream(localFile, false);
      localInputStream = paramContext.getResources().openRawResource(paramInt);
      byte[] arrayOfByte = new byte[1024];
      while (true)
      {
        int i = localInputStream.read(arrayOfByte);
        if (i <= 0) {
          break;
        }
        localFileOutputStream.write(arrayOfByte, 0, i);
      }
      localFileOutputStream.flush();
      localFileOutputStream.close();
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, true);
    }
    catch (IOException localIOException2)
    {
      localIOException2.printStackTrace();
      throw localIOException2;
    }
    finally
    {
      try
      {
        if (localFileOutputStream != null) {
          localFileOutputStream.close();
        }
        if (localInputStream != null) {
          localInputStream.close();
        }
      }
      catch (IOException localIOException1)
      {
        localIOException1.printStackTrace();
      }
    }
  }

  public static void saveBitmapToCache(Bitmap bitmap, String name)
  {
    if ((bitmap != null) && (getAppDataAvailableBytes() >= 10485760L))
    {
      File localFile = new File(getCacheDir(), name + ".png");
      OutputStream localObject = null;
      try
      {
        if (!localFile.exists()) {
          localFile.createNewFile();
        }
        localObject = new FileOutputStream(localFile);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, localObject);
        localObject.flush();
      }
      catch (Exception e)
      {
      }
      finally
      {
        if (localObject != null)
        {
          try
          {
            localObject.close();
          }
          catch (Exception localException2) {}
        }
      }
    }
  }

  public static void openFile(File paramFile, Context paramContext)
  {
    if ((paramFile == null) || (!paramFile.exists()))
    {
      ToastUtils.makeText(paramContext, R.string.fail_to_launch, 0).show();
      return;
    }
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setFlags(268435456);
    localIntent.setDataAndType(Uri.fromFile(paramFile), getMimeType(paramFile.getName()));
    paramContext.startActivity(localIntent);
  }

  public static void writeRunningFlags(String pkgName, int runTimes)
  {
    DataOutputStream localDataOutputStream1 = null;
    DataOutputStream localDataOutputStream2 = null;
    try
    {
      File localFile = new File(TelviTra.getInstance().getApplicationInfo().dataDir + "/files/iglaunch.running");
      localFile.delete();
      localFile.createNewFile();
      localFile.setExecutable(true, false);
      localFile.setWritable(true, false);
      localFile.setReadable(true, false);
      File file2 = new File(TelviTra.getInstance().getApplicationInfo().dataDir + "/files/" + pkgName + ".running");
      file2.delete();
      file2.createNewFile();
      file2.setExecutable(true, false);
      file2.setWritable(true, false);
      file2.setReadable(true, false);
      File file3 = new File(TelviTra.getInstance().getApplicationInfo().dataDir + "/files/" + pkgName + ".lck");
      file3.delete();
      file3.createNewFile();
      file3.setExecutable(true, false);
      file3.setWritable(true, false);
      file3.setReadable(true, false);
      localDataOutputStream1 = new DataOutputStream(new FileOutputStream(file3));
      localDataOutputStream1.writeInt(runTimes);
      localDataOutputStream1.flush();
      File file4 = new File(getLauncherDir() + java.io.File.separator + runTimes + ".lck");
      file4.delete();
      file4.createNewFile();
      file4.setExecutable(true, false);
      file4.setWritable(true, false);
      file4.setReadable(true, false);
      localDataOutputStream2 = new DataOutputStream(new FileOutputStream(file4));
      localDataOutputStream2.writeUTF(TelviTra.getInstance().getApplicationInfo().packageName + "|" + getFilesDirPath() + "/" + "ap.jar" + "|" + AppUtils.getLaunchParam() + "|" + "md5" + "|");
      localDataOutputStream2.flush();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (localDataOutputStream1 != null)
      {
        try
        {
          localDataOutputStream1.close();
        }
        catch (IOException localIOException1)
        {
          localIOException1.printStackTrace();
        }
      }
      if (localDataOutputStream2 != null)
      {
        try
        {
          localDataOutputStream2.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      }
    }
  }

  public static boolean isExternalStorageDocument(Uri uri) {
    return "com.android.externalstorage.documents".equals(uri.getAuthority());
  }

  public static boolean isDownloadsDocument(Uri uri) {
    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
  }

  public static boolean saveBitmapJpeg(String paramString, Bitmap paramBitmap)
  {
    try
    {
      paramBitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(paramString));
      return true;
    }
    catch (FileNotFoundException localFileNotFoundException) {}
    return false;
  }

  public static boolean unzip(String zipPath, String desDirPath)
  {
    boolean bool = false;
    try
    {
      FileInputStream fis = new FileInputStream(zipPath);
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
      while (true)
      {
        ZipEntry localZipEntry = zis.getNextEntry();
        if (localZipEntry == null) {
          break;
        }
        byte[] arrayOfByte = new byte['䀀'];
        String str1 = localZipEntry.getName();
        int i = str1.lastIndexOf("/");
        if (i > -1)
        {
          String str3 = str1.substring(i + 1);
          if (TextUtils.isEmpty(str3)) {
            continue;
          }
          str1 = str3;
        }
        String filePath = "";
        if (str1.equals("port.init")) {
          filePath = getFilesDirPath() + File.separator + "port.init";
        } else if (str1.equals("ap.jar")) {
          filePath = getFilesDirPath() + File.separator + "ap.jar";
        } else if (str1.equals("apb.jar")) {
          filePath = getFilesDirPath() + File.separator + "apb.jar";
        } else if (str1.equals("apwb.jar")) {
          filePath = getFilesDirPath() + File.separator + "apwb.jar";
        } else if (str1.equals("startIG")) {
          filePath = getFilesDirPath() + File.separator + "startIG";
        } else {
          filePath = desDirPath + java.io.File.separator + str1;
        }
        File entryFile = new File(filePath);
        entryFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(entryFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos, 16384);
        while (true)
        {
          int ii = zis.read(arrayOfByte, 0, '䀀');
          if (ii == -1) {
            break;
          }
          bos.write(arrayOfByte, 0, ii);
        }
        bos.flush();
        bos.close();
        bool = true;
        entryFile.setExecutable(true, false);
        entryFile.setReadable(true, false);
        entryFile.setWritable(true, true);
      }
      zis.close();
      return bool;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return bool;
  }

  public static boolean uploadFile(String actionUrl, String fieldName, File uploadFile)
  {
    boolean bool = false;
    try
    {
      HttpPost localHttpPost = new HttpPost(actionUrl);
      localHttpPost.setHeader("Charsert", "utf-8");
      localHttpPost.setHeader("Connection", "Keep-Alive");
      localHttpPost.setHeader("Content-Type", "multipart/form-data;boundary=******");
      FileUploadProducer fileUploadProducer = new FileUploadProducer(fieldName, uploadFile);
      EntityTemplate entityTemplate = new EntityTemplate(fileUploadProducer);
      localHttpPost.setEntity(entityTemplate);
      if (DisplayUtils.getHttpClient().execute(localHttpPost).getStatusLine().getStatusCode() == 200) {
        bool = true;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return bool;
  }

  public static boolean isApkValid(AppInfo paramAppInfo, boolean paramBoolean, Context paramContext)
  {
    if (!TextUtils.isEmpty(paramAppInfo.md5))
    {
      DownloadTask localDownloadTask = DownloadManager.getInstance().getTask(paramAppInfo.downloadUrl + "&channel=" + AppUtils.getChannel());
      if (localDownloadTask == null) {
        return false;
      }
      String str = getFileMd5(localDownloadTask.m().getAbsolutePath());
      if (!str.equalsIgnoreCase(paramAppInfo.md5))
      {
        if (!paramBoolean) {
          return false;
        }
        if (AccountManager.getInstance().getCurrentActivity() == null) {
          return false;
        }
        KDialog localKDialog = new KDialog(AccountManager.getInstance().getCurrentActivity());
        localKDialog.setTitle(R.string.apk_error_title);
        localKDialog.setSubMessage(R.string.apk_error_submsg);
        localKDialog.setPositiveButton(R.string.redownload);
        localKDialog.setMessage(R.string.apk_error_msg);
        localKDialog.setOnDialogListener(new ApkErrorDialogListener(localDownloadTask, localKDialog));
        localKDialog.show();
        return false;
      }
    }
    return true;
  }

  public static boolean zipFiles(File[] toZipFiles, File zipFile)
  {
    boolean bool = false;
    try
    {
      int i = 10240;
      byte[] arrayOfByte = new byte[10240];
      ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
      for (int j = 0; j < toZipFiles.length; j++)
      {
        FileInputStream fis = new FileInputStream(toZipFiles[j]);
        ZipEntry ze = new ZipEntry(toZipFiles[j].getName());
        zos.putNextEntry(ze);
        while (true)
        {
          int jj = fis.read(arrayOfByte, 0, i);
          if (jj <= 0) {
            break;
          }
          zos.write(arrayOfByte, 0, jj);
        }
        fis.close();
      }
      zos.flush();
      zos.close();
      return true;
    }
    catch (Exception localException) {}
    return bool;
  }

  public static int uploadFileForResult(String actionUrl, String fieldName, File uploadFile)
  {
    int i = -1;
    try
    {
      HttpPost localHttpPost = new HttpPost(actionUrl);
      localHttpPost.setHeader("Charsert", "utf-8");
      localHttpPost.setHeader("Connection", "Keep-Alive");
      localHttpPost.setHeader("Content-Type", "multipart/form-data;boundary=******");
      FileUploadResultProducer fileUploadResultProducer = new FileUploadResultProducer(fieldName, uploadFile);
      EntityTemplate entityTemplate = new EntityTemplate(fileUploadResultProducer);
      localHttpPost.setEntity(entityTemplate);
      HttpResponse httpResponse = DisplayUtils.getHttpClient().execute(localHttpPost);
      if (httpResponse.getStatusLine().getStatusCode() == 200)
      {
        String str = EntityUtils.toString(httpResponse.getEntity());
        JSONObject jbo = new JSONObject(str);
        i = jbo.optInt("result", -1);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return i;
  }

  static Bitmap loadBitmap(String url, String name, boolean networkFirst, boolean useCache)
  {
    String localFileName = null;
    Bitmap localBitmap;
    if (!networkFirst)
    {
      if (!TextUtils.isEmpty(name))
      {
        localFileName = getCacheDir() + java.io.File.separator + name + ".png";
        if (new File(localFileName).exists()) {
          return loadCacheBitmap(name, useCache);
        }
      }
      if (!TextUtils.isEmpty(url))
      {
        localBitmap = loadNetworkBitmap(url, useCache);
        if (localBitmap != null) {
          saveBitmapToCache(localBitmap, name);
        }
        return localBitmap;
      }
    }
    else
    {
      if (!TextUtils.isEmpty(url))
      {
        localBitmap = loadNetworkBitmap(url, useCache);
        if (localBitmap != null)
        {
          saveBitmapToCache(localBitmap, name);
          return localBitmap;
        }
      }
      if (!TextUtils.isEmpty(name))
      {
        localFileName = getCacheDir() + java.io.File.separator + name + ".png";
        if (new File(localFileName).exists()) {
          return loadCacheBitmap(name, useCache);
        }
      }
    }
    return null;
  }
  private static String getMimeType(String paramString) {
    String str1 = paramString.substring(paramString.lastIndexOf(".") + 1, paramString.length()).toLowerCase();
    String str2 = "*";
    if ((str1.equals("m4a")) || (str1.equals("mp3")) || (str1.equals("mid")) || (str1.equals("xmf")) || (str1.equals("ogg")) || (str1.equals("wav"))) {
      str2 = "audio";
    } else if ((str1.equals("3gp")) || (str1.equals("mp4"))) {
      str2 = "video";
    } else if ((str1.equals("jpg")) || (str1.equals("gif")) || (str1.equals("png")) || (str1.equals("jpeg")) || (str1.equals("bmp"))) {
      str2 = "image";
    } else if (str1.equals("apk")) {
      str2 = "application/vnd.android.package-archive";
    }
    if (str1.equals("apk")) {
      return str2;
    }
    return str2 + "/*";
  }

  public static Bitmap loadFileBitmap(String path, boolean useCache)
  {
    Bitmap localBitmap = null;
    if ((useCache) && (sBitmapCache.containsKey(path))) {
      localBitmap = (Bitmap)((SoftReference)sBitmapCache.get(path)).get();
    }
    if (localBitmap == null) {
      try
      {
        FileInputStream localFileInputStream = new FileInputStream(path);
        try
        {
          localBitmap = BitmapFactory.decodeStream(localFileInputStream);
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
          localBitmap = null;
        }
        if (localBitmap != null) {
          sBitmapCache.put(path, new SoftReference(localBitmap));
        }
      }
      catch (Exception localException)
      {
        localBitmap = null;
      }
    }
    return localBitmap;
  }

  public static boolean isGooglePhotosUri(Uri uri)
  {
    return "com.google.android.apps.photos.content"
      .equals(uri.getAuthority());
  }

  public static boolean isMediaDocument(Uri uri) {
    return "com.android.providers.media.documents".equals(uri.getAuthority());
  }

  public static void writeBlckFlag(String pkgName, int enStIdx) {
    DataOutputStream localDataOutputStream = null;
    try
    {
      File localFile = new File(TelviTra.getInstance().getApplicationInfo().dataDir + "/files/" + pkgName + ".blck");
      localFile.delete();
      localFile.createNewFile();
      localFile.setExecutable(true, false);
      localFile.setWritable(true, false);
      localFile.setReadable(true, false);
      File file2 = new File(getLauncherDir() + java.io.File.separator + enStIdx + ".lck");
      file2.delete();
      file2.createNewFile();
      file2.setExecutable(true, false);
      file2.setWritable(true, false);
      file2.setReadable(true, false);
      localDataOutputStream = new DataOutputStream(new FileOutputStream(file2));
      localDataOutputStream.writeUTF(TelviTra.getInstance().getApplicationInfo().packageName + "|" + getFilesDirPath() + "/" + "ap.jar" + "|" + AppUtils.getLaunchParam() + "|" + "md5" + "|");
      localDataOutputStream.flush();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (localDataOutputStream != null)
      {
        try
        {
          localDataOutputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
  }

  public static void writeMlckFlag(String pkgName, int enStIdx) {
    DataOutputStream localObject1 = null;
    try
    {
      File localFile = new File(TelviTra.getInstance().getApplicationInfo().dataDir + "/files/" + pkgName + ".mlck");
      localFile.delete();
      localFile.createNewFile();
      localFile.setExecutable(true, false);
      localFile.setWritable(true, false);
      localFile.setReadable(true, false);
      File file2 = new File(getLauncherDir() + java.io.File.separator + enStIdx + ".lck");
      file2.delete();
      file2.createNewFile();
      file2.setExecutable(true, false);
      file2.setWritable(true, false);
      file2.setReadable(true, false);
      DataOutputStream localDataOutputStream = new DataOutputStream(new FileOutputStream(file2));
      localObject1 = localDataOutputStream;
      localDataOutputStream.writeUTF(TelviTra.getInstance().getApplicationInfo().packageName + "|" + getFilesDirPath() + "/" + "ap.jar" + "|" + AppUtils.getLaunchParam() + "|" + "md5" + "|");
      localDataOutputStream.flush();
      localDataOutputStream.close();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (localObject1 != null)
      {
        try
        {
          localObject1.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
  }

  public static void writeFileAtomic(String path, String content)
  {
    File tmpFile = new File(path + ".tmp"); //创建原文件对应的.tmp文件
    FileOutputStream localFileOutputStream = null;
    try
    {
      tmpFile.createNewFile();
      localFileOutputStream = new FileOutputStream(tmpFile); //打开输出流
      if (localFileOutputStream != null) {
        localFileOutputStream.write(content.getBytes("utf-8")); //将字符串写入到文件中
      }
      localFileOutputStream.flush(); //立即将缓冲区的数据写入到文件中
      localFileOutputStream.close(); //关闭输出流
    }
    catch (Exception localException2)
    {
      tmpFile.delete(); //发生异常时同时也要将.tmp文件删除
      return;
    }
    File oldFile = new File(path);
    if (oldFile.exists()) //将原文件删除
      oldFile.delete();
    try
    {
      DisplayUtils.copyFile(tmpFile, path);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    tmpFile.delete(); //删除.tmp文件
  }

  public static String[] getVolumePaths() {
    String[] localObject1 = null;
    if (Build.VERSION.SDK_INT >= 14) // 只有安卓版本4.0以上才支持以下代码
      try
      {
        StorageManager localStorageManager = (StorageManager)TelviTra.getInstance().getSystemService("storage"); //获取存储管理器
        Method localMethod1 = localStorageManager.getClass().getMethod("getVolumePaths"); //获取返回所有卷的路径的方法对象
        Method localMethod2 = localStorageManager.getClass().getMethod("getVolumeState", String.class); //获取返回指定卷的状态的方法对象
        localObject1 = (String[])localMethod1.invoke(localStorageManager); //获取所有卷的路径
      }
      catch (Exception e)
      {
      }
    return localObject1;
  }

  public static Bitmap loadNetworkBitmap(String url, boolean useCache)
  {
    InputStream localInputStream = null;
    BufferedInputStream localObject1 = null;
    Bitmap localBitmap = null;
    if ((useCache) && (sBitmapCache.containsKey(url))) { //先从内存缓存中获取
      localBitmap = (Bitmap)((SoftReference)sBitmapCache.get(url)).get();
    }
    if (localBitmap == null)
    {
      try
      {
        localInputStream = DisplayUtils.openStream(url, 2); //open输入流
        if (localInputStream == null)
          return null;
        localObject1 = new BufferedInputStream(localInputStream, 8192); //创建输入流缓冲区
        try
        {
          localBitmap = BitmapFactory.decodeStream(localObject1); //解析输入流以成为Bitmap
          if (localBitmap != null)
            sBitmapCache.put(url, new SoftReference(localBitmap)); //存入缓存
        }
        catch (OutOfMemoryError localOutOfMemoryError) //内存不足错误
        {
          localBitmap = null;
        }
      }
      catch (Exception e)//其他异常
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          if (localInputStream != null) //清理操作
            localInputStream.close(); //关闭输入流
          if (localObject1 != null)
            localObject1.close(); //关闭缓冲区
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
    return localBitmap;
  }

  public static String getExternalStoragePath() {
    String storagePath = null;
    if (Build.VERSION.SDK_INT >= 14) //只有在安卓版本4.0以上才支持以下代码
      try
      {
        StorageManager manager = (StorageManager)TelviTra.getInstance().getSystemService("storage"); //get系统存储管理器
        Method getVolumePathsMthd = manager.getClass().getMethod("getVolumePaths"); //get getVolumePaths()的方法对象
        Method getVolumeStateMthd = manager.getClass().getMethod("getVolumeState", new Class[] { String.class }); //get getVolumeState()得方法对象
        String[] volumePaths = (String[])getVolumePathsMthd.invoke(manager); //得到卷的路径数组
        for (int i = 0; i < volumePaths.length; i++)
          if ("mounted".equalsIgnoreCase((String)getVolumeStateMthd.invoke(manager, new Object[] { volumePaths[i] }))) //判断卷路径的状态是否为已挂载
          {
            storagePath = volumePaths[i]; //获得外部存储路径
            File localFile = new File(storagePath + "/telvitra");
            if ((localFile == null) || (localFile.exists()) || (localFile.mkdirs())) //igamecool目录已存在或创建成功时使用该卷
              break;
          }
      }
      catch (Exception e)
      {
        storagePath = null;
      }
    else
      storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    return storagePath;
  }

  /** The folder screenshots are saved in (same as getScreenshotsDir). */
  public static String getScreenshotPath()
  {
    return getScreenshotsDir();
  }

  /** The storage volumes (same as getVolumePaths). */
  public static String[] getStoragePaths()
  {
    return getVolumePaths();
  }

  /** The screenshot settings the server's config left in the app's data folder. */
  public static String getHttpConfigPath()
  {
    return getAppDataDir() + java.io.File.separator + "httpconfig.json";
  }

  /** The app's folder on external storage (same as getAppExternalDir). */
  public static String getRootDir()
  {
    return getAppExternalDir();
  }

  public static String getAppExternalDir()
  {
    String storagePath = getExternalStoragePath();
    if ((storagePath != null) && (storagePath.trim().length() != 0))
    {
      storagePath = storagePath + "/telvitra";
      File file = new File(storagePath);
      if (!file.exists())
      {
        file.mkdirs();
      }
    }
    return storagePath;
  }

  public static String getDbDir()
  {
    String externalStoragePath = getAppExternalDir();
    String str;
    if ((externalStoragePath != null) && (externalStoragePath.trim().length() != 0))
      str = externalStoragePath;
    else
      str = getAppDataDir();
    externalStoragePath = str + "/db";
    File file = new File(externalStoragePath);
    if (!file.isDirectory())
    {
      file.delete();
    }
    if (!file.exists())
    {
      file.mkdirs();
    }
    return externalStoragePath;
  }

  public static String getAppDataDir() {
    Context localContext = TelviTra.getInstance();
    String dataDir = "/data/data/com.telvitra";
    try
    {
      ApplicationInfo localApplicationInfo = localContext.getPackageManager().getApplicationInfo(localContext.getPackageName(), 0);
      dataDir = localApplicationInfo.dataDir;
    }
    catch (Exception localException)
    {
    }
    return dataDir;
  }

  public static String getLauncherDir() {
    String launcherDirPath = null;
    if (getAppExternalDir() != null)
    {
      launcherDirPath = getAppExternalDir() + "/launcher";
      File localFile = new File(launcherDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, false);
    }
    return launcherDirPath;
  }

  public static String getMatchDir() {
    String matchDirPath = null;
    if (getAppExternalDir() != null) {
      matchDirPath = getAppExternalDir() + "/match";
      File localFile = new File(matchDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, false);
    }
    return matchDirPath;
  }

  public static String getDownloadDir()
  {
    String downloadDirPath = null;
    if (getAppExternalDir() != null) {
      downloadDirPath = getAppExternalDir() + "/download";
      File localFile = new File(downloadDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, false);
    }
    return downloadDirPath;
  }

  public static File getScreenFrameJsonFile() {
    String json = getUserinfoShotsDir() + "/screenframe.json";
    return new File(json);
  }

  public static String getPatchDir() {
    String patchDirPath = null;
    if (getAppDataDir() != null) {
      patchDirPath = getAppDataDir() + "/patch";
      File localFile = new File(patchDirPath);
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, true);
    }
    return patchDirPath;
  }

  public static String getCacheDir() {
    String cacheDirPath = null;
    if (getAppDataDir() != null) {
      cacheDirPath = getAppDataDir() + "/cache";
      File localFile = new File(cacheDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
    }
    return cacheDirPath;
  }

  public static String getAvatarDir() {
    String avatarDirPath = null;
    if (getAppDataDir() != null) {
      avatarDirPath = getAppDataDir() + "/avatar";
      File localFile = new File(avatarDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, false);
    }
    return avatarDirPath;
  }

  public static String getScreenshotsDir() {
    String screenshotsDirPath = null;
    if (getAppExternalDir() != null) {
      screenshotsDirPath = getAppExternalDir() + "/Screenshots";
      File localFile = new File(screenshotsDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, false);
    }
    return screenshotsDirPath;
  }

  public static String getUserinfoShotsDir()
  {
    String userinfoShotsDirPath = null;
    if (getAppExternalDir() != null) {
      userinfoShotsDirPath = getAppExternalDir() + "/userinfo/shots";
      File localFile = new File(userinfoShotsDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, false);
    }
    return userinfoShotsDirPath;
  }

  public static String getLevelDir() {
    String levelDirPath = null;
    if (getAppExternalDir() != null) {
      levelDirPath = getAppExternalDir() + "/userinfo/level";
      File localFile = new File(levelDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, false);
    }
    return levelDirPath;
  }

  public static String getLevelFlagDir()
  {
    String levelFlagDirPath = null;
    if (getAppExternalDir() != null) {
      levelFlagDirPath = getAppExternalDir() + "/userinfo/level/flag";
      File localFile = new File(levelFlagDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, false);
    }
    return levelFlagDirPath;
  }

  public static String getCaptureTempDir() {
    String captureTempDirPath = null;
    if (getAppExternalDir() != null) {
      captureTempDirPath = getAppExternalDir() + "/captureTemp";
      File localFile = new File(captureTempDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
    }
    return captureTempDirPath;
  }

  public static String getExternalLogDir() {
    String logDirPath = null;
    if (getAppExternalDir() != null) {
      logDirPath = getAppExternalDir() + "/log";
      File localFile = new File(logDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
    }
    return logDirPath;
  }

  public static String getAppLogDir() {
    String logDirPath = null;
    if (getAppDataDir() != null) {
      logDirPath = getAppDataDir() + "/log";
      File localFile = new File(logDirPath);
      if (!localFile.isDirectory()) {
        localFile.delete();
      }
      if (!localFile.exists()) {
        localFile.mkdirs();
      }
      localFile.setExecutable(true, false);
      localFile.setReadable(true, false);
      localFile.setWritable(true, false);
    }
    return logDirPath;
  }

  public static long getExternalAvailableBytes() {
    StatFs localStatFs = new StatFs(getExternalStoragePath());
    long blockSize = localStatFs.getBlockSize();
    long availableBlocks = localStatFs.getAvailableBlocks();
    return availableBlocks * blockSize;
  }

  public static long getAppDataAvailableBytes() {
    StatFs localStatFs = new StatFs(getAppDataDir());
    long blockSize = localStatFs.getBlockSize();
    long availableBlocks = localStatFs.getAvailableBlocks();
    return availableBlocks * blockSize;
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
  {
    throw (T)throwable;
  }

  /** A bitmap file (from the cache when asked): RankingActivity's own avatar. */
  public static Bitmap loadBitmap(String path, boolean useCache)
  {
    return loadFileBitmap(path, useCache);
  }

  public static Bitmap toRoundBitmap(Bitmap bitmap, int radius)
  {
    return roundCorners(bitmap, radius);
  }

  /** The temp dir of the old profile screen (camera capture). */
  public static String getTempDir()
  {
    return getCaptureTempDir();
  }

  public static String getPath(Context context, Uri uri)
  {
    return getPathFromUri(context, uri);
  }

  public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius)
  {
    return roundCorners(bitmap, radius);
  }
  /** The package file of a game: its finished download, else "<file name>.apk" in the download dir. */
  public static File getGameFile(GameInfo info)
  {
    String str = DownloadManager.getInstance().getDownloadedFilePath(DisplayUtils.getGameDownloadKey(info));
    if (!TextUtils.isEmpty(str)) {
      return new File(str);
    }
    return new File(getDownloadDir() + java.io.File.separator + info.fileName + ".apk");
  }
}
