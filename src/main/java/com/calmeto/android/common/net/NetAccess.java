/*
 * Sends a single GET or POST request over HttpURLConnection and wraps the outcome in a Response
 * holding a status code and the body text. The four public helpers only fix the method and
 * optional session id before delegating to httpRequest. httpRequest normalizes the URL, merges
 * query-string parameters with the data argument, writes the form body for POST, reads the body as
 * GBK text line by line, and then maps the HTTP status to a Response code. Each call opens its own
 * connection and disconnects it in the finally block, so calls share no state.
 */
package com.calmeto.android.common.net;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * <p>
 * HTTP客户端实现
 * </p>
 * <p>
 * 
 * 特点 : 1,可指定使用SESSION ID<br>
 * 2,可接收文档长度最长约为MAX_FETCHSIZE=500000字符<br>
 * 3,实现部分SocketTimeoutException捕获<br>
 * 4,完全自定义HTTP HEADER.<br>
 * 5,不提供输入参数中包含:
 * "GET|http://localhost/index.html|HTTP/1.1"的HTTP REQUEST HEADER构造功能
 * </p>
 * 
 */
public class NetAccess {

	// ===================
	// 常量
	// ===================
	// 请求实现方式：GET
	private static final String HTTP_METHOD_GET = "GET";
	// 请求实现方式：POST
	private static final String HTTP_METHOD_POST = "POST";
	// URL协议前缀
	private static final String HTTP_PREFIX = "http://";
	// 安全URL协议前缀
	private static final String HTTPS_PREFIX = "https://";
	// 连接超时时间(单位:毫秒)
	private static final int DEFAULT_CONNECT_TIMEOUT = 20000; // 20 seconds
	// 读取超时时间(单位:毫秒)
	private static final int DEFAULT_READ_TIMEOUT = 30000;
	// 默认字符编码
	private static final String DEFAULT_CHARSET = "GBK";
	// 默认最大可接收文档长度
	private static final int MAX_FETCHSIZE = 500000;

	// ===================
	// 公共构造函数
	// ===================
	public NetAccess() {

	}

	/**
	 * 通过GET方式请求HTTP并获得返回结果
	 * 
	 * @param targetUrl
	 *            发送请求的URL
	 * 
	 * @param data
	 *            请求参数。如:key1=value1&key2=value2
	 * 
	 * @return HTTP请求反馈信息对象(<code>Response</code>)
	 * 
	 */
	public static Response httpGet(String targetUrl, String data) {
		// Passes no session id, so httpRequest sends an empty set-cookie request property instead
		// of a Cookie header.
		return httpRequest(targetUrl, data, HTTP_METHOD_GET,null);
	}
	
	/**
	 * 通过GET方式请求HTTP并获得返回结果
	 * 
	 * @param targetUrl
	 *            发送请求的URL
	 * 
	 * @param data
	 *            请求参数。如:key1=value1&key2=value2
	 * 
	 * @return HTTP请求反馈信息对象(<code>Response</code>)
	 * 
	 */
	public static Response httpGetBySession(String targetUrl, String data,String sessionId) {
		// A non-empty sessionId is sent as the cookie JSESSIONID=<sessionId>; null or empty
		// behaves exactly like httpGet.
		return httpRequest(targetUrl, data, HTTP_METHOD_GET,sessionId);
	}

	/**
	 * 通过POST方式请求HTTP并获得返回结果
	 * 
	 * @param targetUrl
	 *            发送请求的URL
	 * 
	 * @param data
	 *            请求参数。如:key1=value1&key2=value2
	 * 
	 * @return HTTP请求反馈信息对象(<code>Response</code>)
	 * 
	 */
	public static Response httpPost(String targetUrl, String data) {
		// Merges parameters the same way as GET, but they travel in the request body rather than
		// in the URL.
		return httpRequest(targetUrl, data, HTTP_METHOD_POST,null);
	}
	
