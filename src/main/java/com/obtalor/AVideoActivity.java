/*
 * Runs a pick-or-record, crop and upload flow and hands the result back to the caller. onCreate
 * parses the caller's JSON parameters, configures the VOD upload client and its callback, and
 * opens the crop screen. The crop screen's result in onActivityResult supplies either one media
 * path or a list of image paths. For each file, uploadFile posts the parameters to the app server
 * for upload credentials, then queues the file and starts the client. The callback's success
 * handler calls fetchResult to look up the stored video or image info and, for image lists, chains
 * the next upload. Fields such as uploadAuth, videoId, imageId, uploadedCount and imageUrls are
 * written on SDK and OkHttp threads and read on the main thread through handler posts.
 */
package com.obtalor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.aliyun.snap.crop.AliyunVideoCropActivity;
import com.aliyun.snap.crop.MediaActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.obtalor.imageutil.AppConstants;
import com.hybridlib.CusWidget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AVideoActivity extends Activity
{


    String tag = "AVideoActivity";
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Crop settings shared by startCrop and by the crop screen launched for request 2003;
     * videoQuality and resolutionMode are assigned in onCreate, the other three here.
     */
    private VideoQuality videoQuality;
    private int resolutionMode;
    private int ratioMode = 2;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;
    private VideoDisplayMode cropMode = VideoDisplayMode.FILL;
    /**
     * Counts successful uploads and also indexes the image in imagePaths now being uploaded; with
     * three images it goes 0, 1, 2, 3, and the flow ends at 3.
     */
    int uploadedCount = 0;
    /**
     * Zero until the user picks exit after a failed image, when it becomes imagePaths.size();
     * fetchResult then treats the list as done and expects one extra lookup.
     */
    int exitIndex = 0;
    /**
     * Replaced by the crop screen's list when it returns result type 4008; stays empty for a
     * single-file upload, which lets fetchResult finish on its first lookup.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // 上传token信息
    private String uploadAuth = null;
    /**
     * uploadAuth and uploadAddress are overwritten by each create-upload response and bound to the
     * file in onUploadStarted; an empty uploadAuth keeps uploadFile and the retry button from
     * calling start.
     */
    private String uploadAddress = null;
    /**
     * videoId and imageId hold the ID from the latest create-upload response; fetchResult reads
     * the one matching uploadKind at the moment it builds its lookup URL.
     */
    private String videoId = null;
    private String imageId = null;
    private OkHttpClient httpClient;
    /**
     * Appended to the title, description and tag in buildVodInfo and sent as the category ID.
     */
    int cateId = 0;

    /**
     * Each key of the paramsObj JSON with its value as text; posted as form fields to both
     * create-upload endpoints.
     */
    Map<String, String> params;
    /**
     * Created in onCreate on the main thread, so everything posted to it runs there; SDK and
     * OkHttp callbacks go through it before touching dialogs, toasts or finish.
     */
    Handler handler;
    /**
     * Static, so start can set it before the activity exists and every instance shares it; it
     * picks the endpoints in uploadFile and fetchResult and is passed to the crop screen as its
     * sort mode.
     */
    static int uploadKind;
    VODUploadClient uploadClient;

    JSONObject paramsObject;
    String paramsJson;

    /**
     * Created at the end of onCreate, after startCrop; each use checks it for null.
     */
    LoadingDialog progressDialog;

    /**
     * region and recordUploadProgress are read once in onCreate when the upload client is
     * configured, so changing them affects only instances created afterwards.
     */
    public static String region = "cn-shanghai";
    // The app's server, where the four /d/aliyun/vod calls go
    public static String apiBase = "https://api.example";
    // 是否记录上传进度
    public static boolean recordUploadProgress = true;

    /**
     * Setup order: parse parameters, build the HTTP and upload clients, create the handler, open
     * the crop screen, then create the dialog; the crop result arrives later through
     * onActivityResult, when all of these exist.
     */
    protected void onCreate(Bundle savedInstanceState)
    {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_aliyun_boss);


        videoQuality = VideoQuality.HD;
        resolutionMode = 3;

        if (getIntent().getExtras() != null)
        {


            // A missing, empty or malformed paramsObj leaves params null, and uploadFile needs
            // params to build its form.
            String paramsJsonS = getIntent().getExtras().getString("paramsObj");
            try
            {
                if (!TextUtils.isEmpty(paramsJsonS))
                {

                    paramsObject = new JSONObject(paramsJsonS);
                    paramsJson = paramsJsonS;
                    Log.e("AAAAA", "1111111111111 ");
                    if (paramsObject != null)
                    {
                        Log.e("AAAAA", "222222222222 ");
                        params = new HashMap<>();
                        Iterator<String> it = paramsObject.keys();

                        Log.e("AAAAA", "5555 " + paramsObject.toString());
                        while (it.hasNext())
                        {// 遍历JSONObject
                            Log.e("AAAAA", "4444 ");
                            String key = it.next();
                            // getString coerces numbers and booleans to their text, so every value
                            // is posted as a string.
                            params.put(key, paramsObject.getString(key));

                        }
                        // duration is read only for uploadKind 0 and falls back to 30 when the key
                        // is absent or not a number.
                        if (uploadKind == 0)
                        {
                            duration = paramsObject.optInt("duration", 30);
                        }

                    }
                }


            } catch (JSONException e)
            {
                Log.e("AAAAA", "3333 ");
                e.printStackTrace();
            }

        }


        httpClient = new OkHttpClient.Builder()
                .build();

        // 动态申请权限
        if (!PermissionHelper.hasPermissions(this, permissions))
        {
            // The request is asynchronous; the flow goes on to open the crop screen without
            // waiting for the user's answer.
            PermissionHelper.requestPermissions(this, permissions, 1000);
        }


        // Region and progress recording are set before init; the callback below is invoked on SDK
        // threads, so each handler moves UI work onto the main thread through handler.
        uploadClient = new VODUploadClientImpl(getApplicationContext());
        uploadClient.setRegion(region);
        uploadClient.setRecordUploadProgressEnabled(recordUploadProgress);
        // 创建上传回调 uploadCallback
        VODUploadCallback uploadCallback = new VODUploadCallback()
        {
            // On success, uploadedCount is advanced first so that it names the next image in the
            // list.
            @Override
            public void onUploadSucceed(UploadFileInfo info)
            {
                Log.e(tag, "onUploadSucceed ------------------ " + Thread.currentThread().getName());
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        // Example with 3 images: after the second success uploadedCount is 2, and
                        // 3 > 2, so the second image's info is looked up and imagePaths.get(2) is
                        // uploaded.
                        uploadedCount++;
                        if (uploadedCount > 0 && imagePaths.size() > 0)
                        {
                            if (imagePaths.size() > uploadedCount)
                            {
                                // fetchResult builds its URL from the current imageId at once, so
                                // it is called before uploadFile, whose create-upload response
                                // later overwrites imageId for the next image.
                                fetchResult();
                                uploadFile(imagePaths.get(uploadedCount));
                            } else
                            {
                                // Reached for the last image here and for a single file in the
                                // else branch: the dialog closes, the result is looked up and a
                                // toast shown; finishing is left to fetchResult's callbacks.
                                if (progressDialog != null)
                                    progressDialog.close();
                                fetchResult();
                                Toast.makeText(AVideoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            }
                        } else
                        {
                            if (progressDialog != null)
                                progressDialog.close();
                            fetchResult();
                            Toast.makeText(AVideoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                Log.e(tag, "onsucceed ----上传成功--------------" + info.getFilePath());
            }

            @Override
            public void onUploadFailed(final UploadFileInfo uploadFileInfo, final String code, final String message)
            {
                Log.e(tag, "onfailed ------------------ " + Thread.currentThread().getName() + uploadFileInfo.getFilePath() + " " + code + " " + message);


                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (progressDialog != null)
                            progressDialog.close();
                        // With an image list the user may retry the current image or exit; a
                        // single file ends the screen through uploadFailed.
                        if (imagePaths != null && imagePaths.size() > 0)
                        {
                            new AlertDialog.Builder(AVideoActivity.this)
                                    .setMessage("部分照片上传失败")
                                    .setCancelable(false)
                                    .setPositiveButton("重试", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            if (imagePaths.size() > uploadedCount)
                                            {
                                                // Retry queues the same image again with the
                                                // credentials from its earlier create-upload request
                                                // rather than asking the server for new ones;
                                                // uploadedCount still points at it because it grows
                                                // only on success.
                                                uploadClient.addFile(imagePaths.get(uploadedCount), buildVodInfo());
                                                if (uploadAuth != null && !TextUtils.isEmpty(uploadAuth))
                                                {
                                                    uploadClient.start();//开始
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeButton("退出", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Setting exitIndex to the list size makes the lookup
                                            // started here the one extra lookup that lets
                                            // fetchResult finish with the URLs gathered so far.
                                            exitIndex = imagePaths.size();
                                            fetchResult();
                                        }
                                    })
                                    .create()
                                    .show();
                        } else
                            uploadFailed();
                    }
                });

            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize)
            {
                Log.e(tag, "onProgress ------------------  " + uploadedSize + " " + totalSize + "==" + (int) (100 * uploadedSize / totalSize));
                // Computed in long before the cast, so large files do not overflow; 524288 of
                // 1048576 bytes gives 100 * 524288 / 1048576 = 50, which the posted runnable reads
                // from this field.
                progress = (int) (100 * uploadedSize / totalSize);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // For an image list the text shows the image number, uploadedCount + 1,
                        // and the percent, left blank while it is 0; a single file shows only the
                        // percent.
                        if (progressDialog != null && imagePaths != null && imagePaths.size() > 0)
                        {
                            String progressStr = progress > 0 ? progress + "%" : "";
                            progressDialog.setText("开始上传第" + (uploadedCount + 1) + "张图片" + progressStr);
                        } else if (progressDialog != null)
                            progressDialog.setText((int) (100 * uploadedSize / totalSize) + "%");

                    }
                });
            }

            @Override
            public void onUploadTokenExpired()
            {
                Log.e(tag, "onExpired ------------- ");
            }


            @Override
            public void onUploadRetry(String code, String message)
            {
                Log.e(tag, "onUploadRetry ------------- ");
            }

            @Override
            public void onUploadRetryResume()
            {
                Log.e(tag, "onUploadRetryResume ------------- ");
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo)
            {
                Log.e(tag, "onUploadStarted ------------- ");
                // Reset so each file's first progress text shows no percent carried over from the
                // previous file.
                progress = 0;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (progressDialog != null && !progressDialog.isShowing())
                        {
                            progressDialog.show();
                        }
                    }
                });
                // 有上传凭证时设置凭证和上传地址
                if (hasUploadAuth())
                {
                    // Binds the credentials from the latest create-upload response to the file as
                    // it starts; skipped when uploadAuth is null or empty.
                    uploadClient.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);
                }


            }
        };
        uploadClient.init(uploadCallback);
        // 设置上传分片大小为1M
        uploadClient.setPartSize(1048576);
        // 设置上传模板组ID
        uploadClient.setTemplateGroupId("boss");
        uploadClient.setStorageLocation("boss");

        // Message 1 carries a file path from onActivityResult; a null or empty path is ignored, so
        // no upload starts and the screen stays open.
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 1:

                        if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj))
                        {
                            if (msg.obj != null)
                                uploadFile((String) msg.obj);
                        }

                        break;
                    default:
                        break;
                }
            }
        };

        // The crop screen answers through onActivityResult with request code 2002.
        startCrop();

        progressDialog = new LoadingDialog(this);
    }

    int duration = 30;

    /**
     * Last percent from onUploadProgress; written on the SDK thread and read in the runnable it
     * posts.
     */
    int progress = 0;

    /**
     * Opens the crop screen for request 2002 with the settings fields, 25 fps, GOP 5, recording
     * enabled, CPU cropping, the back camera and uploadKind as sort mode.
     */
    public void startCrop()
    {
        AliyunVideoCropActivity.startCropForResult(this, 2002, new AliyunSnapVideoParam.Builder()
                .setFrameRate(25)
                .setGop(5)
                .setCropMode(cropMode)
                .setVideoQuality(videoQuality)
                .setResolutionMode(resolutionMode)
                .setRatioMode(ratioMode)
                .setSortMode(uploadKind)
                .setNeedRecord(true)
                .setCropUseGPU(false)
                .setVideoCodec(videoCodec)
                .setCameraType(CameraType.BACK)
                .build());
    }

    /**
     * URLs are appended in the order lookups come back, which need not match upload order because
     * the requests run concurrently; lookedUpCount is atomic because those responses arrive on
     * OkHttp worker threads.
     */
    JSONArray imageUrls = new JSONArray();
    // Image lookups that have come back; one is started per uploaded image and one more on exit.
    AtomicInteger lookedUpCount = new AtomicInteger();

    /**
     * Asks the app server for upload credentials for one file and, once they arrive on an OkHttp
     * thread, queues the file and starts the client. Whether uploadKind equals
     * AppConstants.counter picks the video or image endpoint and which ID is kept. A failed
     * request, a non-2xx reply or an unparsable body ends the screen through uploadFailed.
     */
    public void uploadFile(String uploadFilePath)
    {

        Callback rescallback;
        Call call;
        if (AppConstants.counter == uploadKind)
        {
            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<String> keys = params.keySet();
            for (String key : keys)
            {
                // Each caller parameter becomes one form field.
                formBuilder.add(key, params.get(key));
            }

            FormBody body = formBuilder.build();

            Request request = new Request.Builder()
                    .url(apiBase + "/d/aliyun/vod/createuploadvideo?")
                    .post(body).build();
            call = httpClient.newCall(request);
            rescallback = new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    e.printStackTrace();
                    uploadFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {

                    ResponseBody body = response.body();
                    if (!response.isSuccessful())
                    {
                        // A non-2xx reply fails as a request without an answer; no file is queued.
                        response.close();
                        onFailure(call, new IOException("Unexpected code " + response));
                        return;
                    }
                    try
                    {
                        JSONObject jsonObject = new JSONObject(body.string());
                        Log.e("AAAA", jsonObject.toString());
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A reply without a data object keeps the previous credentials and ID, and
                        // the file is still queued below.
                        if (data != null)
                        {
                            uploadAddress = data.optString("UploadAddress");
                            uploadAuth = data.optString("UploadAuth");
                            videoId = data.optString("VideoId");
                            Log.e(tag, "uploadAddress=" + uploadAddress);
                            Log.e(tag, "uploadAuth received=" + hasUploadAuth());
                            Log.e(tag, "VideoId=" + videoId);
                        }

                        // start is called only when uploadAuth is non-empty; otherwise the file is
                        // queued and the method returns without starting the client.
                        uploadClient.addFile(uploadFilePath, buildVodInfo());
                        if (uploadAuth != null && !TextUtils.isEmpty(uploadAuth))
                            uploadClient.start();


                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        uploadFailed();
                    }
                }
            };
        } else
        {
            // Same steps against the image endpoint, keeping ImageId instead of VideoId.
            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<String> keys = params.keySet();
            for (String key : keys)
            {
                formBuilder.add(key, params.get(key));
            }
            FormBody body = formBuilder.build();

            Request request = new Request.Builder()
                    .url(apiBase + "/d/aliyun/vod/createuploadimage?")
                    .post(body).build();
            call = httpClient.newCall(request);
            rescallback = new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    e.printStackTrace();
                    uploadFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {

                    ResponseBody body = response.body();
                    if (!response.isSuccessful())
                    {
                        response.close();
                        onFailure(call, new IOException("Unexpected code " + response));
                        return;
                    }
                    try
                    {
                        JSONObject jsonObject = new JSONObject(body.string());
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null)
                        {
                            uploadAddress = data.optString("UploadAddress");
                            uploadAuth = data.optString("UploadAuth");
                            imageId = data.optString("ImageId");
                            Log.e(tag, "uploadAddress=" + uploadAddress);
                            Log.e(tag, "uploadAuth received=" + hasUploadAuth());
                            Log.e(tag, "VideoId=" + data.optString("ImageId"));
                        }

                        uploadClient.addFile(uploadFilePath, buildVodInfo());
                        if (uploadAuth != null && !TextUtils.isEmpty(uploadAuth))
                            uploadClient.start();


                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        uploadFailed();
                    }
                }
            };
        }
        // The call runs asynchronously, so this method returns before any credentials arrive.
        call.enqueue(rescallback);

    }

    /**
     * Looks up what the server holds for the latest videoId or imageId and ends the screen from
     * the HTTP callback. For video, one reply finishes it. For images, each call is one lookup
     * whose URL joins imageUrls, and only the lookup that brings lookedUpCount to the expected
     * total finishes with the whole array.
     */
    private void fetchResult()
    {
        Request request;
        Call call;
        Callback callback;
        if (uploadKind == AppConstants.counter)
        {
            // The ID is read now, when the URL is built, not when the reply arrives.
            request = new Request.Builder().url(apiBase + "/d/aliyun/vod/getplayinfo?videoId=" + videoId).build();
            call = httpClient.newCall(request);
            callback = new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    // A failed video lookup still reports RESULT_OK, but with no data intent.
                    setResult(RESULT_OK);

                    finish();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful())
                    {
                        response.close();
                        onFailure(call, new IOException("Unexpected code " + response));
                        return;
                    }

                    // The raw body text is handed back unparsed as data, with videoId beside it.
                    String result = body.string();
                    Intent intent = new Intent();
                    intent.putExtra("data", result);
                    intent.putExtra("videoId", videoId);

                    // resultCallback is the static one set by start; it runs on the OkHttp thread,
                    // before setResult.
                    if (resultCallback != null)
                        resultCallback.onResult(result, videoId);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            };
        } else
        {
            request = new Request.Builder().url(apiBase + "/d/aliyun/vod/getimageinfo?imageId=" + imageId).build();
            call = httpClient.newCall(request);
            callback = new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    // Runs on the main thread; once every image has uploaded it reports the URLs
                    // gathered so far, it finishes in every case, and it does not count toward
                    // lookedUpCount.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Log.e("AAAA", "client onFailure");
                            if (imagePaths.size() > 0 && imagePaths.size() == uploadedCount)
                            {
                                Log.e("BBB", imagePaths.size() + "=" + uploadedCount);
                                String result = imageUrls.toString();
                                Intent intent = new Intent();
                                intent.putExtra("data", result);
                                intent.putExtra("videoId", imageId);

                                if (resultCallback != null)
                                    resultCallback.onResult(result, imageId);

                                setResult(RESULT_OK, intent);
                            }
                            finish();
                        }

                    });
                }

                @Override
                public void onResponse(Call call, Response response)
                {
                    try
                    {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful())
                        {
                            response.close();
                            // Thrown into the catch below, so a non-2xx reply is logged and then
                            // counted like any other lookup.
                            throw new IOException("Unexpected code " + response);
                        }

                        String result = body.string();
                        Log.e("IMAGE ", result);
                        if (result != null && !TextUtils.isEmpty(result))
                        {
                            JSONObject jo = new JSONObject(result);
                            JSONObject data = jo.optJSONObject("data");
                            if (data != null)
                            {
                                JSONObject imageInfo = data.optJSONObject("ImageInfo");
                                if (imageInfo != null)
                                {
                                    // A reply without data or ImageInfo adds nothing, while one
                                    // with ImageInfo but no URL adds an empty string.
                                    String url = imageInfo.optString("URL");
                                    imageUrls.put(url);
                                }
                            }
                        }

                    } catch (Exception e)
                    {
                        Log.e("AAAAA", "Exception");
                        e.printStackTrace();
                    }


                    Log.e("BBB", imagePaths.size() + "=" + uploadedCount);
                    // Counted whether or not a URL was found, so a failed parse still moves the
                    // flow toward its end.
                    int lookedUp = lookedUpCount.incrementAndGet();

                    // A single file leaves imagePaths empty, so its first lookup to come back
                    // finishes.
                    if (imagePaths == null || imagePaths.size() == 0)
                    {
                        String result = imageUrls.toString();
                        Intent intent = new Intent();
                        intent.putExtra("data", result);
                        intent.putExtra("videoId", imageId);

                        if (resultCallback != null)
                            resultCallback.onResult(result, imageId);

                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (imagePaths.size() > 0 && (imagePaths.size() == uploadedCount || imagePaths.size() == exitIndex)
                            // Only the last lookup to come back finishes, so an earlier one that comes
                            // back late neither ends the flow before it nor reports a second time.
                            && lookedUp == uploadedCount + (imagePaths.size() == exitIndex ? 1 : 0))
                    {
                        // Example: with 3 images that all succeed, uploadedCount is 3 and the
                        // third lookup back finishes; if the user exits after one success and a
                        // failure, exitIndex is 3, uploadedCount 1, and the second lookup back
                        // finishes.
                        String result = imageUrls.toString();
                        Intent intent = new Intent();


                        intent.putExtra("data", result);

                        intent.putExtra("videoId", imageId);

                        if (resultCallback != null)
                            resultCallback.onResult(result, imageId);

                        setResult(RESULT_OK, intent);

                        finish();
                    }


                }

            };
        }

        call.enqueue(callback);
    }



    /**
     * Builds the metadata sent with each queued file: title, description and tag carry cateId, and
     * the file is marked for processing. With credentials the watermark is off and priority is 7;
     * without them only custom user data is added.
     */
    private VodInfo buildVodInfo()
    {
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle("标题" + cateId);
        vodInfo.setDesc("描述" + cateId);
        vodInfo.setCateId(cateId);
        vodInfo.setIsProcess(true);
        List<String> tags = new ArrayList<>();
        tags.add("标签" + cateId);
        vodInfo.setTags(tags);
        if (hasUploadAuth())
        {
            vodInfo.setIsShowWaterMark(false);
            vodInfo.setPriority(7);
        } else
            vodInfo.setUserData("自定义数据" + cateId);
        return vodInfo;
    }

    /**
     * Same test as the inline checks on uploadAuth: non-null and non-empty.
     */
    private boolean hasUploadAuth()
    {
        return uploadAuth != null && (uploadAuth.length() > 0);
    }

    /**
     * Ends the screen when an upload cannot go on: tells the user and hands nothing back.
     */
    private void uploadFailed()
    {
        // Posted to handler because callers include OkHttp callbacks, while the dialog, toast and
        // finish have to run on the main thread.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressDialog != null)
                    progressDialog.close();
                Toast.makeText(AVideoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Routes results from the crop and record screens. Success paths send a path to the handler,
     * upload a list or open the next screen, and return with the activity still open. A cancel
     * shows a toast and falls through to finish(). Any other non-OK result code returns and leaves
     * the activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 2002:

                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    switch (data.getIntExtra("result_type", 0))
                    {

                        // 4001 and 4002 carry one path under different keys and reach uploadFile
                        // through handler message 1; 4008 carries an image list whose first entry
                        // is uploaded directly.
                        case 4001:
                            String path = data.getStringExtra("crop_path");


                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = path;
                            handler.sendMessage(msg);

                            break;
                        case 4008:
                            // uploadedCount indexes the image to upload and is 0 on a fresh
                            // activity, so the first image goes first.
                            imagePaths = data.getStringArrayListExtra(MediaActivity.UPLOAD_IMG_LIST);
                            if (imagePaths != null && imagePaths.size() > 0)
                            {
                                uploadFile(imagePaths.get(uploadedCount));
                            }
                            break;
                        case 4002:
                            msg = new Message();
                            msg.what = 1;
                            msg.obj = data.getStringExtra("output_path");
                            handler.sendMessage(msg);
                            break;

                    }
                    return;

                } else
                {
                    switch (resultCode)
                    {
                        case Activity.RESULT_CANCELED:
                            Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            return;
                    }
                }

                break;


            case 2003:

                // The crop screen started from request 2001 answers here; any result with extras
                // is uploaded by crop_path whatever its result code, and one without extras
                // finishes the activity.
                if (data != null && data.getExtras() != null)
                {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = data.getStringExtra("crop_path");
                    handler.sendMessage(msg);
                    return;
                }
                break;

            case 2001:

                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    switch (data.getIntExtra("result_type", 0))
                    {
                        case 4001:
                            String path = data.getStringExtra("crop_path");
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = path;
                            handler.sendMessage(msg);
                            break;
                        case 4002:
                            // The recording goes to the crop screen with the same settings and the
                            // caller's crop_use_gpu extra; its result comes back as request 2003.
                            String outpath = data.getStringExtra("output_path");

                            Intent intent = new Intent(AVideoActivity.this, AliyunVideoCropActivity.class);
                            intent.putExtra("video_path", outpath);
                            intent.putExtra("video_resolution", resolutionMode);
                            intent.putExtra("crop_mode", cropMode);
                            intent.putExtra("video_quality", videoQuality);
                            intent.putExtra("video_ratio", ratioMode);
                            intent.putExtra("action", 0);
                            intent.putExtra("video_codec", videoCodec);
                            intent.putExtra("crop_use_gpu", getIntent().getBooleanExtra("crop_use_gpu", false));
                            startActivityForResult(intent, 2003);

                            break;

                    }
                    return;
                } else
                {
                    switch (resultCode)
                    {
                        case Activity.RESULT_CANCELED:
                            Toast.makeText(AVideoActivity.this, "取消录制", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            return;

                    }

                }
                break;
            default:
                return;
        }

        // Reached only after a cancel on 2002 or 2001, or a 2003 result without extras.
        finish();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (progressDialog != null)
            progressDialog.close();

        // Drops pending posts and messages so no queued UI runnable or upload message runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);

    }


    /**
     * Static, so it outlives the activity and is replaced by each call to start.
     */
    private static ResultCallback resultCallback;

    /**
     * Receives the same text and ID placed in the result intent: for images the JSON array of URLs
     * and the latest imageId, for video the raw lookup reply and videoId.
     */
    public interface ResultCallback
    {
        void onResult(String data, String videoId);
    }

    /**
     * Stores the callback and maps uploadKind to 0 when it equals AppConstants.counter and to 1
     * otherwise, then launches the activity with the raw JSON as paramsObj.
     */
    public static void start(String paramsJ, int uploadKind, Context context, ResultCallback callback)
    {
        resultCallback = callback;
        Intent intent = new Intent(context, AVideoActivity.class);
        intent.putExtra("paramsObj", paramsJ);
        Log.e("AAAAA666", paramsJ);
        AVideoActivity.uploadKind = AppConstants.counter == uploadKind ? 0 : 1;
        context.startActivity(intent);
    }

}
