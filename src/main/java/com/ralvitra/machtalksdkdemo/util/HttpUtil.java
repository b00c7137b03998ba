/*
 * Performs blocking HTTP GET requests with the Apache client and returns the response body as a
 * string. get sets 10-second connect and read timeouts, runs the request and passes the response
 * to getResponseContent, which picks the charset and reads the body only for status 200. Failures
 * give null, except a read timeout inside getResponseContent, which gives a fixed JSON error
 * string.
 */
package com.ralvitra.machtalksdkdemo.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("DefaultLocale")
public class HttpUtil {
    private final static String TAG = HttpUtil.class.getSimpleName();
    /**
     * In milliseconds, so 10000 is 10 seconds for both the connect and the socket timeout.
     */
    private static int CONNECTION_TIMEOUT = 10000;
    private static int SOCKET_TIMEOUT = 10000;
    /**
     * Returned in place of a body when reading times out, so callers can parse it like a server
     * reply with success -1.
     */
    private static String TIMEOUT_JSON = "{\"success\":-1,\"msg\":\"网络连接超时\"}";
    
    public static String get(String url) {
        Log.d(TAG, "http get. url:" + url);
        String webContent = null;
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);     
        HttpResponse response = null;
        try {    
            HttpParams httpParameters = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, HttpUtil.CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, HttpUtil.SOCKET_TIMEOUT);
            response = client.execute(get);
            if (response != null) {
                webContent = getResponseContent(response);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }    
        
        return webContent;
    }
    
    @SuppressLint("DefaultLocale")
    private static String getResponseContent(HttpResponse response) {
        String webContent = null;
        int statusCode = 0;
        String webCharset = "utf-8";
        try {
            
            if (response != null && response.getStatusLine() != null) {
                statusCode = response.getStatusLine().getStatusCode();
                if (response.getFirstHeader("Content-Type") != null) {
                    String tmp = response.getFirstHeader("Content-Type").getValue();
                    if (tmp != null && tmp.toLowerCase().indexOf("charset") != -1) { 
                        // Takes the text after the last '=', so "text/html; charset=GBK" gives
                        // "GBK".
                        webCharset = tmp.substring(tmp.lastIndexOf("=") + 1).trim();
                    }
                }
            }
            Log.d(TAG, "http get statusCode："+statusCode + ",webCharset："+webCharset);
            // Any status other than 200 falls through and returns null.
            if (statusCode == HttpStatus.SC_OK) {
                InputStream in = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, webCharset));
                StringBuffer sb = new StringBuffer("");
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // Each line gets a leading newline, so the original line endings become "\n".
                    sb.append("\n").append(line);
                }
                
                if (response != null && response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }

                // Removes the leading newline: lines "a" and "b" give "\na\nb", then "a\nb"; an
                // empty body gives "".
                webContent = sb.toString().replaceFirst("\n", "");
                Log.d(TAG, "http response :" + webContent);
                return webContent;

            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            webContent = TIMEOUT_JSON;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return webContent;
    }
}
