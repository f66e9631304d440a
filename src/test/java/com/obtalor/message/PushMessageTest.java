/*
 * Robolectric tests of push handling across AliCloud, the push MessageReceiver and
 * MessageDbHelper. Notices are sent as broadcasts with the receiver's action and the app's
 * package, and the main looper is idled to deliver them. The tests then read the message database
 * and the app-wide broadcasts the app sent. Before each test, the two singletons' static fields
 * are cleared by reflection, so every test, and the second start inside the account test, gets new
 * instances.
 */
package com.obtalor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.alicloud.AliCloud;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.obtalor.AppStartActivity;
import com.obtalor.messagedb.MessageDbHelper;
import com.obtalor.messagedb.MessageRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Action of the broadcasts the app sends to announce push events; appBroadcasts keeps only
     * these.
     */
    private static final String APP_BROADCAST = "com.hybridlib.HybridCore.HybWebView.BROAD_CAST_ACTION";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Statics of a process that earlier tests ran in go, as on a new start. */
    @Before
    public void newProcess() throws Exception {
        clearStatic(MessageDbHelper.class, "instance");
        clearStatic(AliCloud.class, "aliCloud");
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private MessageDbHelper db() {
        return MessageDbHelper.getInstance(app);
    }

    private String boundAccount() {
        // Reads the preferences file CloudPushService, where the tests see which account the push
        // service has bound.
        return app.getSharedPreferences("CloudPushService", Context.MODE_PRIVATE).getString("account", null);
    }

    /** A notice broadcast; null extras leaves the extra out. */
    private void deliver(String event, String title, String extras) {
        Intent notice = new Intent(MessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("event", event).putExtra("title", title).putExtra("summary", title + " body");
        // Putting a null extra would still add the key, so the extra is left out altogether when
        // extras is null.
        app.sendBroadcast(extras == null ? notice : notice.putExtra("extras", extras));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before
        // deliver returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> appBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (APP_BROADCAST.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void accountIsSavedBoundClearedAndRestoredOnNextStart() throws Exception {
        String[] answer = new String[1];
        AliCloud.getInstance().bindAccount(app, "u1", new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                answer[0] = "failed " + errorCode;
            }
        });
        SharedPreferences saved = app.getSharedPreferences("AliCloud", Context.MODE_PRIVATE);
        assertEquals("u1", answer[0]);
        assertEquals("u1", saved.getString("account", null));
        assertEquals("u1", boundAccount());

        AliCloud.getInstance().unbindAccount(app, null);
        // Unbinding leaves an empty string saved rather than removing the key, while the push
        // service's bound account is removed.
        assertEquals("", saved.getString("account", null));
        assertNull(boundAccount());

        AliCloud.getInstance().bindAccount(app, "u2", null);
        // Clearing the singletons here acts as a restart; initCloudChannel must then read u2 back
        // from the saved preferences and bind it again.
        newProcess();
        AliCloud.getInstance().initCloudChannel(app);
        assertEquals("u2", AliCloud.getInstance().getAccount());
        assertEquals("u2", boundAccount());
    }

    @Test
    public void noticeReceivedIsSavedUnderAccountAndTypeAndAnnounced() throws Exception {
        AliCloud.getInstance().bindAccount(app, "u1", null);
        // Two notices of type 3 and one without extras: the test expects a single row for u1 and
        // type 3, holding the second notice, with read value 2.
        deliver("notification", "first", "{\"type\":\"3\",\"courseid\":\"7\"}");
        deliver("notification", "second", "{\"type\":\"3\",\"courseid\":\"8\"}");
        deliver("notification", "plain", null);

        List<MessageRecord> rows = db().queryMessages("u1");
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getType());
        assertEquals(2, rows.get(0).getRead());
        JSONObject content = new JSONObject(rows.get(0).getContent());
        assertEquals("second", content.getString("title"));
        assertEquals("second body", content.getString("body"));
        assertEquals("8", content.getJSONObject("extend").getString("courseid"));
        // The stored content keeps the title, puts the summary under body, and places the extras
        // plus a date under extend.
        assertTrue(content.getJSONObject("extend").has("date"));

        List<Intent> sent = appBroadcasts();
        // Every delivered notice is announced, including the one without extras, so there are
        // three broadcasts, and each carries key ali_push_received and the app's package name.
        assertEquals(3, sent.size());
        assertEquals("ali_push_received", sent.get(2).getStringExtra("key"));
        assertEquals("com.obtalor", sent.get(2).getStringExtra("packageName"));
    }

    @Test
    public void noticeOpenedMarksItsTypeAndClearsNotifications() {
        AliCloud.getInstance().bindAccount(app, "u1", null);
        deliver("notification", "a", "{\"type\":\"1\"}");
        deliver("notification", "b", "{\"type\":\"4\"}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification.Builder(app, "1").setContentTitle("a")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());

        // An opened notice for type 4 must set inClosed on the type 4 row only and cancel the
        // notifications the app is showing.
        deliver("opened", "b", "{\"type\":\"4\"}");

        for (MessageRecord row : db().queryMessages("u1")) {
            assertEquals(row.getType() == 4 ? 1 : 0, row.getInClosed());
        }
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void popupNoticeIsSavedMarkedAnnouncedAndOpensStartScreen() throws Exception {
        AliCloud.getInstance().bindAccount(app, "u1", null);
        Intent notice = new Intent(app, ThirdPushPopupActivity.class).putExtra("title", "popup")
                .putExtra("summary", "text").putExtra("extras", "{\"type\":\"6\",\"storeid\":\"5\"}");
        // Only create is run; the popup must start AppStartActivity and finish within it. The
        // broadcast is then awaited by polling without idling the looper, so the test expects it
        // to come from another thread.
        ThirdPushPopupActivity popup = Robolectric.buildActivity(ThirdPushPopupActivity.class, notice).create().get();

        assertEquals(AppStartActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popup.isFinishing());
        long end = System.currentTimeMillis() + 10000;
        while (appBroadcasts().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, appBroadcasts().size());
        MessageRecord row = db().queryMessages("u1").get(0);
        assertEquals(6, row.getType());
        assertEquals(1, row.getInClosed());
        assertEquals("5", new JSONObject(row.getContent()).getJSONObject("extend").getString("storeid"));
    }

    @Test
    public void messageStoreCallsKeepOneRowPerAccountAndType() {
        MessageDbHelper db = db();
        // saveMessage keeps one row per account and type: the second type 0 save replaces the
        // first, and empty content is expected to add nothing.
        db.saveMessage("{\"n\":1}", "u1", "0");
        db.saveMessage("{\"n\":2}", "u1", "0");
        db.saveMessage("{\"n\":3}", "u1", "2");
        db.saveMessage("{\"n\":4}", "u2", "0");
        db.saveMessage("", "u1", "5");
        // New rows carry read 1, as u2's row shows; markRead sets u1's type 0 row to 0, while type
        // 2 keeps 1.
        db.markRead("u1", "0");
        db.setInClosed("u1", "2", 1);

        List<MessageRecord> rows = db.queryMessages("u1");
        assertEquals(2, rows.size());
        for (MessageRecord row : rows) {
            assertEquals(row.getType() == 0 ? "{\"n\":2}" : "{\"n\":3}", row.getContent());
            assertEquals(row.getType() == 0 ? 0 : 1, row.getRead());
            assertEquals(row.getType() == 2 ? 1 : 0, row.getInClosed());
        }
        assertEquals(1, db.queryMessages("u2").get(0).getRead());

        // After clearing inClosed, a new save to type 0 is expected to set read back to 1 and
        // leave both rows with inClosed 0.
        db.clearInClosed("u1", "2");
        db.saveMessage("{\"n\":5}", "u1", "0");
        for (MessageRecord row : db.queryMessages("u1")) {
            assertEquals(0, row.getInClosed());
            assertEquals(1, row.getRead());
        }

        // An empty account is expected to be ignored by every call: nothing is stored under it,
        // and u1's two rows are untouched.
        db.saveMessage("{\"n\":6}", "", "0");
        db.markRead("", "0");
        db.setInClosed("", "0", 1);
        db.clearInClosed("", "0");
        assertTrue(db.queryMessages("").isEmpty());
        assertEquals(2, db.queryMessages("u1").size());
    }
}
