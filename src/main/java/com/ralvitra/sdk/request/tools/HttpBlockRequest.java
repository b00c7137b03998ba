/*
 * A general request whose outcome is stored instead of being sent to a listener. The callbacks
 * record success, the reply JSON and whether a timeout occurred, and the caller reads them
 * afterward through the getters. The url, method and optional body string are used as given.
 */
package com.ralvitra.sdk.request.tools;

import com.ralvitra.sdk.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBlockRequest extends BaseRequest {
    public static final String TAG = HttpBlockRequest.class.getSimpleName();

    private String params;
    private JSONObject data;
    private boolean success;
    private boolean timeout;

    public HttpBlockRequest(String url, String method, String params) {
        this.method = method;
        this.url = url;
        this.params = params;
    }

    public HttpBlockRequest(String url, String method) {
        this.method = method;
        this.url = url;
    }

    @Override
    public String getUrl() {
        // Returns the url unchanged, replacing whatever BaseRequest would build from it.
        return url;
    }

    @Override
    public String getContent() {
        // Null when the two-argument constructor was used.
        return params;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        success = true;
        data = json;
    }

    @Override
    protected void onFail() {
        // Leaves data and timeout untouched, so timeout is set only by onTimeout.
        success = false;
    }

    @Override
    protected void onTimeout() {
        success = false;
        timeout = true;
    }

    public boolean isSuccess() {
        return success;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isTimeout() {
        return timeout;
    }
}
