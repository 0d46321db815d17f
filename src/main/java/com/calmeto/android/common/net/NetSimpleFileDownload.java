/*
 * Streams a URL's body into a file in a given directory, naming the file after the last path
 * segment and reporting progress through an optional listener. The loop copies chunks of up to
 * 8192 bytes and calls the listener after each one. Completion and error are reported with their
 * own status values, and the connection and file stream are released in finally.
 */
package com.calmeto.android.common.net;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetSimpleFileDownload {
	
	/**
	 * Receives the bytes written so far, the server's Content-Length (-1 when unknown) and one of
	 * the STATUS_ constants.
	 */
	public interface OnDownloadListener{
		void downloadListener(int downSize,int totalSize,int status);
	}
	
	//下载缓冲器大小
	public final static int IO_BUFFER_SIZE = 8192;
	
	// 下载中
	public final static int STATUS_DOWNLOADING = 0x0;
	// 下载结束
	public final static int STATUS_DOWNLOAD_COMPLETE = 0x1;
	// 下载出错
	public final static int STATUS_DOWNLOAD_ERROR = 0x2;
	
	/**
	 * 按一般文件下载模式下载服务器文件到本地
	 * @param dir			文件保存目录(末尾必须带斜杠，如:/sdcard/yeepaycore/)
	 * @param urlString		下载链接
	 * @param listener		下载监听器
	 * @return				返回下载文件
	 */
	public static File downloadFile(String dir, String urlString, OnDownloadListener listener) {
		
		final File file;
		int fileLen = 0; 
		int doneLen = 0;
		
		// The file name is the text after the last '/': for dir "/sdcard/x/" and a URL ending in
		// "/img/a.png" the path is "/sdcard/x/a.png"; dir is concatenated as is, so it must end
		// with a separator.
		int pos = urlString.lastIndexOf("/");
		String tmp = (pos < 0 ? urlString : urlString.substring(pos + 1,urlString.length()));
		
		final String finalPath ;
		// 分析文件名
	   	finalPath = dir + tmp;
		file = new File(finalPath);
		
		HttpURLConnection urlConnection = null;
		FileOutputStream out = null;
		
		try {
			
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            
            fileLen = urlConnection.getContentLength();
            
            final InputStream in = urlConnection.getInputStream();
            out = new FileOutputStream(file);
            final byte[] b = new byte[IO_BUFFER_SIZE];
            
            int read;
            
            while ((read = in.read(b)) != -1) {
            	
                out.write(b, 0, read);
                
                doneLen +=read;
                
                if(listener != null)
                	listener.downloadListener(doneLen,fileLen,STATUS_DOWNLOADING);
                
            }
            
            // Completion is reported only when the byte count equals Content-Length, so a response
            // with no length (-1) never gets a complete callback, although the file is still
            // returned.
            if(doneLen == urlConnection.getContentLength() && listener != null)
            	listener.downloadListener(doneLen,fileLen,STATUS_DOWNLOAD_COMPLETE);
            
            return file;
            
        } catch (final IOException e) {
        	
            // On an I/O failure the listener gets the error status with the counts reached so far,
            // and the method returns null; bytes already written stay in the file.
            Log.e("NetSimpleFileDownload", "Error in downloadBitmap - " + e);
            
            if(listener != null)
            	listener.downloadListener(doneLen,fileLen,STATUS_DOWNLOAD_ERROR);
            
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                	Log.e("NetSimpleFileDownload", "Error in downloadBitmap - " + e);
                }
            }
        }
        return null;
	}
}