	/**
	 * 通过POST方式请求HTTP并获得返回结果
	 * 
	 * @param targetUrl
	 *            发送请求的URL
	 * 
	 * @param data
	 *            请求参数。如:key1=value1&key2=value2
	 * 
	 * @return HTTP请求反馈信息对象(<code>Response</code>)
	 * 
	 */
	public static Response httpPostBySession(String targetUrl, String data,String sessionId) {
		return httpRequest(targetUrl, data, HTTP_METHOD_POST,sessionId);
	}
	
	/**
	 * HTTP反馈信息类
	 */
	public static class Response {
		//未进行连接标志值
		public static final int HTTP_DEFAULT = -1;
		//连接成功
		public static final int HTTP_OK = 0;
		//连接超时
		public static final int HTTP_TIMEOUT = 1;
		//连接失败
		public static final int HTTP_ERROR = 2;

		/**
		 * Starts at HTTP_DEFAULT and stays there with the String-only constructor, which is how
		 * httpRequest reports invalid arguments and unexpected exceptions, with the message placed
		 * in data.
		 */
		private int code = HTTP_DEFAULT;// 连接状态
		private String data = null;// 反馈数据内容
		
		public Response() {
			
		}
		
		public Response(int retCode) {
			this.code = retCode;
		}
		
		public Response(String fetchData) {
			this.data = fetchData;
		}
		
		public Response(int retCode, String fetchData) {
			this.code = retCode;
			this.data = fetchData;
		}

		public int getCode() {
			return code;
		}

		public String getData() {
			return data;
		}
		
		/**
		 * True for any non-OK code, and also for an OK response whose body is null or empty, so
		 * one check covers both before using getData.
		 */
		public boolean isError() {
			return !isOK() || isDataNull();
		}
		
		public boolean isOK() {
			return code == HTTP_OK;
		}
		
		public boolean isDataNull() {
			return data == null || data.length()==0;
		}
	}

