/*
 * Parses a firmware update notice into a ModuleVersionInfo and hands that object to the
 * DEVICE_MODULE_UPDATE listener whether or not parsing succeeded.
 */
package com.ralvitra.sdk.message.channel;

import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUpdateMessage extends BusinessMessage implements Serializable {
    private static final long serialVersionUID = -1;
    public static final String TAG = ModuleUpdateMessage.class.getSimpleName();
    private ModuleVersionInfo mUpdateInfo = null;

    public ModuleUpdateMessage() {
        mUpdateInfo = new ModuleVersionInfo();
    }

    @Override
    public boolean handle(JSONObject json) {
        // The finally block calls the listener even after the early return on a JSONException, so
        // it may receive a partly filled object; only the return value tells the caller which case
        // occurred.
        boolean retValue = false;
        try {
            try {
                mUpdateInfo.initFromJson(json);
            } catch (JSONException e) {
                Log.e(TAG, "固件升级消息异常：" + e.getMessage(), true);
                e.printStackTrace();
                return retValue;
            }
            retValue = true;
        } finally {
            Global.instance().callSdkListener(SdkListenerContant.DEVICE_MODULE_UPDATE, mUpdateInfo);
        }
        return retValue;

    }

    @Override
    public void timeout() {
        // Do nothing
    }
}
