// Stand-in for the third-party ad SDK (not to be had here): one ad with the fields the module reads.
package com.tmsdk.module.ad;

public class StyleAdEntity extends BaseAdEntity {
    public String mUniqueKey;
    public String mPkgName;
    public String mSubTitle;
    public String mJumpUrl;
    public String mVideoUrl;
    public String mDownloadUrl;

    public StyleAdEntity(String uniqueKey, String pkgName, String subTitle, String jumpUrl,
                         String videoUrl, String downloadUrl) {
        mUniqueKey = uniqueKey;
        mPkgName = pkgName;
        mSubTitle = subTitle;
        mJumpUrl = jumpUrl;
        mVideoUrl = videoUrl;
        mDownloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        return mUniqueKey + " " + mSubTitle;
    }
}