	/**
	 * 以指定的HTTP请求方式向URL发送请求并获得返回结果
	 * 
	 * @param targetUrl
	 *            发送请求的URL
	 * 
	 * @param data
	 *            请求参数。如:key1=value1&key2=value2
	 * 
	 * @param httpMethod
	 *            HTTP请求方式(<code>GET</code>或<code>POST</code>)
	 * 
	 * @param sessionId
	 *            会话ID，为空时不发送
	 * 
	 * @return HTTP请求反馈信息对象(<code>Response</code>)
	 * 
	 */
	public static Response httpRequest(String targetUrl, String data,
			String httpMethod, String sessionId) {
		// ==================
		// params validity check
		// ==================
		if (targetUrl == null || targetUrl.trim().length() == 0)
			return new Response("invalid targetUrl : " + targetUrl);

		// === 去空格
		String url = targetUrl.trim();
		// Trimming lets a whitespace-only data string count as empty when it is merged below.
		if (data != null)
			data = data.trim();
		// Upper-casing lets callers pass "get" or "post"; a null method falls through to the
		// validity check, which rejects it.
		if (httpMethod != null)
			httpMethod = httpMethod.toUpperCase();

		// === URL 前端加默认协议
		String lowerUrl = url.toLowerCase();
		if (!lowerUrl.startsWith(HTTP_PREFIX)
				&& !lowerUrl.startsWith(HTTPS_PREFIX))
			url = HTTP_PREFIX + url;

		// === 方法类型校验
		if (httpMethod == null
				|| (!httpMethod.equals(HTTP_METHOD_POST) && !httpMethod
						.equals(HTTP_METHOD_GET)))
			return new Response("invalid http method : " + httpMethod);

		// ==================
		// === 从URL中分析出参数实体
		// ==================
		String paramString = "";
		int pos = url.indexOf("?");
		if (pos != -1) {
			String tmp = url.substring(0, pos);
			paramString = url.substring(pos + 1);
			url = tmp;
		}
		// With data "y=2" the example gives "x=1&y=2"; with no query string the data alone is
		// used, so no leading '&' appears.
		if (data != null && data.trim().length() != 0)
			paramString = (paramString.trim().length() > 0 ? paramString + "&"
					+ data : paramString + data);

		// ==================
		// === 最后连接URL
		// ==================
		String linkUrl = url
				+ (paramString.trim().length() == 0 ? "" : "?" + paramString);

		// ==================
		// === 接收数据缓存区
		// ==================
		StringBuffer respContent = new StringBuffer(10 * 1000);

		// ==================
		// === send data by URL
		// ==================
		HttpURLConnection urlConn = null;
		try {

			URL targetURL = null;
			// POST connects to the bare url and sends paramString as the body, while GET carries
			// the merged parameters in linkUrl.
			if (httpMethod.equals(HTTP_METHOD_POST))
				targetURL = new URL(url);
			else
				// get method
				targetURL = new URL(linkUrl);

			urlConn = (HttpURLConnection) targetURL.openConnection();

			// === 自定义Http Header
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset="
							+ DEFAULT_CHARSET);
			if(sessionId != null && sessionId.length() > 0)
				//设置sessionId
				urlConn.setRequestProperty("Cookie", "JSESSIONID="+sessionId);
			else
				//屏蔽url的sessionId
				urlConn.setRequestProperty("set-cookie", "");

			// Output is enabled only for POST, matching the body write below.
			urlConn.setDoOutput(httpMethod.equals(HTTP_METHOD_POST));
			urlConn.setDoInput(true);
			urlConn.setAllowUserInteraction(false);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod(httpMethod);
			// === 默认超时间隔
			urlConn.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
			// Allows 20 s to connect and 30 s per read; when either expires, the resulting
			// SocketTimeoutException is caught below and returned as HTTP_TIMEOUT.
			urlConn.setReadTimeout(DEFAULT_READ_TIMEOUT);

			// === send POST data by stream and close flow
			if (httpMethod.equals(HTTP_METHOD_POST)) {
				OutputStream out = urlConn.getOutputStream();
				OutputStreamWriter outWriter = new OutputStreamWriter(out,
						DEFAULT_CHARSET);
				// === 向服务器传送参数
				outWriter.write(paramString);
				outWriter.flush();
				// Closing the writer before getInputStream ensures the whole body is sent before
				// the response is read.
				outWriter.close();
			}

			// === read response
			BufferedInputStream inData = null;
			BufferedReader reader = null;
			inData = new BufferedInputStream(urlConn.getInputStream());
			reader = new BufferedReader(new InputStreamReader(inData,
					DEFAULT_CHARSET));
			String theLine;
			// readLine drops line terminators, so the lines are joined with no separator; reading
			// stops once the buffer passes MAX_FETCHSIZE characters, so the kept text can exceed
			// that limit by the length of the last line read.
			while ((theLine = reader.readLine()) != null) {
				respContent.append(theLine);

				// If the download file length is larger that predefined fetch
				// size, break out the download task.
				if (respContent.length() > MAX_FETCHSIZE)
					break;
			}
			
			int code = Response.HTTP_ERROR;
			
			// The status is checked after the body is read: 408 and 504 give HTTP_TIMEOUT with no
			// data, 200 keeps the body under HTTP_OK, and any other status gives HTTP_ERROR with
			// no data.
			switch (urlConn.getResponseCode()) {
			case 408:
			case 504:
				// Handle timeout here 
				return new Response(Response.HTTP_TIMEOUT);
				
			case HttpURLConnection.HTTP_OK:
				// OK
				code = Response.HTTP_OK;
				break;
			default:
				return new Response(Response.HTTP_ERROR);
			}
			return new Response(code,respContent.toString());

		} catch (SocketTimeoutException e) {
			// Handle timeout exception here
			return new Response(Response.HTTP_TIMEOUT);
		} catch (Exception e) {

			// Any other failure, such as a malformed URL or an I/O error, returns the exception
			// text as data with code HTTP_DEFAULT.
			return new Response(e.toString());

		} finally {

			// ==================
			// 关闭连接
			// ==================
			if (urlConn != null)
				urlConn.disconnect();

		}
	}
}
