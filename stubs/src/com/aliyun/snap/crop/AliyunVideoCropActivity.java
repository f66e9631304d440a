// Stand-in for the short-video SDK's camera, gallery and crop screen (stubs/): that screen needs a
// camera and a video renderer, which are not here. Given a list of image paths in the extra
// MediaActivity.UPLOAD_IMG_LIST, it hands that list back as picked with "result_type" 4008; given
// an existing file in the extra "video_path", it hands that file back uncropped as "crop_path"
// with "result_type" 4001; else it ends cancelled.
package com.aliyun.snap.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.File;
import java.util.ArrayList;

public class AliyunVideoCropActivity extends Activity {

    public static void startCropForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        Intent intent = new Intent(activity, AliyunVideoCropActivity.class);
        intent.putExtra("snap_param", param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> images = getIntent().getStringArrayListExtra(MediaActivity.UPLOAD_IMG_LIST);
        String path = getIntent().getStringExtra("video_path");
        if (images != null) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(MediaActivity.UPLOAD_IMG_LIST, images)
                    .putExtra("result_type", 4008));
        } else if (path != null && new File(path).isFile()) {
            setResult(RESULT_OK, new Intent().putExtra("crop_path", path).putExtra("result_type", 4001));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
