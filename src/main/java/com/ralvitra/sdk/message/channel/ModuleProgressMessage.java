/*
 * Turns a JSON progress notification for a firmware upgrade into a ModuleUpdateProgress and passes
 * it to the DEVICE_MODULE_UPDATE_PROGRESS listener. handle copies whichever of from, status,
 * percent, type and version are present into fields, maps the numeric type to an upgrade type,
 * fills the progress object and returns true on every call.
 */
package com.ralvitra.sdk.message.channel;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.ModuleUpdateProgress;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleProgressMessage extends BusinessMessage {

    private String from; // 产生此消息的设备deviceId或网关moduleId
    private int status;
    private int progress;
    private int type;
    private String version;
    /**
     * A single progress object is refilled on every handle call, so a listener keeping a reference
     * sees it change on later calls.
     */
    private ModuleUpdateProgress mUpdateProgress = new ModuleUpdateProgress();

    @Override
    public boolean handle(JSONObject json) throws JSONException {
        // Absent keys leave a field at its previous value, so values from an earlier message on
        // the same instance carry forward.
        if (json.has("from")) {
            from = json.optString("from");
        }
        if (json.has("status")) {
            status = json.optInt("status");
        }
        if (json.has("percent")) {
            progress = json.optInt("percent");
        }
        if (json.has("type")) {
            type = json.optInt("type");
        }
        if (json.has("version")) {
            version = json.optString("version");
        }
        mUpdateProgress.setDeviceId(from);
        // A fresh object with no type key keeps 0 and therefore reports MODULE; any value other
        // than 0 or 1 reports ERROR.
        switch (type) {
            case 0:
                mUpdateProgress.setType(RalvitraSDKConstant.MODULE_UPGRADE_TYPE.MODULE);
                break;
            case 1:
                mUpdateProgress.setType(RalvitraSDKConstant.MODULE_UPGRADE_TYPE.DEVICE);
                break;
            default:
                mUpdateProgress.setType(RalvitraSDKConstant.MODULE_UPGRADE_TYPE.ERROR);
                break;
        }
        mUpdateProgress.setCurrentStatus(status);
        mUpdateProgress.setCurrentProgress(progress);
        mUpdateProgress.setVersion(version);

        Global.instance().callSdkListener(SdkListenerContant.DEVICE_MODULE_UPDATE_PROGRESS, mUpdateProgress);

        return true;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public String getFrom() {
        return from;
    }

    public String getVersion() {
        return version;
    }

}
