/*
 * Reads and writes whole UTF-8 files in the app's private files directory through a stateless
 * singleton, turning every failure into null or false.
 */
package com.calmeto.android.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The plugin's private files. */
public class Storage {

	/** Whole text files in the app's private directory (UTF-8). */
	public static class FileOperator {

		private static FileOperator mInstance = null;

		private FileOperator() {
		}

		public static FileOperator getInstance() {
			if (mInstance == null) {
				mInstance = new FileOperator();
			}
			return mInstance;
		}

		/** The file's text, null when it is missing or unreadable. */
		public String readFile(Context context, String name) {
			try {
				InputStream in = context.openFileInput(name);
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					// read returns -1 at end of file, which ends the loop; an empty file gives "".
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					// Decoding once, after all bytes are in, keeps a multi-byte character that was
					// split across two 1024-byte reads intact.
					return out.toString("UTF-8");
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}

		/** Writes the text (mode as for Context.openFileOutput, 0 = private); false when it fails. */
		public boolean wirteFile(Context context, String name, String data, int mode) {
			try {
				OutputStream out = context.openFileOutput(name, mode);
				try {
					// A null data throws here and comes back as false. With mode 0, an existing
					// file is replaced.
					out.write(data.getBytes("UTF-8"));
				} finally {
					out.close();
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
