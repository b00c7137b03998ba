/*
 * Describes the latest app release: a display version string, an integer version code, release
 * notes, a download URL and whether the update is forced.
 */
package com.ralvitra.sdk.domain;

public class AppLatestVersionInfo {
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the accessors.
     */
    String mVersion;
    int mVersionCode;
    String mVersionInfo;
    String mDownloadUrl;
    String mApkMd5;
    /**
     * Stays false until setForceUpdate runs.
     */
    boolean mIsForceUpdate;
    
    public String getVersion() {
        return mVersion;
    }
    
    public void setVersion(String version) {
        this.mVersion = version;
    }
    
    public int getVersionCode() {
        return mVersionCode;
    }
    
    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }
    
    public String getVersionInfo() {
        return mVersionInfo;
    }
    
    public void setVersionInfo(String versionInfo) {
        this.mVersionInfo = versionInfo;
    }
    
    public String getDownloadUrl() {
        return mDownloadUrl;
    }
    
    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }
    
    public boolean isForceUpdate() {
        return mIsForceUpdate;
    }
    
    public void setForceUpdate(boolean isForceUpdate) {
        this.mIsForceUpdate = isForceUpdate;
    }
}
