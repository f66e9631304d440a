// Stand-in for the short-video SDK's CameraType (stubs/): no registry here serves the SDK; only the
// value that the app uses. It stands for the camera that records.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    BACK
}
