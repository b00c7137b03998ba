/*
 * Lists the users of a device with a GET to "/users/{did}". Each element of the response's "data"
 * array becomes a DeviceUser in one DeviceUsersInfo, which goes to the listener under
 * QUERY_DEVICE_USERS. No device id is passed along with it. The same DeviceUsersInfo is sent on
 * failure, so it may hold users added before a later element failed.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.DeviceUsersInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersRequest extends BaseRequest
{
    private DeviceUsersInfo mDeviceUsersInfo = new DeviceUsersInfo();

    public UsersRequest(String did)
    {
        method = "GET";
        url = "/users/" + did;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException
    {
        // A response without "data" falls through to SDK_ERROR_SERVER_RESPONSE_ERROR. An empty
        // array still reports success, with an empty list.
        if (json.has("data"))
        {
            JSONArray userArray = json.getJSONArray("data");
            if(null != userArray)
            {
                for (int i = 0; i < userArray.length(); i++)
                {
                    DeviceUsersInfo.DeviceUser deviceUser = new DeviceUsersInfo.DeviceUser();
                    // A non-object element makes getJSONObject throw JSONException, which
                    // propagates out of onSuccess instead of being reported through sendResult
                    // here.
                    JSONObject user = userArray.getJSONObject(i);
                    // Each field is set only when its key is present. A missing key leaves that
                    // DeviceUser field at its default.
                    if(user.has("uid"))
                    {
                        deviceUser.setUid(user.getString("uid"));
                    }
                    if(user.has("telephone"))
                    {
                        deviceUser.setTelephone(user.getString("telephone"));
                    }
                    if(user.has("nickname"))
                    {
                        deviceUser.setNickName(user.getString("nickname"));
                    }
                    if(user.has("avatar"))
                    {
                        deviceUser.setPhotoUrl(user.getString("avatar"));
                    }
                    // Only a host value of exactly 1 marks the user as host. 0, 2 or a missing key
                    // all give false.
                    if (user.optInt("host", 0) == 1)
                    {
                        deviceUser.setHost(true);
                    }
                    else
                    {
                        deviceUser.setHost(false);
                    }
                    // Users are appended to the list owned by mDeviceUsersInfo in array order.
                    // Since the object is created once per request, running onSuccess twice would
                    // append twice.
                    mDeviceUsersInfo.getDeviceUserList().add(deviceUser);
                }
                sendResult(true);
                return;
            }
        }
        errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
        sendResult(false);
    }

    @Override
    protected void onFail()
    {
        sendResult(false);
    }

    @Override
    protected void onTimeout()
    {
        sendResult(false);
    }

    private void sendResult(boolean success)
    {
        Result retResult = new Result();
        if(success)
        {
            errorcode = SDKErrorCode.SDK_ERROR_NONE;
            retResult.setSuccess(Result.SUCCESS);
        }
        retResult.setErrorCode(errorcode);
        Global.instance().callSdkListener(SdkListenerContant.QUERY_DEVICE_USERS, retResult, mDeviceUsersInfo);
    }

}
