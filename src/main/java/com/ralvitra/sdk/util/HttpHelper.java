/*
 * Sends BaseRequest objects over HTTP, each on its own thread, and reports the outcome back to the
 * request through handle or fail. send filters out null URLs, URLs already in flight and calls
 * made while the network is down, then starts a worker that runs sendRequest and finally releases
 * the URL. sendRequest builds a GET, POST, PUT or DELETE on one pooled Apache HttpClient, adds a
 * timestamp parameter plus optional auth and locale headers, and on status 200 hands the response
 * to getResponse. getResponse either decodes a text body into a string or stores a file body and
 * reports the file's name as a small JSON string.
 */
package com.ralvitra.sdk.util;

import com.ralvitra.sdk.request.BaseRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper
{
	private static final String TAG = HttpHelper.class.getSimpleName();
	private static final String CHARSET = "UTF-8";
	public static final int MAX_TOTAL_CONNECTIONS = 20;
	/**
	 * Milliseconds to wait for a free pooled connection; it is passed to
	 * ConnManagerParams.setTimeout below.
	 */
	public static final int WAIT_TIMEOUT = 1000;
	public static final int MAX_ROUTE_CONNECTIONS = 400;
	/**
	 * Socket read and connect timeouts in milliseconds, 10 000 each.
	 */
	private static int SOCKET_TIMEOUT = 10 * 1000;
	private static int CONNECTION_TIMEOUT = 10 * 1000;
	/**
	 * URLs currently in flight, shared by the caller and worker threads. An entry is removed once
	 * sendRequest ends on the worker thread, also when it throws.
	 */
	private static List<String> loadingList = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Sequence number shown in this class's log prefixes; send assigns it with post-increment, so
	 * the first request gets 0.
	 */
	private static int serial = 0;
	
    /**
     * Returns at once, and the outcome arrives later through the request's handle or fail. A null
     * URL is ignored with no callback. A URL already in loadingList is only logged, so a second
     * request for the same URL gets no callback at all.
     */
    public static void send(final BaseRequest request)
    {
        if (request.getUrl() != null)
		{
			if(!loadingList.contains(request.getUrl()))
			{
				// Checked before the URL is added to loadingList, so an offline failure leaves no
				// entry to remove.
				if(!NetworkUtil.isNetworkAvailable(Global.instance().getContext()))
				{
					Log.e(TAG, request.getUrl() + ":network unavailable");
					// 网络不通
					request.fail(SDKErrorCode.SDK_ERROR_NETWORK_UNAVAILABLE);
				}
				else 
				{
					request.setSerial(serial++);
					// Captured before the thread starts because sendRequest can clear the
					// request's URL; removing by this copy stops loadingList from holding the
					// entry forever.
					final String url = request.getUrl();
					loadingList.add(url);
					new Thread(new Runnable()
					{
						
						@Override
						public void run()
						{
							try {
								sendRequest(request);
							} catch (RuntimeException e) {
								// For example a url that is not a valid URI.
								Log.e(TAG, url + ":" + e.getMessage());
								request.fail(SDKErrorCode.SDK_ERROR_SERVER_UNCONNECT);
							} finally {
								loadingList.remove(url);
							}
						}
					}, "HttpManager").start(); 
				}
			}
			else 
			{
				Log.i(TAG, request.getUrl() + ":正在发送中，不要重复发送");
			}
		}
    }
    
    /**
     * Holder class: the JVM initializes it, and so builds the client, on the first getHttpClient
     * call, and class initialization runs only once even when several threads reach it.
     */
    private static class SingletonHttpClient
    {
        private static HttpParams params = new BasicHttpParams();
        private static ClientConnectionManager conMgr;
        public static HttpClient customerHttpClient;
        static 
        {
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpProtocolParams.setUserAgent(
                    params,
                    "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83)"
                            + " AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

            // Set the maximum number of connections.
            ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);

            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
            ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
            ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);

            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // ThreadSafeClientConnManager lets the worker threads started by send share this one
            // client.
            conMgr = new ThreadSafeClientConnManager(params, schReg);
            customerHttpClient = new DefaultHttpClient(conMgr, params);
        }
    }

    public static HttpClient getHttpClient()
    {
        return SingletonHttpClient.customerHttpClient;
    }
    
    public static void sendRequest(BaseRequest requestParam)
    {
    	// The URL is copied into a local variable so that the timestamp parameter added below
    	// changes only this copy and never the request's own URL, which send's duplicate check and
    	// the file-name fallback both use.
    	String url = requestParam.getUrl();
        if (url == null)
        {
            Log.e(TAG, "Load url为空.");
        }
        else
        {
            HttpClient client = getHttpClient();
            String method = requestParam.getMethod();
            // Appends ts with the current milliseconds and picks the separator by whether a query
            // string already exists: "a/b?x=1" becomes "a/b?x=1&ts=…" and "a/b" becomes
            // "a/b?ts=…".
            if (url.contains("?"))
            {
                url += "&ts=" + System.currentTimeMillis();
            }
            else
            {
                url += "?ts=" + System.currentTimeMillis();
            }
            Log.i(TAG, "[" + requestParam.getSerial() + "]Load " + method + " url:" + url);

            HttpRequestBase httpRequest;
            // Read before the second URL check because producing the content is what can clear the
            // URL.
            String paramContent = requestParam.getContent();
            // A request whose content already reported a failure drops its url and is not sent.
            if (requestParam.getUrl() == null)
            {
                return;
            }
            // The method match ignores case. Any value other than POST, DELETE or PUT, including a
            // null method, becomes a GET, and only POST and PUT carry the content.
            if ("POST".equalsIgnoreCase(method))
            {
                httpRequest = new HttpPost(url);
                if (paramContent != null)
                {
                    // String.getBytes() with no argument encodes in the platform default charset,
                    // and the body is labelled as raw octets rather than text.
                    ByteArrayEntity arrayEntity = new ByteArrayEntity(paramContent.getBytes());
                    arrayEntity.setContentType("application/octet-stream");
                    ((HttpPost) httpRequest).setEntity(arrayEntity);
                }
            }
            else if ("DELETE".equalsIgnoreCase(method))
            {
                httpRequest = new HttpDelete(url);
            }
            else if ("PUT".equalsIgnoreCase(method))
            {
                httpRequest = new HttpPut(url);
                if (paramContent != null)
                {
                    ByteArrayEntity arrayEntity = new ByteArrayEntity(paramContent.getBytes());
                    arrayEntity.setContentType("application/octet-stream");
                    ((HttpPut) httpRequest).setEntity(arrayEntity);
                }
            }
            else
            {
                httpRequest = new HttpGet(url);
            }
            if (paramContent != null)
            {
            	Log.i(TAG, "API请求参数内容: " + paramContent);
            }

            // The ts header is a fresh clock reading, separate from the ts query parameter. The
            // key header is Util.md5 over the API key followed by that same time string, so the
            // key and the ts header always come from one value.
            if (requestParam.isNeedLogin())
            {
                String time = String.valueOf((new Date().getTime()));
                httpRequest.setHeader("ts", time);
                httpRequest.setHeader("uid", Global.instance().getUser().getUid());
                httpRequest.setHeader("key", Util.md5((Global.instance().getAPIkey()+time),32));
            }
            
            if (requestParam.isLocale())
            {
                // Requires Global's context to have been set, because getLocale reads through it.
                httpRequest.setHeader("locale", Global.instance().getLocale().toString());
            }
            
            try
            {
                HttpResponse response = client.execute(httpRequest);
                // Only status 200 counts as success; any other code, other 2xx codes included,
                // ends in fail.
                if (response != null && response.getStatusLine().getStatusCode() == 200)
                {
                	getResponse(response, requestParam);
                }
                else
                {
                    // 释放连接
                    httpRequest.abort();
                    // A non-200 response fails with SDK_ERROR_OPERATION_FAIL, and a null response
                    // fails with SDK_ERROR_SERVER_RESPONSE_ERROR.
                    if (response != null)
                    {
                        Log.d(TAG, "[" + requestParam.getSerial() + "]Resp:"
                        		+ response.getStatusLine().getReasonPhrase());
                        requestParam.fail(SDKErrorCode.SDK_ERROR_OPERATION_FAIL);
                    }
                    else
                    {
                        Log.d(TAG, "[" + requestParam.getSerial() + "]Resp:response null");
                        requestParam.fail(SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR);
                    }
                }
            }
            catch (Exception e)
            {
            	// A null message would be logged only as "null", so the stack trace is printed to
            	// keep the cause visible.
            	if (e.getMessage() == null)
            	{
            		e.printStackTrace();
            	}
                Log.e(TAG, "[" + requestParam.getSerial() + "]Resp:" + e.getMessage());
                // 释放连接
                httpRequest.abort();
                // Any exception, including IO errors thrown while getResponse reads or writes the
                // body, is reported as SDK_ERROR_SERVER_UNCONNECT.
                requestParam.fail(SDKErrorCode.SDK_ERROR_SERVER_UNCONNECT);
            }
        }
    }

    /**
     * Decides by Content-Type. Text or JSON that is not HTML goes to handle as a string, HTML goes
     * to handle(null), and anything else is treated as a file download. A missing header is
     * treated as application/json in utf-8.
     */
    private static void getResponse(HttpResponse response, BaseRequest request) throws Exception
    {
        String webCharset = "utf-8";
        String contentType = "application/json";
        Header contentHeader = response.getFirstHeader("Content-Type");
		if (contentHeader != null)
		{
			contentType = contentHeader.getValue();
			if (contentType != null
					&& contentType.toLowerCase(Global.instance().getLocale()).contains("charset"))
			{
				// Takes everything after the last '=' as the charset: "text/plain;
				// charset=ISO-8859-1" gives "ISO-8859-1".
				webCharset = contentType.substring(contentType.lastIndexOf("=") + 1).trim();
			}
		}
        InputStream is = response.getEntity().getContent();
        Log.i(TAG, "ContentType=" + contentType);
        // Reached only when the header exists but its value is null; in that case neither handle
        // nor fail is called.
        if (contentType == null)
        {
        	Log.e(TAG, "平台未返回contentType，无法解析");
        }
        else if ((contentType.contains("text") || contentType.contains("/json"))
        		&& !contentType.contains("text/html"))
        {
        	BufferedReader reader = new BufferedReader(new InputStreamReader(is, webCharset));
        	StringBuffer sb = new StringBuffer();
        	String lineStr = null;
        	// Each line is prefixed with a newline and the first newline is removed afterwards, so
        	// lines "a" and "b" give "a\nb". readLine drops the original line terminators, so \r\n
        	// line endings also come out as \n.
        	while ((lineStr = reader.readLine()) != null)
        	{
        		sb.append("\n").append(lineStr);
        	}
        	// 读完后消费掉实体内容
        	if (response.getEntity() != null)
        	{
        		response.getEntity().consumeContent();
        	}
        	String respContent = sb.toString().replaceFirst("\n", "");
        	Log.i(TAG, "[" + request.getSerial() + "]Resp:" + respContent);
        	request.handle(respContent);
        }
        else if (contentType.contains("text/html"))
        {
        	Log.e(TAG, "[" + request.getSerial() + "]Resp:返回内容为网页类型.");
        	request.handle(null);
        }
        else
        {
        	String fileName = null;
        	// getContentLength returns -1 when the length is unknown, so fileSize is then 0; a
        	// 100-byte body gives 101.
        	long fileSize = response.getEntity().getContentLength() + 1;
        	Header dispositionHeader = response.getFirstHeader("Content-Disposition");
        	// With a Content-Disposition header, the name is the text after its last '=' with
        	// surrounding quotes removed, and it stays null if the header has no filename. Without
        	// that header, the last path segment of the request URL is used.
        	if (dispositionHeader != null)
        	{
        		String dispositionValue = dispositionHeader.getValue();
        		if (dispositionValue != null && dispositionValue.toLowerCase(Global.instance()
        				.getLocale()).contains("filename"))
        		{
        			fileName = dispositionValue.substring(dispositionValue.lastIndexOf("=") + 1)
        					.trim();
        			if (fileName.startsWith("\"") && fileName.endsWith("\""))
        			{
        				fileName = fileName.substring(1, fileName.length() - 1);
        			}
        		}
        	}
        	else
        	{
        		fileName = request.getUrl().substring(request.getUrl().lastIndexOf("/") + 1);
        	}
        	
        	// baseName keeps only the part after the last slash or backslash and turns "." or ".."
        	// into null, which then reaches the fail branch below unless the exists check succeeds
        	// first.
        	fileName = baseName(Util.getSimpleNameOfPic(fileName));
        	// When the request allows skipping and the file is already present, the stream is
        	// closed and the existing name is reported as if it had just been downloaded.
        	if(request.isExsitNoDown() && FileUtil.sdcardFileExist(request.getPath(), fileName))
        	{
            	Log.i(TAG, "[" + request.getSerial() + "]Resp:" + "文件" + fileName + "存在无需下载.");
    			is.close();
    			request.handle("{\"fileName\":\"" + fileName + "\"}");
    			return;
        	}
        	else if (fileName != null)
            {
            	// Save mode 0 writes through writeSdcardFile, which receives the request, so the
            	// request's file name is set first; any other value writes to flash by name only.
            	if(request.getSave() == 0)
            	{
            		request.setFileName(fileName);
            		FileUtil.writeSdcardFile(fileSize, is, request);
            	}
            	else
            	{
            		FileUtil.writeFlashFile(fileName, is);
            	}
            	// The result is the JSON object {"fileName":"…"}, built by string concatenation.
            	request.handle("{\"fileName\":\"" + fileName + "\"}");
            	Log.i(TAG, "[" + request.getSerial() + "]Resp:" + "文件" + fileName + "下载成功.");
            }
        	else
            {
            	request.fail(SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR);
            	Log.i(TAG, "[" + request.getSerial() + "]Resp:HTTP响应为文件类型，但未返回文件名称.");
            }
        }
        is.close();
    }

    /**
     * Returns the segment after the last '/' or '\'. lastIndexOf gives -1 when a separator is
     * absent, so the whole name is kept. For example, a\b/c.jpg gives c.jpg. An empty string comes
     * back empty, while "." and ".." give null.
     */
    private static String baseName(String name)
    {
        if (name == null)
        {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(base) || "..".equals(base))
        {
            return null;
        }
        return base;
    }

}
