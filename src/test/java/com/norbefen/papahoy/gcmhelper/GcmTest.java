/*
 * Tests the GCM flow at both ends. On start, MainActivity registers only when Play Services is
 * present, which a shadow fakes. It posts the id, the Google account and the phone and country
 * fields, and stores the id only after the server takes it. On receipt, the broadcast receiver
 * starts GCMIntentService under a wake lock, and the service posts a single notification.
 */
package com.norbefen.papahoy.gcmhelper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norbefen.papahoy.Backend;
import com.norbefen.papahoy.activities.MainActivity;
import com.norbefen.papahoy.activities.NoticiasActivity;
import com.norbefen.papahoy.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    /** A device with Play Services: Robolectric's has none. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowPlayServicesPresent {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start(Backend.NOTICIAS, Config.Api.AccessToken);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the looper for a fixed half second of real time. It is used where the check is that
     * something did not happen.
     */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        Backend.waitUntil(() -> System.currentTimeMillis() > end);
    }

    private Notification handle(Intent received) {
        // handleIntent runs the service's work on the test thread, so the notification exists as
        // soon as it returns.
        Robolectric.buildIntentService(GCMIntentService.class, received).create().handleIntent();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // sendErrorAndDeletedMessagesGiveTheirOwnText calls this twice, so the second message must
        // replace the first notification rather than add a new one.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ShadowPlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
    public void aNewDeviceRegistersOnStartAndALaterStartDoesNot() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("ana@gmail.com", "com.google"));
        Robolectric.buildActivity(MainActivity.class).setup();
        final GCMHelper helper = new GCMHelper(app);
        // A stored id shows that registration finished and the server accepted it.
        Backend.waitUntil(() -> !helper.getRegistrationId(app).isEmpty());

        Map<String, String> taken = server.registros.get(0);
        assertEquals(helper.getRegistrationId(app), taken.get(Config.KEY.DeviceRegistrationId));
        assertEquals("ana@gmail.com", taken.get(Config.KEY.UserEmail));
        // Phone and country are checked only for presence, not for value.
        assertTrue(taken.containsKey(Config.KEY.UserPhoneNumber) && taken.containsKey(Config.KEY.UserCountry));

        // A second start, with the id already stored, must not post again. settle gives any stray
        // request time to arrive.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(1, server.registros.size());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ShadowPlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
    public void aRegistrationTheBackendDidNotTakeIsNotStoredAndIsSentOnTheNextStart() throws Exception {
        // With the server down the post fails, and the id must then stay unstored.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        final GCMHelper helper = new GCMHelper(app);
        assertEquals("", helper.getRegistrationId(app));

        server = Backend.start(Backend.NOTICIAS, Config.Api.AccessToken);
        // The next start finds no stored id and registers again, this time reaching the server.
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitUntil(() -> !helper.getRegistrationId(app).isEmpty());
        assertEquals(helper.getRegistrationId(app), server.registros.get(0).get(Config.KEY.DeviceRegistrationId));
    }

    @Test
    public void withoutPlayServicesItsOwnDialogShowsAndNothingRegisters() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Without the shadow, Play Services is reported missing, so the latest dialog is its
        // prompt.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertTrue(server.registros.isEmpty());
        assertEquals("", new GCMHelper(app).getRegistrationId(app));
    }

    @Test
    public void aPushedMessageShowsOneNotificationThatOpensTheNews() {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("message", "El Papa llega mañana"));
        // Idling delivers the broadcast to GcmBroadcastReceiver, which starts the service and
        // takes the wake lock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Notification notification = handle(started);
        // Handling the intent releases the lock the receiver took, so the lock lasts from the
        // receiver through the service's work.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("Papa Hoy", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("El Papa llega mañana", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NoticiasActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void sendErrorAndDeletedMessagesGiveTheirOwnText() {
        // Each message_type must give its own prefix; only the prefix is checked.
        String[][] cases = {{"send_error", "Send error: "}, {"deleted_messages", "Deleted messages on server: "}};
        for (String[] c : cases) {
            Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", c[0]);
            String text = handle(received).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertTrue(text, text.startsWith(c[1]));
        }
    }
}
