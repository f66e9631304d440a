// Stand-in for the short-video SDK's VideoQuality (stubs/): no registry here serves the SDK; only the
// value that the app uses. It stands for the output quality.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    HD
}
