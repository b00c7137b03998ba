/*
 * Lists the users of a device, each a DeviceUser with uid, nickname, telephone, photo URL and a
 * host flag. The outer list has no setter: it starts empty, and callers add users through the list
 * that getDeviceUserList returns.
 */
package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.List;

public class DeviceUsersInfo {
    
    private List<DeviceUser> mDeviceUserList = new ArrayList<DeviceUsersInfo.DeviceUser>();
    
    public List<DeviceUser> getDeviceUserList() {
        return mDeviceUserList;
    }
    
    /**
     * Static, so a DeviceUser can be created without a DeviceUsersInfo instance.
     */
    public static class DeviceUser {
        private String mUid;
        private String mNickName;
        private String mTelephone;
        private String mPhotoUrl;
        /**
         * Defaults to false, so a user is not the host unless setHost(true) is called.
         */
        private boolean mIsHost;
        
        public String getUid() {
            return mUid;
        }
        
        public void setUid(String uid) {
            this.mUid = uid;
        }
        
        public String getTelephone() {
            return mTelephone;
        }
        
        public void setTelephone(String Telephone) {
            this.mTelephone = Telephone;
        }
        
        public String getNickName() {
            return mNickName;
        }
        
        public void setNickName(String nickName) {
            this.mNickName = nickName;
        }
        
        public String getPhotoUrl() {
            return mPhotoUrl;
        }
        
        public void setPhotoUrl(String photoUrl) {
            this.mPhotoUrl = photoUrl;
        }
        
        public boolean isHost() {
            return mIsHost;
        }
        
        public void setHost(boolean isHost) {
            this.mIsHost = isHost;
        }
    }
}
