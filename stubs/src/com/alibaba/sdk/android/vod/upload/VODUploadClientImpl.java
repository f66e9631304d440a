// Stand-in for the VOD upload SDK's client (stubs/): no registry here serves the SDK. start()
// sends each waiting file, on a background thread, in parts of the part size, to the upload
// address set in onUploadStarted: each part is a POST of its bytes, with the upload auth in the
// header "Authorization" and the part's byte offset in the query "offset". Region, template group,
// storage location and progress recording are the server's business, and the stand-in server has
// one of each, so they are taken and not sent.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.aliyun.vod.common.httpfinal.QupaiHttpFinal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VODUploadClientImpl implements VODUploadClient {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Queue<UploadFileInfo> waiting = new ArrayDeque<>();
    private VODUploadCallback callback;
    private long partSize = 1048576;
    private boolean running;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setRegion(String region) {
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
    }

    @Override
    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    @Override
    public void setTemplateGroupId(String templateGroupId) {
    }

    @Override
    public void setStorageLocation(String storageLocation) {
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        waiting.add(new UploadFileInfo(filePath));
    }

    @Override
    public synchronized void start() {
        if (running) {
            // The running thread takes the newly waiting files too.
            return;
        }
        running = true;
        new Thread("VODUpload") {
            @Override
            public void run() {
                UploadFileInfo info;
                while ((info = next()) != null) {
                    upload(info);
                }
            }
        }.start();
    }

    private synchronized UploadFileInfo next() {
        UploadFileInfo info = waiting.poll();
        running = info != null;
        return info;
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        // The pair is kept as given, and upload uses the address as a URL and the auth as a header
        // value, unlike the SDK, which decodes both from Base64 JSON into the storage endpoint,
        // bucket, object name and credentials.
        info.setUploadAuthAndAddress(uploadAuth, uploadAddress);
    }

    private void upload(UploadFileInfo info) {
        callback.onUploadStarted(info);
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            callback.onUploadFailed(info, "FileNotExist", "No such file: " + info.getFilePath());
            return;
        }
        long total = file.length();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) Math.min(partSize, Math.max(total, 1))];
            long offset = 0;
            while (offset < total) {
                int read = in.read(buffer);
                Request request = new Request.Builder()
                        .url(info.getUploadAddress() + "?offset=" + offset)
                        .header("Authorization", String.valueOf(info.getUploadAuth()))
                        .post(RequestBody.create(OCTET_STREAM, Arrays.copyOf(buffer, read)))
                        .build();
                try (Response response = QupaiHttpFinal.getInstance().getOkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        callback.onUploadFailed(info, "UploadRefused", "HTTP " + response.code());
                        return;
                    }
                }
                offset += read;
                callback.onUploadProgress(info, offset, total);
            }
        } catch (IOException | RuntimeException e) {
            callback.onUploadFailed(info, "UploadError", String.valueOf(e.getMessage()));
            return;
        }
        callback.onUploadSucceed(info);
    }
}
