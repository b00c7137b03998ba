/*
 * Turns a requested air-conditioner attribute change into an infrared command string, using shared
 * static state. Device status is a JSONObject keyed by the IR_KTB_AID ids. needConvertCode tells
 * whether that status points at a third-party library. getOptCodeStr then fetches that library
 * through getIRLib by its CURRENT_THIRD_ID and builds a key from IR_YAOKAN_KEY_VERSION_1 plus mode
 * and temperature. It wraps the matching rc_command entry and passes the JSON text through
 * convertJsonStrToMoudleType.
 */
package com.ralvitra.sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IRDeviceGlobal {

    protected static final String TAG = IRDeviceGlobal.class.getSimpleName();

    public static Map<String, String> sDeviceRidMap = new HashMap<>();
    /**
     * Cache of parsed IR libraries, searched by getIRLib through each entry's "rid" field; the
     * methods here only ever add to it.
     */
    public static List<JSONObject> sIRLibraryList = new ArrayList<>();
    public static boolean sIsIRLibDownloadingPassive = false;
    public static boolean sIsRemoveTimerTaskTipShown = false;

    public static String sIRDeviceIdForSelfMatch;
    public static String sIRDeviceIdForDownLoadLib;

    public static final String VERSION_TYPE = "1";
    public static final String ZIP_TYPE = "1";
    public static final String RID = "rid";
    public static final String VERSION = "version";
    public static final String YAOkAN_V = "v";
    public static final String ZIP = "zip";
    public static final String AS = "as";
    public static final String RC_COMMAND = "rc_command";

    /**
     * Attribute ids, used both as keys in the device status JSON and as the aid argument of
     * getOptCodeStr; they are strings, so every comparison goes through equals on getAid().
     */
    public enum IR_KTB_AID {
        //开关
        SWITCH("1"),
        //模式
        MODE("2"),
        //当前温度
        CURRENT_TEMP("3"),

        MATCH_STATUS("16"),
        //码库列表
        CODE_LIST("25"),
        //码库id上报
        CODEID_REPORT("24"),

        //当前自有红外码库的ID 0：未选定
        CURRENT_SELF_ID("17"),
        //当前第三方红外码库的ID  0：未选定
        CURRENT_THIRD_ID("26"),
        SEND_THIRD_MATCH_CODE("27"),
        SEND_THIRD_OPT_CODE("28");

        private String mValue;

        IR_KTB_AID(String value) {
            mValue = value;
        }

        public String getAid() {
            return mValue;
        }
    }

    /**
     * Values are compared as strings, and several constants share one string (SWITCH_OFF,
     * MODE_AUTO and both *_NONE are all "0"), so a value only has meaning together with the aid it
     * belongs to.
     */
    public enum IR_KTB_AID_VALUE {
        //开
        SWITCH_ON("1"),
        //关
        SWITCH_OFF("0"),
        //自动
        MODE_AUTO("0"),
        //制冷
        MODE_COLD("1"),
        //送风
        MODE_BLAST("2"),
        //制热
        MODE_HOT("3"),
        //除湿
        MODE_DEHUMIDIFICATION("4"),
        //取消采样
        MATCH_STATUS_CANCEL_SAMPLING("0"),
        //开始采样
        MATCH_STATUS_START_SAMPLING("1"),
        //开始匹配
        MATCH_STATUS_START_MATCHING("2"),
        //下载码库成功
        MATCH_STATUS_DOWNLOAD_CODE_SUCCESS("3"),
        //当前自有红外码库的ID：未选定
        CURRENT_SELF_ID_NONE("0"),
        //当前第三方红外码库的ID：未选定
        CURRENT_THIRD_ID_NONE("0"),
        //下载码库失败
        MATCH_STATUS_DOWNLOAD_CODE_FAIL("4");

        private String mValue;

        IR_KTB_AID_VALUE(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Key prefixes looked up in a library's rc_command object; AR and AH are completed with a
     * temperature (for example "ar" + "26" gives "ar26"), while the other keys are used bare.
     */
    public enum IR_YAOKAN_KEY_VERSION_1 {
        //开关机
        ON("on"), OFF("off"),
        //制热 后加温度
        AH("ah"),
        //制冷 后加温度
        AR("ar"),
        //自动
        AA("aa"),
        //除湿
        AD("ad"),
        //送风
        AW("aw");

        private String mValue;

        IR_YAOKAN_KEY_VERSION_1(String value) {
            mValue = value;
        }

        public String getKey() {
            return mValue;
        }
    }

    /**
     * Returns true only when the self library id is "0" and the third-party id is anything else. A
     * missing key reads as "", so {"17":"0"} with no "26" gives true, while a status lacking "17"
     * gives false.
     */
    public static boolean needConvertCode(JSONObject deviceStatus) {
        String currentSelfId = deviceStatus.optString(IRDeviceGlobal.IR_KTB_AID.CURRENT_SELF_ID.getAid(), "");
        String currentThirdId = deviceStatus.optString(IR_KTB_AID.CURRENT_THIRD_ID.getAid(), "");
        if (currentSelfId.equals(IR_KTB_AID_VALUE.CURRENT_SELF_ID_NONE.getValue()) && !currentThirdId.equals(IR_KTB_AID_VALUE.CURRENT_THIRD_ID_NONE.getValue())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the library for CURRENT_THIRD_ID isn't found, mode or temperature is
     * missing, no key can be built, or rc_command has no such key. Example: aid "1", value "1",
     * mode "1", temperature "26" builds "ar26" and returns zip, version and rc_command
     * {'ar26':{...}}.
     */
    public static String getOptCodeStr(String aid, String value, JSONObject currentStatus, boolean isTimeTaskMode) {
        String rid = currentStatus.optString(IR_KTB_AID.CURRENT_THIRD_ID.getAid(), "");//获取当前操作的ID
        JSONObject libraryJsonObj = getIRLib(rid);
        if (libraryJsonObj != null) {
            JSONObject commandsJsonObj = libraryJsonObj.optJSONObject(RC_COMMAND);
            String key = null;
            String currentTemp = currentStatus.optString(IR_KTB_AID.CURRENT_TEMP.getAid(), "");
            String currentMode = currentStatus.optString(IR_KTB_AID.MODE.getAid(), "");
            Log.d(TAG, "getOptCodeStr currentTemp,currentMode:" + currentTemp + "," + currentMode);
            // Both values are required up front because switching on and changing mode build the
            // key from them; the check also applies when switching off, which uses neither.
            if (TextUtils.isEmpty(currentTemp) || TextUtils.isEmpty(currentMode)) {
                return null;
            }
            if (aid.equals(IR_KTB_AID.SWITCH.getAid())) {
                // Switching on re-sends the current mode: cold and hot append the current
                // temperature, auto, fan and dry use a bare key, and an unknown mode leaves key
                // null so null is returned.
                if (value.equals(IR_KTB_AID_VALUE.SWITCH_ON.getValue())) {
                    //开 根据模式和温度找值
                    if (currentMode.equals(IR_KTB_AID_VALUE.MODE_COLD.getValue())) {
                        key = IR_YAOKAN_KEY_VERSION_1.AR.getKey() + currentTemp;
                    } else if (currentMode.equals(IR_KTB_AID_VALUE.MODE_HOT.getValue())) {
                        key = IR_YAOKAN_KEY_VERSION_1.AH.getKey() + currentTemp;
                    } else if (currentMode.equals(IR_KTB_AID_VALUE.MODE_AUTO.getValue())) {
                        key = IR_YAOKAN_KEY_VERSION_1.AA.getKey();
                    } else if (currentMode.equals(IR_KTB_AID_VALUE.MODE_BLAST.getValue())) {
                        key = IR_YAOKAN_KEY_VERSION_1.AW.getKey();
                    } else if (currentMode.equals(IR_KTB_AID_VALUE.MODE_DEHUMIDIFICATION.getValue())) {
                        key = IR_YAOKAN_KEY_VERSION_1.AD.getKey();
                    } else {
                        Log.e(TAG, "getOptCodeStr 模式暂不支持 aid,value:" + aid + "," + value);
                    }
                } else if (value.equals(IR_KTB_AID_VALUE.SWITCH_OFF.getValue())) {
                    // Switching off ignores mode and temperature; a switch value other than "1" or
                    // "0" leaves key null.
                    key = IR_YAOKAN_KEY_VERSION_1.OFF.getKey();
                }
            } else if (aid.equals(IR_KTB_AID.MODE.getAid())) {
                boolean needAddTemp = false;//制冷、制热模式需加上当前温度
                //根据value和当前温度找值
                if (value.equals(IR_KTB_AID_VALUE.MODE_COLD.getValue())) {
                    needAddTemp = true;
                    key = IR_YAOKAN_KEY_VERSION_1.AR.getKey();
                } else if (value.equals(IR_KTB_AID_VALUE.MODE_HOT.getValue())) {
                    needAddTemp = true;
                    key = IR_YAOKAN_KEY_VERSION_1.AH.getKey();
                } else if (value.equals(IR_KTB_AID_VALUE.MODE_AUTO.getValue())) {
                    key = IR_YAOKAN_KEY_VERSION_1.AA.getKey();
                } else if (value.equals(IR_KTB_AID_VALUE.MODE_BLAST.getValue())) {
                    key = IR_YAOKAN_KEY_VERSION_1.AW.getKey();
                } else if (value.equals(IR_KTB_AID_VALUE.MODE_DEHUMIDIFICATION.getValue())) {
                    key = IR_YAOKAN_KEY_VERSION_1.AD.getKey();
                } else {
                    Log.e(TAG, "getOptCodeStr 模式暂不支持 aid,value:" + aid + "," + value);
                }
                // The temperature comes from the status, since value here is the new mode; e.g.
                // value "3" with temperature "22" gives "ah22".
                if (key != null && needAddTemp) {
                    key += currentTemp;
                }
            } else if (aid.equals(IR_KTB_AID.CURRENT_TEMP.getAid())) {
                //根据当前值和当前模式找值
                if (currentMode.equals(IR_KTB_AID_VALUE.MODE_COLD.getValue())) {
                    key = IR_YAOKAN_KEY_VERSION_1.AR.getKey();
                } else if (currentMode.equals(IR_KTB_AID_VALUE.MODE_HOT.getValue())) {
                    key = IR_YAOKAN_KEY_VERSION_1.AH.getKey();
                } else {
                    Log.e(TAG, "getOptCodeStr 模式暂不支持 aid,value:" + aid + "," + value);
                }
                // For a temperature change, value is the new temperature appended to the current
                // mode's prefix; e.g. mode "3" and value "24" give "ah24", while auto, fan and dry
                // modes build no key.
                if (key != null) {
                    key += value;
                }
            }

            if (key != null && commandsJsonObj != null) {
                JSONObject commandJsonObj = commandsJsonObj.optJSONObject(key);
                if (commandJsonObj != null) {
                    try {
                        JSONObject sendJsonObj = new JSONObject();
                        // The library's own "v" field is written out under "version", and both zip
                        // and version fall back to 1 when the library omits them.
                        sendJsonObj.put(ZIP, libraryJsonObj.optInt(ZIP, 1));//默认Zip=1
                        sendJsonObj.put(VERSION, libraryJsonObj.optInt(YAOkAN_V, 1));//默认version=1
                        JSONObject reCommandJsonObj = new JSONObject();
                        // Only the one matched command is copied, under its key, so the output
                        // keeps the rc_command shape but with a single entry.
                        reCommandJsonObj.put(key, commandJsonObj);
                        sendJsonObj.put(RC_COMMAND, reCommandJsonObj);
                        // In time-task mode the requested aid/value pair is attached under "as",
                        // e.g. {"1":"0"} for a scheduled switch-off.
                        if (isTimeTaskMode) {
                            JSONObject asObj = new JSONObject();
                            asObj.put(aid, value);
                            sendJsonObj.put(AS, asObj);
                        }
                        return convertJsonStrToMoudleType(sendJsonObj.toString());
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException:" + e.getMessage());
                    }
                }
            }
        } else {
            Log.e(TAG, "can not find ir lib:" + rid);
        }
        return null;
    }

    /**
     * Replaces every double quote with a single quote, including quotes inside nested values; e.g.
     * {"zip":1} becomes {'zip':1}, and null stays null.
     */
    public static String convertJsonStrToMoudleType(String sentStr) {
        return sentStr != null ? sentStr.replaceAll("\"", "'") : null;
    }

    /**
     * Returns the cached library whose "rid" equals rid; on a miss it loads, parses and caches
     * "<rid>.json" from APP_IR_LIB_PATH. It returns null when neither exists or the file fails to
     * parse, and nothing is cached in that case.
     */
    public static JSONObject getIRLib(String rid) {
        JSONObject libraryJsonObj = null;
        for (JSONObject irLib : sIRLibraryList) {
            if (irLib.optString(RID, "").equals(rid)) {
                libraryJsonObj = irLib;
                break;
            }
        }
        String fileName = rid + ".json";
        boolean isLibExist = FileUtil.sdcardFileExist(Constant.APP_IR_LIB_PATH, fileName);
        if (libraryJsonObj == null && isLibExist) {
            Log.d("IRDeviceGlobal", "load ir lib");
            String result = FileUtil.readSdcardFileContent(Constant.APP_IR_LIB_PATH, fileName);
            try {
                libraryJsonObj = new JSONObject(result);
                sIRLibraryList.add(libraryJsonObj);
            } catch (JSONException e) {
                Log.e("IRDeviceGlobal", "getIRLib error:" + e.getMessage());
            }
        }
        return libraryJsonObj;
    }
}
