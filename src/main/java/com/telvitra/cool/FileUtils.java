package com.telvitra.cool;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.telvitra.application.TelviTra;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

public class FileUtils {

	private static HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	public static String formatMegabytes(final long count) {
		if (count < 0)
			return count + "";
		final long mb = 1024 * 1024;
		final long one = count % mb;
		final long two = (one * 10) % mb;
		final long three = (two * 10) % mb;
		final String mbString = String.valueOf(count / mb) + "."
				+ String.valueOf((one * 10) / mb)
				+ String.valueOf((two * 10) / mb)
				+ String.valueOf((three * 10) / mb);
		return String.format("%s", new BigDecimal(mbString).setScale(1,
				BigDecimal.ROUND_HALF_UP).toString());
	}

	public static String getAppFilesDir() {
		String path = TelviTra.getInstance().getFilesDir().getAbsolutePath();
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		f.setExecutable(true, false);
		f.setReadable(true, false);
		f.setWritable(true, false);
		return path;
	}

	public static void writeLaunchLockFiles(String appId, int bundleId) {

		DataOutputStream dlck = null;
		DataOutputStream lck = null;
		try {
			// iglaunch.running
			{
				File iglaunch = new File(TelviTra.getInstance()
						.getApplicationInfo().dataDir
						+ "/files/iglaunch.running");
				iglaunch.delete();
				iglaunch.createNewFile();
				iglaunch.setExecutable(true, false);
				iglaunch.setWritable(true, false);
				iglaunch.setReadable(true, false);
			}

			// <appId>.running
			{
				File launch = new File(TelviTra.getInstance()
						.getApplicationInfo().dataDir
						+ "/files/"
						+ appId
						+ ".running");
				launch.delete();
				launch.createNewFile();
				launch.setExecutable(true, false);
				launch.setWritable(true, false);
				launch.setReadable(true, false);
			}

			// <appId>.lck
			{
				File appLock = new File(TelviTra.getInstance()
						.getApplicationInfo().dataDir
						+ "/files/"
						+ appId
						+ ".lck");
				appLock.delete();
				appLock.createNewFile();
				appLock.setExecutable(true, false);
				appLock.setWritable(true, false);
				appLock.setReadable(true, false);
				dlck = new DataOutputStream(new FileOutputStream(appLock));
				dlck.writeInt(bundleId);
				dlck.flush();
			}

			// <bundleId>.lck in the launcher directory
			{
				File lockfile = new File(FileUtils.getLauncherDir()
						+ File.separator + bundleId + ".lck");
				lockfile.delete();
				lockfile.createNewFile();
				lockfile.setExecutable(true, false);
				lockfile.setWritable(true, false);
				lockfile.setReadable(true, false);

				lck = new DataOutputStream(new FileOutputStream(lockfile));
				String lckLine = TelviTra.getInstance().getApplicationInfo().packageName
						+ "|"
						+ getAppFilesDir()
						+ "/ap.jar|"
						+ AppUtils.getAppId() + "|md5|";
				lck.writeUTF(lckLine);
				lck.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dlck != null)
					dlck.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (lck != null)
					lck.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean extractZip(String urlPath, String dirPath) {

		boolean hasNewFile = false;
		FileInputStream zipFileInputStream = null;
		OutputStream outputStream = null;
		try {

			zipFileInputStream = new FileInputStream(urlPath);
			ZipInputStream zipInputStream = new ZipInputStream(
					new BufferedInputStream(zipFileInputStream));

			// 读取一个进入点
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				byte[] binaryData = new byte[16 * 1024];

				String entryName = zipEntry.getName();
				int position = entryName.lastIndexOf("/");
				if (position > -1) {
					entryName = entryName.substring(position + 1);
					if (TextUtils.isEmpty(entryName)) {
						continue;
					}
				}

				String path;

				// 获取文件名
				String zipEntryName = entryName;
				if (zipEntryName.equals("port.init")) {
					path = FileUtils.getAppFilesDir() + File.separator
							+ "port.init";
				} else if (zipEntryName.equals("apb.jar")) {
					path = FileUtils.getAppFilesDir() + File.separator
							+ "apb.jar";
				} else if (zipEntryName.equals("apwb.jar")) {
					path = FileUtils.getAppFilesDir() + File.separator
							+ "apwb.jar";
				} else if (zipEntryName.equals("ap.jar")) {
					path = FileUtils.getAppFilesDir() + File.separator
							+ "ap.jar";
				} else if (zipEntryName.equals("startIG")) {
					path = FileUtils.getAppFilesDir() + File.separator
							+ "startIG";
				} else {
					path = dirPath + File.separator + entryName;
				}

				File file = new File(path);
				file.createNewFile();
				// 取出文件的输出流
				FileOutputStream fos = new FileOutputStream(file);
				outputStream = new BufferedOutputStream(fos, 16 * 1024);
				int len = 0;
				// 开始读取zip中的文件内容
				while ((len = zipInputStream.read(binaryData, 0,
						binaryData.length)) != -1) {
					outputStream.write(binaryData, 0, len);
				}
				outputStream.flush();
				outputStream.close();
				hasNewFile = true;
				outputStream = null;

				file.setExecutable(true, false);
				file.setReadable(true, false);
				file.setWritable(true, true);
			}
			zipInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hasNewFile;
	}

	public static String getStorageRootPath() {
		String dirRoot = null;
		if (Build.VERSION.SDK_INT >= 14) {
			try {
				StorageManager storageManager = (StorageManager) TelviTra
						.getInstance().getSystemService(
								Context.STORAGE_SERVICE);
				Method getVolumePathsMethod = storageManager.getClass()
						.getMethod("getVolumePaths");
				Method getVolumeStateMethod = storageManager.getClass()
						.getMethod("getVolumeState", String.class);

				String[] paths = (String[]) getVolumePathsMethod
						.invoke(storageManager);

				for (int index = 0; index < paths.length; index++) {

					String state = (String) getVolumeStateMethod.invoke(
							storageManager, paths[index]);
					if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
						dirRoot = paths[index];
						File file = new File(dirRoot + "/telvitra");

						if (file != null) {
							if (!file.exists()) {
								if (!file.mkdirs()) {
									continue;
								}
							}
						}

						return dirRoot;
					}
				}

			} catch (Exception e) {
				dirRoot = null;
			}
		} else {
			dirRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return dirRoot;
	}

	public static String getAppStorageDir() {
		String pathDirectory = FileUtils.getStorageRootPath();
		if (pathDirectory != null && pathDirectory.trim().length() != 0) {
			pathDirectory += "/telvitra";
			File pathFile = new File(pathDirectory);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
		}
		return pathDirectory;
	}

	/**
	 * 本地数据对应的路径
	 * 
	 * @return
	 */
	public static String getDbDir() {

		String pathDirectory = FileUtils.getAppStorageDir();
		if (pathDirectory == null || pathDirectory.trim().length() == 0) {
			pathDirectory = FileUtils.getDataDir();
		}
		pathDirectory += "/db";

		File pathFile = new File(pathDirectory);
		if (!pathFile.isDirectory()) {
			pathFile.delete();
		}
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		return pathDirectory;
	}

	public static String getDataDir() {
		Context context = TelviTra.getInstance();
		String rv = "/data/data/com.telvitra";
		try {
			rv = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), 0).dataDir;
		} catch (Exception e) {

		}
		return rv;
	}

