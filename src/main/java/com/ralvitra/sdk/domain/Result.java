/*
 * Outcome of an SDK call: a success flag and an error code, plus a message that is looked up from
 * the code.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.SDKErrorCode;

public class Result {

    public final static int SUCCESS = 0;
    public final static int FAILED = 1;

    /**
     * Defaults to FAILED, so a Result counts as failed until setSuccess(SUCCESS) is called.
     */
    private int mSuccess = FAILED;
    private String mErrorCode;
    private String mErrorMsg;

    public void setSuccess(int success) {
        mSuccess = success;
    }

    /**
     * A null code becomes SDK_ERROR_GENERAL. The message is taken from Errors first, then from
     * CUSTOM_ERROR_CODE_MAP when Errors has none. If neither knows the code, any earlier message
     * is replaced with null.
     */
    public void setErrorCode(String errorCode) {
        if (errorCode == null){
            mErrorCode = SDKErrorCode.SDK_ERROR_GENERAL;
        } else{
            mErrorCode = errorCode;
        }
        if(mErrorCode != null){
            mErrorMsg = Errors.instance().getError(mErrorCode);
        }
        if(mErrorCode != null && mErrorMsg == null && SDKErrorCode.CUSTOM_ERROR_CODE_MAP != null){
            mErrorMsg = (String) SDKErrorCode.CUSTOM_ERROR_CODE_MAP.get(mErrorCode);
        }
    }

    /**
     * Only lasts if called after setErrorCode, because setErrorCode overwrites the message.
     */
    public void setErrorMessage(String errorMsg){
        mErrorMsg = errorMsg;
    }

    public int getSuccess() {
        return mSuccess;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMsg;
    }
}
