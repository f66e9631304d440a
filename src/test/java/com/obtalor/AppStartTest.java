/*
 * Robolectric checks of app start-up and of CrashHandler. The first test expects the application
 * class to have created notification channel "1" and installed CrashHandler, then opens whatever
 * activity the launch intent names and reads its four tabs. The second test puts a recording
 * handler behind CrashHandler and feeds it an exception.
 */
package com.obtalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.emailcrash.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    @Test
    public void appStartsWithChannelCrashHandlerAndTabScreen() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("1"));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving the launcher from the manifest, rather than naming AppStartActivity, tests
        // what a real launch opens.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        View screen = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch)
                .setup().get().findViewById(android.R.id.content);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3}) {
            Button tab = screen.findViewById(id);
            // Selection is read from the text color: a tab whose color equals the selected value
            // gets a "[selected]" marker, so the expected string holds both the labels and which
            // tab is chosen.
            shown.append(tab.getText()).append(tab.getCurrentTextColor() == 0xFFFF0000 ? " [selected]" : "").append('\n');
        }
        System.out.print(launcher.getSimpleName() + " shows:\n" + shown);
        assertEquals("编辑 [selected]\n签到\n会员管理\n经营统计\n", shown.toString());

        // Clicking the third tab must move the indicator and the selected color to it and hide the
        // first tab's indicator.
        screen.findViewById(R.id.btn2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vCurr2).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.vCurr0).getVisibility());
        assertEquals(0xFFFF0000, ((Button) screen.findViewById(R.id.btn2)).getCurrentTextColor());
    }

    @Test
    public void crashHandlerWritesTraceThenHandsOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // Set before init, so CrashHandler saves this lambda as its previous handler; the check
        // below requires the very same exception object to reach it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        try {
            CrashHandler.getInstance().init(app);
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            // Exactly one crash log is expected, so the files folder must start without earlier
            // crash- files.
            File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
            assertEquals(1, logs.length);
            assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("java.lang.RuntimeException: boom"));
        } finally {
            // Restores the earlier default so later tests don't run with the recording lambda.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
