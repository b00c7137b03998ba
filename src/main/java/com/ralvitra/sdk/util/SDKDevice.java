/*
 * Holds a device's id, LAN pin and protocol; createDevice parses them from a JSON info string, and
 * toString writes them back under the same "lanPin" and "protocol" keys.
 */
package com.ralvitra.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDevice {

    private static final String TAG = SDKDevice.class.getSimpleName();

    private static final String LANPIN = "lanPin";
    private static final String PROTOCOL = "protocol";

    public static final String PROTOCOL_1_0 = "1.0";
    public static final String PROTOCOL_2_0 = "2.0";

    private String mId;
    private String mLanPin = "";
    private String mProtocol = PROTOCOL_2_0;

    /**
     * Both keys must be present, since getString throws JSONException and the method then returns
     * null. An empty string for either keeps the default ("" for the pin, "2.0" for protocol).
     */
    public static SDKDevice createDevice(String deviceId, String deviceInfoStr) {
        SDKDevice device;
        try {
            device = new SDKDevice();
            // set id
            device.setId(deviceId);

            JSONObject json = new JSONObject(deviceInfoStr);
            String lanPin = json.getString(LANPIN);
            String protocol = json.getString(PROTOCOL);

            if (!lanPin.isEmpty()) {
                device.setLanPin(lanPin);
            }

            if (!protocol.isEmpty()) {
                device.setProtocol(protocol);
            }

        } catch (JSONException e) {
            device = null;
            e.printStackTrace();
        }
        return device;
    }

    public SDKDevice() {
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setLanPin(String lanPin) {
        this.mLanPin = lanPin;
    }

    public String getLanPin() {
        return mLanPin;
    }

    /**
     * Returns the pin repeated twice, e.g. "1234" gives "12341234".
     */
    public String getFullLanPin() {
        return mLanPin + mLanPin;
    }

    public void setProtocol(String protocol) {
        this.mProtocol = protocol;
    }

    public String getProtocol() {
        return mProtocol;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            String lp = "";
            // A null pin, possible through setLanPin(null), is written as "" so the "lanPin" key
            // still appears in the output.
            if(mLanPin != null){
                lp = mLanPin;
            }
            json.put(LANPIN, lp);
            json.put(PROTOCOL, mProtocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
