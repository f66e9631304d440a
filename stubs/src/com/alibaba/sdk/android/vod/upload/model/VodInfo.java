// Stand-in for the VOD upload SDK's media description (stubs/): no registry here serves the SDK.
// The stand-in server keeps no media description, so the upload sends none of it.
package com.alibaba.sdk.android.vod.upload.model;

import java.util.List;

public class VodInfo {

    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }

    public void setCateId(Integer cateId) {
    }

    public void setIsProcess(Boolean isProcess) {
    }

    public void setTags(List<String> tags) {
    }

    public void setIsShowWaterMark(Boolean isShowWaterMark) {
    }

    public void setPriority(Integer priority) {
    }

    public void setUserData(String userData) {
    }
}
