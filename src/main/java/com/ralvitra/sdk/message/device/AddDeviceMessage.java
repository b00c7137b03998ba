/*
 * Drives a device-adding exchange in JSON: getAddMsg produces the request carrying cmd addDevice,
 * handle parses the addOK reply into did, type, pin and a gateway flag, and getReplyMsg answers
 * the gateway with addOver and the parsed did. getReplyMsg therefore needs handle or setDid to
 * have run first, or it sends a null did.
 */
package com.ralvitra.sdk.message.device;

import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceMessage extends BusinessMessage {

    // {"cmd":"addOK","did":"xxxxxxxx","type":"xxxx","pin":"xxxxx","flag":1}
    public AddDeviceMessage() {
        cmd = "addDevice";
    }

    private String did;
    private String type;
    private String pin;
    private boolean isGateway = false;

    @Override
    public boolean handle(JSONObject json) throws JSONException {
        boolean bOK = true;
        // Returns false only when a required key is missing; a reply whose cmd is not addOK still
        // returns true but leaves all fields unchanged.
        if (!json.has("cmd") || !json.has("did") || !json.has("type") || !json.has("pin")) {
            bOK = false;
        } else {
            // This local cmd shadows the inherited field, so getAddMsg still sends addDevice.
            String cmd = json.getString("cmd");
            if ("addOK".equals(cmd)) {
                did = json.getString("did");
                type = json.getString("type");
                pin = json.getString("pin");

                // 如果是网关则添加flag参数
                if (json.has("flag")) {
                    int gateway = json.getInt("flag");
                    // A flag other than 1 leaves isGateway as it was; nothing resets it to false.
                    if (gateway == 1) {
                        isGateway = true;
                    }
                }
            }
        }

        return bOK;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getType() {
        return type;
    }

    public String getPin() {
        return pin;
    }

    public boolean isGateway() {
        return isGateway;
    }

    // add设备前发消息的内容.
    public byte[] getAddMsg() {
        // String.getBytes uses the platform default charset.
        return Util.getJsonString(new String[] {
            "cmd" }, new Object[] {
            cmd }).getBytes();
    }

    // gateway add设备后，回复gateway的消息
    public byte[] getReplyMsg() {
        return Util.getJsonString(new String[] {
                "cmd", "did"}, new Object[] {
                "addOver", did }).getBytes();
    }
}
