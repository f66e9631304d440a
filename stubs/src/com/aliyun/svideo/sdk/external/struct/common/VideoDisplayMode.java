// Stand-in for the short-video SDK's VideoDisplayMode (stubs/): no registry here serves the SDK; only the
// value that the app uses. It stands for how the cropped picture fills the frame.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    FILL
}
