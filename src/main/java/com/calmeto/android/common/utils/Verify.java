/*
 * Computes MD5 digests of an installed package's APK, of that package's optimized dex in the
 * Dalvik cache, or of any file path, and checks a phone-number pattern. Each digest method reads
 * the whole file into one ByteBuffer and passes its backing array to the MD5 helper. Failures are
 * printed and turned into a sentinel return: an empty string for the package methods, null for the
 * file method.
 */
package com.calmeto.android.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calmeto.android.common.crypto.MD5;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class Verify {

	private static Verify mInstance = null;

	private Verify() {

	}

	/**
	 * Creates the one shared instance on the first call and returns that same object on later
	 * calls.
	 */
	public static Verify getInstance() {
		if (mInstance == null) {
			mInstance = new Verify();
		}
		return mInstance;
	}

	public String getApkMD5(Context ctx, String packageName) {

		try {
			PackageManager packageManager = ctx.getPackageManager();
			// Scans every installed package for an exact name match; only the first match is
			// hashed, and if none matches the loop ends and the empty string is returned.
			List<PackageInfo> packages = packageManager.getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if (packageInfo.packageName.equals(packageName)) {
					String apkPath = packageInfo.applicationInfo.publicSourceDir;

					FileInputStream fis = new FileInputStream(apkPath);

					// Capacity is the byte count available() reports at open; put throws
					// BufferOverflowException if reads exceed it, and the catch turns that into
					// the empty-string return.
					ByteBuffer bb = ByteBuffer.allocate(fis.available());

					byte[] b = new byte[1024];

					while (true) {
						int i_count = fis.read(b);
						if (i_count == -1)
							break;
						bb.put(b, 0, i_count);

						b = new byte[1024];
					}

					fis.close();

					return MD5.getInstance().md5(bb.array());
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing file, is printed and falls through to the
			// empty-string return.
			e.printStackTrace();
		}

		return "";

	}
	
	public String getDexMD5(Context ctx, String packageName) {

		try {
			PackageManager packageManager = ctx.getPackageManager();
			List<PackageInfo> packages = packageManager.getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if (packageInfo.packageName.equals(packageName)) {
					
					// the optimized dex in the dalvik cache is named after the apk path with '/' replaced by '@'
					String apkPath1 = packageInfo.applicationInfo.publicSourceDir.replace("/", "@");
					
					String dexPath = "/data/dalvik-cache/" + apkPath1.substring(1) + "@classes.dex";
					
					FileInputStream fis = new FileInputStream(dexPath);

					ByteBuffer bb = ByteBuffer.allocate(fis.available());

					byte[] b = new byte[1024];

					while (true) {
						int i_count = fis.read(b);
						if (i_count == -1)
							break;
						bb.put(b, 0, i_count);

						b = new byte[1024];
					}

					fis.close();

					return MD5.getInstance().md5(bb.array());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * Unlike the package methods, ctx is not used here, and a read failure returns null rather
	 * than an empty string.
	 */
	public String getFileMD5(Context ctx, String filePath) {

		try {
			
			FileInputStream fis = new FileInputStream(filePath);

			ByteBuffer bb = ByteBuffer.allocate(fis.available());

			byte[] b = new byte[1024];

			while (true) {
				int i_count = fis.read(b);
				if (i_count == -1)
					break;
				bb.put(b, 0, i_count);

				b = new byte[1024];
			}

			fis.close();

			return MD5.getInstance().md5(bb.array());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public boolean verifyPhone(String phone) {
		// matches() needs the whole string to fit: a '1', one or more digits 3-8, then exactly
		// nine digits, so "13812345678" passes as 1, 3, 812345678; a null phone throws
		// NullPointerException.
		String regex = "^[1][3-8]+\\d{9}";

		return phone.matches(regex);

	}

}
