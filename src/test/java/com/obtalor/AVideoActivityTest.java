/*
 * Robolectric tests for AVideoActivity's upload screen, run against a local AppServer whose
 * address replaces the activity's apiBase. Each test opens the screen from a started
 * AppStartActivity, answers the crop screen it launches, then runs the main looper until the
 * screen finishes. It then checks the callback values, the result intent and the bytes served back
 * at the returned URLs. A fresh server is started before each test and stopped after it.
 */
package com.obtalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.aliyun.snap.crop.AliyunVideoCropActivity;
import com.aliyun.snap.crop.MediaActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AVideoActivityTest {

    private AppServer server;
    private String resultData;
    private String resultId;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        AVideoActivity.apiBase = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The tests below use kind 0 for video and kind 1 for images; the callback stores the data and
     * id the screen hands back in resultData and resultId.
     */
    private AVideoActivity open(int kind) {
        Activity starter = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        AVideoActivity.start("{\"title\":\"t\",\"duration\":15}", kind, starter, (data, id) -> {
            resultData = data;
            resultId = id;
        });
        // start only asks the starter activity to launch; the intent it queued is taken from the
        // starter's shadow and built into the real AVideoActivity.
        return Robolectric.buildActivity(AVideoActivity.class, shadowOf(starter).getNextStartedActivity()).setup().get();
    }

    /** The crop screen as the user leaves it: with what was picked on it, or with nothing. */
    private void crop(AVideoActivity video, Intent picked) {
        // The screen's request is replayed: the crop activity is built from that intent plus the
        // picked extras, and the result code and intent it sets are fed back to the video screen
        // as its activity result.
        Intent request = shadowOf(video).getNextStartedActivityForResult().intent;
        Activity cropScreen = Robolectric.buildActivity(AliyunVideoCropActivity.class,
                new Intent(request).putExtras(picked)).setup().get();
        shadowOf(video).receiveResult(request, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    private void pickImages(AVideoActivity video, String... paths) {
        crop(video, new Intent().putStringArrayListExtra(MediaActivity.UPLOAD_IMG_LIST, new ArrayList<>(Arrays.asList(paths))));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop alternates running the main looper's queued tasks with 20 ms sleeps, giving
        // background work time to post its results, and fails the test once 20 seconds pass.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static File file(int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size gives the same bytes for the same size on every run.
        new Random(size).nextBytes(bytes);
        File file = File.createTempFile("media", ".bin");
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void videoIsUploadedInPartsAndHandedBackWithPlayInfo() throws Exception {
        File video = file(2_500_000);
        AVideoActivity screen = open(0);
        crop(screen, new Intent().putExtra("video_path", video.getPath()));
        waitFor(screen::isFinishing);

        // The id in the callback must match both the result intent's videoId and the play info's
        // VideoId, and the bytes served at PlayURL must equal the whole 2,500,000-byte file.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(resultId, shadowOf(screen).getResultIntent().getStringExtra("videoId"));
        JSONObject play = new JSONObject(resultData).getJSONObject("data");
        assertEquals(resultId, play.getString("VideoId"));
        assertTrue(Arrays.equals(Files.readAllBytes(video.toPath()), fetch(play.getString("PlayURL"))));
    }

    @Test
    public void imagesAreUploadedInTurnAndHandedBackAsUrls() throws Exception {
        File[] images = {file(1000), file(2000), file(3000)};
        AVideoActivity screen = open(1);
        pickImages(screen, images[0].getPath(), images[1].getPath(), images[2].getPath());
        waitFor(screen::isFinishing);

        JSONArray urls = new JSONArray(resultData);
        // Order matters: the URL at index i must serve the bytes of the i-th picked image.
        assertEquals(3, urls.length());
        for (int i = 0; i < 3; i++) {
            assertTrue(Arrays.equals(Files.readAllBytes(images[i].toPath()), fetch(urls.getString(i))));
        }
        assertEquals(resultData, shadowOf(screen).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void failedImageBringsDialogWhoseExitHandsBackWhatWasGathered() throws Exception {
        File image = file(500);
        AVideoActivity screen = open(1);
        // The second path does not exist, so only the first image can upload; the wait ends once
        // the error dialog is up and imageUrls holds one entry.
        pickImages(screen, image.getPath(), image.getPath() + ".missing");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && screen.imageUrls.length() == 1);

        // Pressing the dialog's negative button ends the screen, and the one URL gathered so far
        // must still be handed back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(screen::isFinishing);
        JSONArray urls = new JSONArray(resultData);
        assertEquals(1, urls.length());
        assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), fetch(urls.getString(0))));
    }

    @Test
    public void failedUploadOrCredentialRequestEndsScreenWithMessage() throws Exception {
        String serverBase = AVideoActivity.apiBase;
        // The file is gone before its upload; the server answers 404; the server is down.
        for (int failure = 0; failure < 3; failure++) {
            File video = file(1000);
            AVideoActivity screen = open(0);
            crop(screen, new Intent().putExtra("video_path", video.getPath()));
            // Each failure is set up after the crop result arrives; the test expects every case to
            // end with the same failure toast, a cancelled result and no callback.
            if (failure == 0) {
                video.delete();
            } else if (failure == 1) {
                AVideoActivity.apiBase = serverBase + "/missing";
            } else {
                server.stop();
            }
            waitFor(screen::isFinishing);
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertNull(resultData);
        }
    }

    @Test
    public void cancelledCropScreenFinishesWithToast() {
        AVideoActivity screen = open(0);
        // An empty intent means nothing was picked; the screen must finish at once with a toast
        // and no callback, without any waiting.
        crop(screen, new Intent());
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(null, resultData);
    }
}
