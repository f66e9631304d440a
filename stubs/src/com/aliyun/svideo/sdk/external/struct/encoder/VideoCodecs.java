// Stand-in for the short-video SDK's VideoCodecs (stubs/): no registry here serves the SDK; only the
// value that the app uses. It stands for the output encoder.
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE
}
