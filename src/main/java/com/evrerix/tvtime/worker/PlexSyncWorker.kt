/*
 * Runs an hourly WorkManager job that syncs the linked Plex server's inventory through a new
 * PlexRepository on each run. schedule enqueues it as unique periodic work. doWork checks the link
 * before it syncs and reports success whether or not a sync ran.
 */
package com.evrerix.tvtime.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.evrerix.tvtime.data.repository.PlexRepository
import java.util.concurrent.TimeUnit

/**
 * Periodic background sync of the linked Plex server's inventory; does nothing while no Plex
 * account is linked.
 */
class PlexSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val plexRepo = PlexRepository(applicationContext)
        if (plexRepo.isPlexAccountLinked()) {
            plexRepo.syncPlexServerInventory()
        }
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "tvtime_plex_sync"

        /**
         * Enqueues under a fixed unique name with KEEP, so repeated calls leave an already
         * scheduled job and its timing in place instead of adding a second one.
         */
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<PlexSyncWorker>(1, TimeUnit.HOURS).build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
