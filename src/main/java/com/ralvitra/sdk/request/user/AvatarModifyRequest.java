/*
 * Uploads a new avatar for the current user. The constructor compresses the Bitmap to JPEG at
 * quality 60 and rejects it if the bytes exceed 100 KB; otherwise it Base64-encodes the bytes and
 * sets a PUT to "/user/avatar". getUrl prefixes that path with SERVER_API_V2_0 and the current
 * user's platform id, and getContent wraps the file name and Base64 text in JSON. The too-big
 * case, success, failure and timeout each end in sendResult, which reports to the
 * UPLOAD_USER_AVATAR listener.
 */
package com.ralvitra.sdk.request.user;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户头像修改请求
 * @ClassName: AvatarModifyRequest
 * @Description: cloud上传用户头像请求
 */
public class AvatarModifyRequest extends BaseRequest {

	public static final String TAG = AvatarModifyRequest.class.getSimpleName();

    /**
     * 文件名称
     */
    private String mFilename = null;

    /**
     * base64编码后的用户头像数据
     */
    private String mBase64 = null;

    /**
     * <p>
     * 构造方法.
     */
    public AvatarModifyRequest(String fileName, Bitmap avatarBitmap) {
        mFilename = fileName;
        
        // Create an new OutputStream
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The size limit below is checked against these compressed JPEG bytes, not the raw bitmap,
        // so the quality setting decides how large an image can pass.
        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
        byte[] byteServer = outStream.toByteArray();
        
        // The limit is 100 * 1024 = 102400 bytes. For example, 102401 compressed bytes take this
        // branch, report SDK_ERROR_AVATAR_TOO_BIG from inside the constructor, and leave url null.
        if (byteServer.length > 100 * 1024) {
        	errorcode = SDKErrorCode.SDK_ERROR_AVATAR_TOO_BIG;
        	sendResult(false);
        } else {
        	mBase64 = Base64.encodeToString(byteServer, Base64.DEFAULT);
        	method = "PUT";
        	url = "/user/avatar";
        }
    }

    /**
     * <p>
     * 返回请求的URL地址.
     *
     * @return the url.
     * @see BaseRequest#getUrl().
     */
    @Override
    public String getUrl() {
    	// A null url marks the oversized case, so null is returned instead of a path. Otherwise
    	// platform id 3, for example, gives SERVER_API_V2_0 + "/3/user/avatar".
    	return url == null ? null : Constant.SERVER_API_V2_0 + "/" + Global.instance().getUser().getUserPlatformId() + url;
    }

    /**
     * <p>
     * 返回请求体.
     *
     * @return the content.
     * @see BaseRequest#getContent().
     */
    @Override
    public String getContent() {
    	return Util.getJsonString(new String[] {"filename", "base64"},
    			new Object[] {mFilename, mBase64});
    }

    /**
     * <p>
     * 请求成功返回数据接收.
     *
     * @param json JSONObject
     * @see BaseRequest#onSuccess(JSONObject).
     */
    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        sendResult(true);
    }

    @Override
    protected void onFail() {
        sendResult(false);
    }

    @Override
    protected void onTimeout() {
        sendResult(false);
    }

	/**
	 * 执行回调，返回请求结果.
	 * 
	 * @param ret
	 *            the result.
	 */
	private void sendResult(boolean ret) {

		// Only success overwrites errorcode, with SDK_ERROR_NONE. A failure carries whatever value
		// errorcode already holds, such as the too-big code.
		Result retResult = new Result();
		if (ret) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}

		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.UPLOAD_USER_AVATAR, retResult);
	}
}
