/*
 * Turns incoming push messages into a status-bar notification. onHandleIntent runs on the
 * service's worker thread, sorts the intent by its messaging type and passes a text to
 * sendNotification. sendNotification builds a notification that opens NoticiasActivity and posts
 * it. The wake lock taken by the broadcast receiver is released at the end whatever the type.
 */
package com.norbefen.papahoy.gcmhelper;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.norbefen.papahoy.R;
import com.norbefen.papahoy.activities.NoticiasActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class GCMIntentService extends IntentService {
    /**
     * Every notification is posted with this same id, so a new message replaces the previous one
     * in the shade instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Intents whose extras are empty skip every branch but still reach the wake-lock release
        // below.
        if (!extras.isEmpty()) {
            // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; message types that are
             * not handled here are ignored.
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // The text comes from the "message" extra; if the sender leaves it out, getString
                // gives null and the notification has no body text.
                String mensaje = extras.getString("message");
                sendNotification(mensaje);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Put the message into a notification and post it.
     */
    private void sendNotification(String notificationMessage) {

        Intent intent = new Intent(getApplicationContext(),NoticiasActivity.class);
        // SINGLE_TOP reuses NoticiasActivity when it is already on top instead of opening a second
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A random request code makes each PendingIntent distinct from earlier ones, and
        // FLAG_UPDATE_CURRENT writes this intent's extras into any pending intent that does match.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                new Random().nextInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // These local flags decide posting and vibration; with these values the notification is
        // posted and built without vibration.
        boolean recibirNotificaciones = true;
        boolean vibrarConNotificacion = false;

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (recibirNotificaciones) {
            NotificationCompat.Builder mBuilder = getNotificationBuilder(notificationMessage, notificationSound, vibrarConNotificacion);

            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Both branches set the same icon, title, big-text style, content, auto-cancel, lights, sound
     * and ticker, and differ only in the vibration pattern; the lights stay on 3000 ms and off
     * 3000 ms.
     */
    private NotificationCompat.Builder getNotificationBuilder(String contenidoNotificacion, Uri notificationSound, boolean vibrate) {

        if (vibrate) {
            // The pattern starts with a 1000 ms delay, then alternates 1000 ms on and 1000 ms off,
            // so the device vibrates twice.
            return new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(contenidoNotificacion))
                    .setContentText(contenidoNotificacion)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}) // vibración
                    .setLights(0xFF0000FF, 3000, 3000)
                    .setSound(notificationSound)
                    .setTicker(contenidoNotificacion);
        } else {
            return new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(contenidoNotificacion))
                    .setContentText(contenidoNotificacion)
                    .setAutoCancel(true)
                    .setLights(0xFF0000FF, 3000, 3000)
                    .setSound(notificationSound)
                    .setTicker(contenidoNotificacion);
        }
    }

    /**
     * Reads a boolean from the default shared preferences; a key that was never saved yields true.
     */
    public static boolean readPref(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, true);
    }
}
