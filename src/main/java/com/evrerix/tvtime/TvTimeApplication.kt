package com.evrerix.tvtime

import android.app.Application
import com.evrerix.tvtime.data.repository.MediaRepository
import com.evrerix.tvtime.data.repository.PlexRepository
import com.evrerix.tvtime.data.repository.SettingsRepository
import com.evrerix.tvtime.worker.PlexSyncWorker
import com.evrerix.tvtime.worker.SyncWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Application-wide holder for the repositories, created once per process before any activity runs.
 */
class TvTimeApplication : Application() {
    lateinit var mediaRepository: MediaRepository
        private set

    lateinit var settingsRepository: SettingsRepository
        private set

    override fun onCreate() {
        super.onCreate()
        // Set first so anything the calls below trigger can read instance.
        instance = this
        mediaRepository = MediaRepository(this)
        settingsRepository = SettingsRepository(this)
        
        // Schedule periodic background syncing
        SyncWorker.schedule(this)
        // Schedule periodic Plex background syncing
        PlexSyncWorker.schedule(this)

        // Remove unreleased shows from the cache, then refresh stale episode metadata
        CoroutineScope(Dispatchers.IO).launch {
            // Purge runs before the refresh so unreleased shows are not refreshed; any failure is
            // swallowed and neither step is retried.
            try {
                mediaRepository.purgeUnreleasedShowsFromCache()
                mediaRepository.forceRefreshStaleEpisodeMetadata()
            } catch (e: Exception) {}
        }

        // Auto-restore settings on first launch
        CoroutineScope(Dispatchers.IO).launch {
            try {
                settingsRepository.autoRestoreOnFirstLaunch()
            } catch (e: Exception) {}
        }

        // Sync the Plex server inventory every 10 minutes while an account is linked
        CoroutineScope(Dispatchers.IO).launch {
            val plexRepo = PlexRepository(this@TvTimeApplication)
            // Loops for the process lifetime; the link check repeats each pass, so linking or
            // unlinking takes effect within one interval.
            while (true) {
                try {
                    if (plexRepo.isPlexAccountLinked()) {
                        plexRepo.syncPlexServerInventory()
                    }
                } catch (e: Exception) {}
                // 10 × 60000 ms = 600000 ms, that is 10 minutes, even when the sync threw.
                delay(10 * 60000L)
            }
        }
    }

    companion object {
        /**
         * Throws if read before onCreate assigns it.
         */
        lateinit var instance: TvTimeApplication
            private set
    }
}
