/*
 * Builds the binary login request and parses the login server's reply. getData packs the user name
 * and platform id into an option block and a data block, then hands both, with the password, to
 * Util.makeData under the connection's next send serial. handle either reports a failure code
 * through the USER_LOGIN listener or, when the reply is well formed, extracts the token, uid, API
 * key and the long-connection server's IPv4 address and port, and records the user in Global. The
 * address, port and token getters return values only after handle has returned true.
 */
package com.ralvitra.sdk.message.channel;

import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

public class LoginMessage extends Message {
    private final static String TAG = LoginMessage.class.getSimpleName();

    private String ip = null;
    private int port;
    private String token = null;
    private String userName = null;
    private String password = null;
    /**
     * Defaults to 1 and keeps that value when the constructor receives null.
     */
    private Integer platformId = 1;

    public LoginMessage(String userName, String pwd, Integer platformId) {
        this.userName = userName;
        this.password = pwd;
        if (platformId != null) {
            this.platformId = platformId;
        }
    }

    @Override
    public byte[] getData(Connection connection) {
        if (userName == null)
            return null;

        // Length is counted in bytes of the platform default charset, so a name with multibyte
        // characters is longer than its character count; the same encoding fills both blocks
        // below.
        int len = userName.getBytes().length;
        // Option layout: byte 0 is the low byte of Global.loginType, bytes 1 and 2 hold platformId
        // big-endian (258 becomes 0x01, 0x02), then the name bytes follow; only the low 16 bits of
        // platformId survive.
        byte[] opt = new byte[3 + len];
        opt[0] = (byte) (Global.loginType & 0xff);
        opt[1] = (byte) ((platformId >> 8) & 0xff);
        opt[2] = (byte) (platformId & 0xff);
        System.arraycopy(userName.getBytes(), 0, opt, 3, len);

        // Data layout: one length byte, the name bytes, then seven fixed bytes; the length byte
        // keeps only the low 8 bits, so a 300-byte name is announced as 44.
        byte[] data = new byte[len + 8];
        data[0] = (byte) (len & 0xff);
        System.arraycopy(userName.getBytes(), 0, data, 1, len);
        data[len + 1] = 1;
        data[len + 2] = 0;
        data[len + 3] = 0;
        data[len + 4] = 0;
        data[len + 5] = 1;
        data[len + 6] = 1;
        data[len + 7] = 0;

        Log.e(TAG, "getData userName=" + userName);

        return Util.makeData((byte) 9, connection.getSendSerial(), data,
                opt, password);
    }

    @Override
    public boolean handle(byte[] opt, byte[] data) {
        boolean loginSuccess = false;

        Result retResult = new Result();
        // A null data block means rejection, and the status is then read as a short from the start
        // of opt.
        if (data == null) {
            int status = Util.getShort(opt, 0);
            errorcode = String.valueOf(status);
            errorMsg = Errors.instance().getError(String.valueOf(errorcode));
            // When Errors has no text for the status, the code is replaced by the generic auth
            // error while errorMsg stays null.
            if (errorMsg == null) {
                errorcode = SDKErrorCode.SDK_ERROR_LOGIN_AUTH_ERROR;
            }
            retResult.setErrorCode(errorcode);
            Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, userName);
            Log.e(TAG, "登陆失败 ：" + errorMsg, true);
        } else {
            // 104 bytes cover the fixed reply layout: echoed short at 0, token 2-33, uid 34-65,
            // API key 66-97, IPv4 98-101, port 102-103.
            if (data.length < 104) {
                Log.e(TAG, "登陆返回数据有误", true);
                errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
                retResult.setErrorCode(errorcode);
                Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, userName);
            } else {
                int number1 = Util.getShort(opt, 0);
                int number2 = Util.getShort(data, 0);
                if (number1 != number2) { // 两次的number不相等，说明登陆服务器返回非法
                    Log.e(TAG, "非法的登陆服务器返回" + number1 + "   " + number2, true);
                    errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
                    retResult.setErrorCode(errorcode);
                    Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, userName);
                } else {
                    // Each 32-byte field is decoded with the platform default charset and keeps
                    // any padding bytes it contains.
                    token = new String(data, 2, 32);
                    String uid = new String(data, 34, 32);
                    String APIKey = new String(data, 66, 32);

                    Log.i(TAG, "UID:" + uid, true);

                    // Masking with 0xff prints each byte unsigned, so a byte of -64 appears as
                    // 192.
                    ip = (data[98] & 0xff) + "." + (data[99] & 0xff) + "." + (data[100] & 0xff) + "."
                            + (data[101] & 0xff);
                    port = Util.getShort(data, 102);
                    Log.i(TAG, "长连接服务器的IP地址：" + ip + "  端口：" + port);

                    Global.instance().setAPIkey(APIKey);
                    Global.instance().addOrUpdateUser(userName, password);
                    Global.instance().getUser().setUid(uid);
                    if (platformId != null) {
                        Global.instance().getUser().setUserPlatformId(platformId);
                    }
                    // Only failure paths call the listener here; success is signalled to the
                    // caller by returning true.
                    loginSuccess = true;
                }
            }
        }
        return loginSuccess;
    }

    @Override
    public void timeout() {
        // Reports the timeout through the same USER_LOGIN listener used for login failures.
        Result retResult = new Result();
        retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
        Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, userName);
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

}
