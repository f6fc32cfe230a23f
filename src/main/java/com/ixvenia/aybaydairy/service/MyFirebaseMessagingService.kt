/*
 * Receives Firebase Cloud Messaging pushes and, for those carrying a notification payload, posts a
 * local notification that opens MainActivity. onMessageReceived builds the launch intent, copying
 * dialog_title and dialog_body from the data map into its extras when present, then hands it to
 * showNotification. That method wraps the intent in a PendingIntent, makes sure the "taka_info"
 * channel exists, and posts the notification. Because the only caller passes id 30254, a newer
 * message replaces the one already shown.
 */
package com.ixvenia.aybaydairy.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.ixvenia.aybaydairy.ui.activities.MainActivity
import com.ixvenia.taaka_ay_bay_hisab_diary.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = "FCMService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Both extras are copied once dialog_title is present; getValue throws
            // NoSuchElementException for a key the data map lacks, so dialog_body must come with
            // the title.
            if (remoteMessage.data.containsKey("dialog_title")) {
                intent.putExtra("dialog_title", remoteMessage.data.getValue("dialog_title"))
                intent.putExtra("dialog_body", remoteMessage.data.getValue("dialog_body"))
            }
            // A missing title or body becomes an empty string through orEmpty rather than null.
            showNotification(
                remoteMessage.notification?.title.orEmpty(), remoteMessage.notification?.body.orEmpty(), 30254,
                intent
            )
        }
    }

    public override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "onNewToken() called with: token = [$token]")
    }

    override fun onCreate() {
        super.onCreate()
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26 (O); creating one with an existing id does not reset the
        // user's settings for it, so this can run before every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel("taka_info", "Taka Information", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                notificationChannel
            )
        }
    }

    private fun showNotification(
        title: String,
        messageBody: String,
        notificationId: Int,
        intent: Intent
    ) {
        // Each message's extras replace those of a notification not yet tapped.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // On API 26 and later a notification is shown only if its channel exists, so this must
        // happen before notify.
        createNotificationChannel()


        val alarmSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // This channel id must match the one created in createNotificationChannel.
        val notificationBuilder = NotificationCompat.Builder(this, "taka_info")
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(messageBody)
        notificationBuilder.setAutoCancel(true)

        // The pattern alternates off and on durations in milliseconds, starting with a 1000 ms
        // wait before the first vibration.
        notificationBuilder.setVibrate(longArrayOf(1000, 300, 300, 300, 1000))

        // default notification sound
        notificationBuilder.setSound(alarmSound)
        // Tapping fires the pending intent, and setAutoCancel removes the notification at the same
        // time.
        notificationBuilder.setContentIntent(pendingIntent)

        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, notificationBuilder.build())

    }
}
