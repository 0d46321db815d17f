/*
 * Loads a list of image URLs into Drawables on one background thread. It checks an in-memory map
 * of soft references first, then a file named by the URL's last path segment in the
 * external-storage cache directory, and downloads into that directory only when neither yields an
 * image. Each URL's result, possibly null, goes to the listener on that background thread.
 * getInstance creates one shared instance lazily, and stop interrupts the thread so the loop ends
 * before its next URL.
 */
package com.calmeto.android.common.utils;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.calmeto.android.common.net.NetSimpleFileDownload;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncImageDownload {
	
	public interface AsyncImageDownloadListener{
		void imageDownloadListener(String url,Drawable drawable);
	}
	
	private final static String YEEPAY = "/yeepayTmp/";
	
	private static AsyncImageDownload mInstance = null;
	/**
	 * Maps URL strings to SoftReferences of Drawables, so the garbage collector can clear entries
	 * under memory pressure.
	 */
	HashMap mImageCache = null;
	
	private Thread mDownloadThread = null;
	String mCachePath = null;
	
	private AsyncImageDownload(){
		createDownloadDirectory();
		mImageCache = new HashMap();
		mCachePath = Environment.getExternalStorageDirectory().getPath();
		// Ends with '/', since downloadFile and getCacheDrawable join it directly to a file name.
		mCachePath+=YEEPAY;
	}
	
	private boolean createDownloadDirectory(){
		
		boolean isCreated = true;
		
		final String sdCardPath = Environment.getExternalStorageDirectory().getPath(); 
		String path = sdCardPath + YEEPAY;
		final File fd = new File(path);

		// 文件夹是否被创建？
		if (!fd.exists())
			isCreated = fd.mkdir();
		
		return isCreated;
	
	}
	
	public static AsyncImageDownload getInstance(){
		synchronized (AsyncImageDownload.class) {
			if(mInstance == null){
				mInstance = new AsyncImageDownload();
			}
		}
		return mInstance;
	}
	public Drawable getCacheDrawable(String URL){
		int pos = URL.lastIndexOf("/");
		String tmp = (pos < 0 ? URL : URL.substring(pos + 1,URL.length()));
		String path = mCachePath+tmp;
		File file = new File(path);
		// createFromPath yields null when the file is absent or cannot be decoded, which start
		// treats as a cache miss.
		return Drawable.createFromPath(path);
	}
	public void start(final ArrayList url,final AsyncImageDownloadListener listener){
		
		mDownloadThread = new Thread(new Runnable(){
			public void run(){
				
				Drawable dr = null;
				File file = null;
				
				for(int i=0;i<url.size() && !Thread.currentThread().isInterrupted();i++){
					
					if(mImageCache.containsKey(url.get(i))){
						// A cached entry is reported even if its referent has been collected, in
						// which case the listener receives null.
						listener.imageDownloadListener((String)url.get(i),(Drawable)((SoftReference)mImageCache.get(url.get(i))).get());
					}else{
						dr = getCacheDrawable((String)url.get(i)); 
						if(dr == null){
							
							file = NetSimpleFileDownload.downloadFile(mCachePath,(String)url.get(i),null);
							if(file != null){
								dr = Drawable.createFromPath(file.getPath());
							}
						}
						
						if(dr != null){
							mImageCache.put((String)url.get(i), new SoftReference(dr));
						}
						
						synchronized (this) {
							listener.imageDownloadListener((String)url.get(i),dr);
						}
					}
				}
			}
		});
		
		mDownloadThread.start();
	}
	
	public void stop(){
		if(mDownloadThread != null){
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}
	}
}
