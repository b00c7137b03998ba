/*
 * A request with a caller-chosen url and method, where getUrl returns the url unchanged; it
 * overrides nothing for the body or for result handling.
 */
package com.ralvitra.sdk.request.tools;

import com.ralvitra.sdk.request.BaseRequest;

public class HttpRequest extends BaseRequest {
    public static final String TAG = HttpRequest.class.getSimpleName();

    public HttpRequest(String url, String method) {
        this.method = method;
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }


}
