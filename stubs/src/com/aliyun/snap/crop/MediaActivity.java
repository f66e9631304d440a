// Stand-in for the short-video SDK's gallery screen (stubs/): no registry here serves the SDK, and
// the app uses only the name of the extra that holds the picked image paths.
package com.aliyun.snap.crop;

public class MediaActivity {

    public static final String UPLOAD_IMG_LIST = "upload_img_list";
}
