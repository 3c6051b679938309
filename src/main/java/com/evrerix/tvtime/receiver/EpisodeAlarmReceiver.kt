/*
 * Turns a scheduled alarm broadcast into an episode notification. onReceive reads the episode
 * details from the intent's extras, fills in defaults for any that are missing, and passes them to
 * NotificationUtil.sendEpisodeNotification.
 */
package com.evrerix.tvtime.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evrerix.tvtime.util.NotificationUtil

/**
 * A BroadcastReceiver that receives a scheduled episode alarm and triggers
 * a notification using [NotificationUtil].
 */
class EpisodeAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any intent without notificationId gets the same id, 1001.
        val id = intent.getIntExtra("notificationId", 1001)
        val showTitle = intent.getStringExtra("showTitle") ?: "Show Alert"
        val titleEp = intent.getStringExtra("episodeTitle") ?: "New Episode"
        val season = intent.getIntExtra("seasonNum", 1)
        val epNum = intent.getIntExtra("epNum", 1)
        val mins = intent.getIntExtra("leadTimeMins", 15)
        // airTime has no default, so it can be null and is passed on unchanged.
        val time = intent.getStringExtra("airTime")

        NotificationUtil.sendEpisodeNotification(
            context,
            id,
            showTitle,
            titleEp,
            season,
            epNum,
            mins,
            time
        )
    }
}
