/*
 * Runs a six-hourly WorkManager job over the application's repositories. Each run first syncs all
 * metadata, then reads the settings, and only when new-episode alerts are on does it set one exact
 * alarm per upcoming episode. schedule enqueues it as unique periodic work, and doWork reports
 * success once both steps return.
 */
package com.evrerix.tvtime.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.util.NotificationUtil
import java.util.concurrent.TimeUnit

/**
 * Periodic background sync: refreshes the library's metadata and upcoming cache, then, when new
 * episode alerts are on, sets an alarm for each upcoming episode at its air time less the stored
 * lead time.
 */
class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val app = applicationContext as TvTimeApplication
        // Runs before the upcoming list is read, so the alarms below are set from the refreshed
        // data.
        app.mediaRepository.syncAllMetadata()
        val settings = app.settingsRepository.getSettingsSync()
        // With alerts off, this run sets no alarm, and this method cancels none set earlier.
        if (settings.notifyNewEpisodes) {
            // Each episode's air date and time text become one epoch-millis value, and the lead
            // time is passed separately for the helper to subtract.
            app.mediaRepository.getUpcomingEpisodesSync().forEach { ep ->
                NotificationUtil.scheduleExactEpisodeAlarm(
                    applicationContext, ep.episodeId, ep.showTitle, ep.episodeTitle,
                    ep.seasonNumber, ep.episodeNumber,
                    DateUtils.getAirTimeInMillis(ep.airDate, ep.airTime),
                    settings.notificationLeadTimeMinutes, ep.airTime
                )
            }
        }
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "tvtime_sync"

        /**
         * KEEP makes repeated calls harmless: an existing job of this name stays as it is.
         */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<SyncWorker>(6, TimeUnit.HOURS).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