	public static String getLauncherDir() {
		String pathDirectory = null;
		if (FileUtils.getAppStorageDir() != null) {
			pathDirectory = FileUtils.getAppStorageDir() + "/launcher";

			File pathFile = new File(pathDirectory);
			if (!pathFile.isDirectory()) {
				pathFile.delete();
			}
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			pathFile.setExecutable(true, false);
			pathFile.setReadable(true, false);
			pathFile.setWritable(true, false);
		}
		return pathDirectory;
	}

	public static String getDownloadDir() {
		String directory = null;
		if (FileUtils.getAppStorageDir() != null) {
			directory = FileUtils.getAppStorageDir() + "/download";
			File dir = new File(directory);
			if (!dir.isDirectory()) {
				dir.delete();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dir.setExecutable(true, false);
			dir.setReadable(true, false);
			dir.setWritable(true, false);
		}
		return directory;
	}

	public static String getPatchDir() {
		String directory = null;
		if (FileUtils.getDataDir() != null) {
			directory = FileUtils.getDataDir() + "/patch";
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dir.setExecutable(true, false);
			dir.setReadable(true, false);
			dir.setWritable(true, false);
		}
		return directory;
	}

	public static String getCacheDir() {
		String directory = null;
		if (FileUtils.getDataDir() != null) {
			directory = FileUtils.getDataDir() + "/cache";
			File dir = new File(directory);
			if (!dir.isDirectory()) {
				dir.delete();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return directory;
	}

	public static String getUserLevelDir() {
		String directory = null;

		if (FileUtils.getAppStorageDir() != null) {
			directory = FileUtils.getAppStorageDir() + "/userinfo/level";
			File dir = new File(directory);
			if (!dir.isDirectory()) {
				dir.delete();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dir.setExecutable(true, false);
			dir.setReadable(true, false);
			dir.setWritable(true, false);
		}
		return directory;
	}

	public static String getUserLevelFlagDir() {
		String directory = null;

		if (FileUtils.getAppStorageDir() != null) {
			directory = FileUtils.getAppStorageDir()
					+ "/userinfo/level/flag";
			File dir = new File(directory);
			if (!dir.isDirectory()) {
				dir.delete();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			dir.setExecutable(true, false);
			dir.setReadable(true, false);
			dir.setWritable(true, false);
		}
		return directory;
	}

	public static String getCaptureTempDir() {
		String directoryCapture = null;

		if (FileUtils.getAppStorageDir() != null) {
			directoryCapture = FileUtils.getAppStorageDir() + "/captureTemp";
			File capture = new File(directoryCapture);
			if (!capture.isDirectory()) {
				capture.delete();
			}
			if (!capture.exists()) {
				capture.mkdirs();
			}
		}
		return directoryCapture;
	}

	public static String getStorageLogDir() {
		String logDir = null;

		if (FileUtils.getAppStorageDir() != null) {
			logDir = FileUtils.getAppStorageDir() + "/log";

			File logFile = new File(logDir);
			if (!logFile.isDirectory()) {
				logFile.delete();
			}
			if (!logFile.exists()) {
				logFile.mkdirs();
			}
		}
		return logDir;
	}

	public static String getDataLogDir() {
		String logDir = null;

		if (FileUtils.getDataDir() != null) {
			logDir = FileUtils.getDataDir() + "/log";

			File logFile = new File(logDir);
			if (!logFile.isDirectory()) {
				logFile.delete();
			}
			if (!logFile.exists()) {
				logFile.mkdirs();
			}
			logFile.setExecutable(true, false);
			logFile.setReadable(true, false);
			logFile.setWritable(true, false);
		}
		return logDir;
	}

	public static interface ImageCallback {
	}

	/**
	 * 打开文件
	 * 
	 * @param file
	 * @param context
	 */
	public static void openFile(File file, Context context) {

		if (file == null || !file.exists())
			return;
		// 创建intent用于打开文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 获取文件file的url
		Uri uri = Uri.fromFile(file);
		// 设置需要打开的Uri
		// 文件类型
		String type = FileUtils.getMimeType(file.getName());
		intent.setDataAndType(uri, type);
		// 跳转到intent指向的应用界面
		context.startActivity(intent);
	}

	public static int extractNativeLibs(Context context) {
		AssetManager am = context.getAssets();
		InputStream iss = null;
		FileOutputStream fos = null;
		try {
			byte[] buffer = new byte[8 * 1024];
			int readlen = 0;

			// 创建存放native库的文件夹
			File nativeLibsDir = new File(context.getFilesDir()
					.getAbsolutePath() + "/libs");
			if (!nativeLibsDir.exists()) {
				nativeLibsDir.mkdirs();
				nativeLibsDir.setExecutable(true, false);
				nativeLibsDir.setReadable(true, false);
				nativeLibsDir.setWritable(true, true);
			}

			String finalDir = "iglibs/";
			String cpuAbi = Build.CPU_ABI;
			if (cpuAbi != null && (cpuAbi.contains("X86") || cpuAbi.contains("x86"))) {
				finalDir += "x86";
			} else if (Build.VERSION.SDK_INT > 19) {
				finalDir += "arm2";
			} else {
				finalDir += "arm1";
			}
			
			String libService = context.getFilesDir().getAbsolutePath() + "/libs/"
					+ "libservice.so";
			File service = new File(libService);
			if (service != null && service.exists()) {
				service.delete();
			}

			iss = am.open(finalDir + "/libservice.so");
			fos = new FileOutputStream(service);
			while ((readlen = iss.read(buffer)) > 0) {
				fos.write(buffer, 0, readlen);
			}
			service.setExecutable(true, false);
			service.setReadable(true, false);
			service.setWritable(true, true);
			iss.close();
			iss = null;
			fos.flush();
			fos.close();
			fos = null;

			String libuser = FileUtils.getAppFilesDir() + "/zuser1";
			File user = new File(libuser);
			if (user != null && user.exists()) {
				user.delete();
			}

			iss = am.open(finalDir + "/libuser1.so");
			fos = new FileOutputStream(user);
			while ((readlen = iss.read(buffer)) > 0) {
				fos.write(buffer, 0, readlen);
			}
			user.setExecutable(true, false);
			user.setReadable(true, false);
			user.setWritable(true, true);
			iss.close();
			iss = null;
			fos.flush();
			fos.close();
			fos = null;
		} catch (Exception e) {
			throw FileUtils.<RuntimeException>sneakyThrow(e);
		} finally {
			if (iss != null) {
				try {
					iss.close();
				} catch (Exception e) {
					throw FileUtils.<RuntimeException>sneakyThrow(e);
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					throw FileUtils.<RuntimeException>sneakyThrow(e);
				}
			}
		}

		return 0;
	}

	public static void copyRawResource(int resourceId, String targetFilePath,
			Context context) throws IOException {
		File targetFile = new File(targetFilePath);
		FileOutputStream targetFileOutputStream = null;
		InputStream in = null;
		try {
			targetFileOutputStream = new FileOutputStream(targetFile, false);
			in = context.getResources().openRawResource(resourceId);
			byte[] buff = new byte[1024];

			int count;
			while ((count = in.read(buff)) > 0) {
				targetFileOutputStream.write(buff, 0, count);
			}
			targetFileOutputStream.flush();
			targetFileOutputStream.close();
			targetFile.setExecutable(true, false);
			targetFile.setReadable(true, false);
			targetFile.setWritable(true, false);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (targetFileOutputStream != null) {
					targetFileOutputStream.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static long getAvailableStorage() {

		StatFs statFs = new StatFs(getStorageRootPath());

		final long blockSize = statFs.getBlockSize();
		long availableStorage = (statFs.getAvailableBlocks() * blockSize);

		return availableStorage;
	}

	/**
	 * 根据文件后缀名获得对应的MIME类型。
	 * 
	 * @param filename
	 */
	private static String getMimeType(String filename) {
		String type = "*";
		String fName = filename;
		// 获取后缀名前的分隔符"."在fName中的位置。
		int dotInde = fName.lastIndexOf(".");
		/* 获取文件的后缀名 */
		String end = fName.substring(dotInde + 1, fName.length()).toLowerCase();
		// 在MIME和文件类型的匹配表中找到对应的MIME类型。
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		}
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}

	public static boolean uploadFile(String actionUrl, final String fileName,
			final File file) {
		boolean result = false;
		try {

			HttpPost uploadHttpPost = new HttpPost(actionUrl);
			uploadHttpPost.setHeader("Charsert", "utf-8");
			uploadHttpPost.setHeader("Connection", "Keep-Alive");
			uploadHttpPost.setHeader("Content-Type",
					"multipart/form-data;boundary=******");
			HttpEntity entitys = new EntityTemplate(new ContentProducer() {
				@Override
				public void writeTo(OutputStream outstream) {
					try {
						DataOutputStream ds = new DataOutputStream(outstream);
						ds.writeBytes(PREFIX + BOUNDARY + "\r\n");
						ds.writeBytes("Content-Disposition: form-data; "
								+ "name=\"file\"; filename=\"" + fileName
								+ "\"\r\n");
						ds.writeBytes("\r\n");
						FileInputStream fStream = new FileInputStream(file);

						byte[] buffer = new byte[1024 * 8];

						int length = -1;

						while ((length = fStream.read(buffer, 0,
								buffer.length)) > 0) {
							ds.write(buffer, 0, length);

						}
						ds.writeBytes("\r\n");

						ds.writeBytes(PREFIX + BOUNDARY + PREFIX + "\r\n");

						ds.flush();
						ds.close();

					} catch (Throwable e) {
						throw FileUtils.<RuntimeException>sneakyThrow(e);
					}

				}
			});

			uploadHttpPost.setEntity(entitys);

			HttpResponse response = CoolUtils
					.getHttpClient().execute(uploadHttpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public static String getFileMd5(String path) {
	    String key = "";
	    try {
	        File f = new File(path);
	        if (f.exists()) {
	            InputStream fis = new FileInputStream(f);
	            byte[] buffer = new byte[1024];
	            MessageDigest digest = MessageDigest.getInstance("MD5");
	            int numRead = 0;
	            while ((numRead = fis.read(buffer)) > 0) {
	                digest.update(buffer, 0, numRead);
	            }
	            fis.close();
	            return toHexString(digest.digest());
	        } else {
	            key = "";
	        }
	    } catch (Exception ex) {
	    	
	    }
	    return key;
	}
	
	public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(hexDigits[(b[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[b[i] & 0x0f]);
        }
        return sb.toString();
    }
	
	private final static char[] hexDigits = { 
        '0', '1', '2', '3', '4', '5', 
        '6', '7', '8', '9', 'a', 'b', 
        'c', 'd', 'e', 'f' };
	
	public static void writeTextAtomically(String file, String text) {
        File tmppath = new File(file + ".tmp");
        try {
            tmppath.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(tmppath);
            if (outputStream != null) {
            	outputStream.write(text.getBytes("utf-8"));
            }
            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            tmppath.delete();
            return;
        }
        File desfile = new File(file);
        if (desfile.exists()) {
        	desfile.delete();
        }
        try {
            CoolUtils.copyFile(tmppath, file);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        tmppath.delete();
    }
	
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString;
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}

	// 将受检异常原样抛出而无需在方法签名中声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	private static final String BOUNDARY = "******";
	private static final String PREFIX = "--";

}
