/*
 * Builds and posts the app's local notifications and schedules alarms that later trigger episode
 * alerts. Two channels are registered: a high-importance one for episode alerts and a default one
 * for show updates. Both send functions re-register the channels before posting.
 * scheduleExactEpisodeAlarm either posts at once through sendEpisodeNotification or sets an alarm
 * that broadcasts to EpisodeAlarmReceiver, carrying the same details as extras. notificationId
 * serves as the notification ID and as every PendingIntent request code, which ties an alarm, its
 * tap action and the posted notification together.
 */
package com.evrerix.tvtime.util

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evrerix.tvtime.MainActivity
import com.evrerix.tvtime.R
import com.evrerix.tvtime.receiver.EpisodeAlarmReceiver

object NotificationUtil {
    /**
     * The system stores channels under these IDs, so changing one creates a new channel rather
     * than renaming the old one.
     */
    private const val CHANNEL_EPISODES = "tvtime_episodes_channel"
    private const val CHANNEL_SHOWS = "tvtime_shows_channel"

    /**
     * NotificationChannel needs API 26 or later. Creating a channel whose ID already exists keeps
     * the user's settings for it, so repeating this before every post does not reset them.
     */
    fun createNotificationChannels(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        // Episode Alerts Channel
        val episodeChannel = NotificationChannel(
            CHANNEL_EPISODES,
            "Episode Release Alerts",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Notifications for upcoming episode releases"
        }
        
        // Show/Season Update Channel
        val showChannel = NotificationChannel(
            CHANNEL_SHOWS,
            "Show & Season Return Alerts",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Notifications when tracked shows return with new seasons or episodes"
        }

        notificationManager.createNotificationChannel(episodeChannel)
        notificationManager.createNotificationChannel(showChannel)
    }

    fun scheduleExactEpisodeAlarm(
        context: Context,
        notificationId: Int,
        showTitle: String,
        episodeTitle: String,
        seasonNum: Int,
        epNum: Int,
        airTimeMs: Long,
        leadTimeMins: Int,
        airTimeStr: String?
    ) {
        // Lead time is in minutes before air and is converted to milliseconds; the 1000L makes the
        // product a Long. Example: air at 1,000,000,000 ms with a 15 minute lead gives
        // 1,000,000,000 - 900,000 = 999,100,000.
        val triggerAtMs = airTimeMs - (leadTimeMins * 60 * 1000L)
        val currentMs = System.currentTimeMillis()

        // A trigger in the past is never scheduled. If it was missed by under 15 minutes, say 10,
        // the alert is posted immediately; if missed by 20 minutes, it is dropped without notice.
        if (triggerAtMs <= currentMs) {
            // The trigger time is already in the past
            // If it is within the past 15 minutes, send it immediately as a fallback
            if (currentMs - triggerAtMs < 15 * 60 * 1000L) {
                sendEpisodeNotification(
                    context, notificationId, showTitle, episodeTitle,
                    seasonNum, epNum, leadTimeMins, airTimeStr
                )
            }
            return
        }

        // The extras carry every argument sendEpisodeNotification needs, so the alert can be
        // rebuilt when the alarm fires; airTime may be null.
        val intent = Intent(context, EpisodeAlarmReceiver::class.java).apply {
            putExtra("notificationId", notificationId)
            putExtra("showTitle", showTitle)
            putExtra("episodeTitle", episodeTitle)
            putExtra("seasonNum", seasonNum)
            putExtra("epNum", epNum)
            putExtra("leadTimeMins", leadTimeMins)
            putExtra("airTime", airTimeStr)
        }

        // Because notificationId is the request code, scheduling again with the same ID matches
        // the existing PendingIntent. FLAG_UPDATE_CURRENT then swaps in the new extras, and
        // AlarmManager replaces the alarm rather than adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // If the alarm service is unavailable, nothing is scheduled and no notification is posted.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        if (alarmManager != null) {
            // Any exception falls back to plain set, which is inexact and is not delivered during
            // idle mode; a failure inside that fallback is not caught.
            try {
                // canScheduleExactAlarms exists only from API 31. Without that grant, the alarm
                // may fire late, but it still wakes the device while idle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            triggerAtMs,
                            pendingIntent
                        )
                    } else {
                        // Fallback to inexact alarm if exact alarms permission is not granted
                        alarmManager.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            triggerAtMs,
                            pendingIntent
                        )
                    }
                } else {
                    // Pre Android 12
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerAtMs,
                        pendingIntent
                    )
                }
            } catch (e: Exception) {
                // Catch SecurityExceptions in case of edge-case permission limits
                alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    triggerAtMs,
                    pendingIntent
                )
            }
        }
    }

    /**
     * The defaults let callers post with only a show and episode title. Posting with an ID already
     * on screen replaces that notification.
     */
    fun sendEpisodeNotification(
        context: Context,
        notificationId: Int,
        showTitle: String,
        episodeTitle: String,
        seasonNum: Int = 1,
        epNum: Int = 1,
        leadTimeMins: Int = 15,
        airTime: String? = null
    ) {
        createNotificationChannels(context)

        // Without POST_NOTIFICATIONS granted, the alert is dropped and the caller gets no signal.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            // Tapping the notification opens MainActivity in a fresh task, clearing any activities
            // the app had open.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Any lead of zero or less, including negative values, reads as "airing now".
        val releaseInfo = if (leadTimeMins > 0) {
            "starting in $leadTimeMins mins"
        } else {
            "airing now"
        }
        // Pads to two digits without truncating: season 3 episode 7 gives S03E07, and episode 123
        // gives E123.
        val episodeCode = "S${seasonNum.toString().padStart(2, '0')}E${epNum.toString().padStart(2, '0')}"

        val builder = NotificationCompat.Builder(context, CHANNEL_EPISODES)
            .setSmallIcon(R.drawable.ic_app_logo)
            .setContentTitle("TV Time • Episode Release Alert")
            .setContentText("$showTitle • $episodeCode: $episodeTitle $releaseInfo")
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText("$showTitle • $episodeCode\n$episodeTitle $releaseInfo")
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        // Permission can still be revoked between the check and notify, and that SecurityException
        // is swallowed.
        try {
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.notify(notificationId, builder.build())
        } catch (e: SecurityException) {
            // Ignore permission failure
        }
    }

    /**
     * Follows the same flow as the episode alert, but posts on the default-importance show channel
     * with caller-supplied text and no expanded style.
     */
    fun sendShowUpdateNotification(
        context: Context,
        notificationId: Int,
        showTitle: String,
        message: String
    ) {
        createNotificationChannels(context)

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, CHANNEL_SHOWS)
            .setSmallIcon(R.drawable.ic_app_logo)
            .setContentTitle("TV Time • $showTitle")
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        try {
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.notify(notificationId, builder.build())
        } catch (e: SecurityException) {
            // Ignore permission failure
        }
    }
}
