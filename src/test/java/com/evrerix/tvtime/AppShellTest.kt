/*
 * Runs the whole app under AppTestRunner. AppStartTest walks the bottom bar, and DeepLinkTest
 * launches MainActivity with a showId extra. WorkersTest checks that start-up schedules both
 * periodic workers and then runs each once as one-time work. The worker tests poll WorkManager for
 * the request's state while idling the main looper, and they read alarms from Robolectric's
 * AlarmManager shadow.
 */
package com.evrerix.tvtime

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.evrerix.tvtime.data.repository.PlexRepository
import com.evrerix.tvtime.worker.PlexSyncWorker
import com.evrerix.tvtime.worker.SyncWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The app starts on Home and the bottom bar switches tabs. */
@RunWith(AppTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun homeShowsAndTheBottomBarSwitchesTabs() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Trending Shows").fetchSemanticsNodes().isNotEmpty() }
        // Each pair is a tab label and a text expected on the screen that tab opens; the last pair
        // returns to Home.
        for ((tab, shown) in listOf("Discover" to "Airing Today", "Upcoming" to "Upcoming", "Library" to "Movies (", "More" to "Statistics", "Home" to "Trending Shows")) {
            // hasClickAction narrows the match to the pressable bar item, since the same words can
            // also appear as plain text elsewhere.
            compose.onNode(hasText(tab) and hasClickAction()).performClick()
            // When the tab label and the expected text are the same, as with Upcoming, the label
            // itself already matches, so more than one node is needed to prove the screen changed;
            // otherwise any match will do.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText(shown, substring = true)).fetchSemanticsNodes().size > if (tab == shown) 1 else 0 }
        }
    }
}

@RunWith(AppTestRunner::class)
class DeepLinkTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun showIdExtraOpensThatShow() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The extra goes to MainActivity at launch, and the wait passes once that show's overview
        // text appears.
        ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java).putExtra("showId", 71002)).use {
            compose.waitUntil(10_000) { compose.onAllNodesWithText("A botanist inherits", substring = true).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}

/** Both workers are scheduled at start, and run through WorkManager they do their work. */
@RunWith(AppTestRunner::class)
class WorkersTest {
    private val app = ApplicationProvider.getApplicationContext<TvTimeApplication>()
    private val workManager = WorkManager.getInstance(app)

    /**
     * Enqueues a one-time request of the given worker and waits up to 20 seconds for a finished
     * state; past the deadline it returns whatever state the work is in.
     */
    private fun run(worker: Class<out ListenableWorker>): WorkInfo.State {
        val request = OneTimeWorkRequest.from(worker)
        // result.get() blocks until the enqueue is recorded, so the first state lookup finds the
        // request.
        workManager.enqueue(request).result.get()
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            val state = workManager.getWorkInfoById(request.id).get()!!.state
            if (state.isFinished) return state
            // Idling the main looper lets work posted to the main thread run between polls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        return workManager.getWorkInfoById(request.id).get()!!.state
    }

    private fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Test fun bothWorkersAreScheduledAtStart() {
        // The names are the WORK_NAME constants of SyncWorker and PlexSyncWorker; one entry each
        // shows both were enqueued at start.
        for (name in listOf("tvtime_sync", "tvtime_plex_sync")) {
            assertEquals(name, 1, workManager.getWorkInfosForUniqueWork(name).get().size)
        }
    }

    @Test fun syncWorkerSyncsAndSetsAlarmsOnlyWhenAlertsAreOn() = runBlocking {
        app.mediaRepository.addShowToLibrary(71001)
        app.mediaRepository.markSeasonWatched(71001, 1)
        app.mediaRepository.markPreviousEpisodesWatched(71001, 2, 4) // next up: S2E4, a week ahead
        // Alerts off first: the run must still succeed and leave S2E4 as the show's upcoming
        // episode, yet set no alarm.
        app.settingsRepository.updateSettings(app.settingsRepository.getSettingsSync().copy(notifyNewEpisodes = false))
        assertEquals(WorkInfo.State.SUCCEEDED, run(SyncWorker::class.java))
        assertEquals(4, app.mediaRepository.getUpcomingEpisodesSync().single { it.showId == 71001 }.episodeNumber)
        assertTrue(alarms().isEmpty())

        // Same library with alerts on: the second run must now leave at least one alarm.
        app.settingsRepository.updateSettings(app.settingsRepository.getSettingsSync().copy(notifyNewEpisodes = true))
        assertEquals(WorkInfo.State.SUCCEEDED, run(SyncWorker::class.java))
        assertTrue(alarms().isNotEmpty())
    }

    @Test fun plexSyncWorkerSyncsTheLinkedServer() = runBlocking {
        val plex = PlexRepository(app)
        assertEquals(WorkInfo.State.SUCCEEDED, run(PlexSyncWorker::class.java))
        // No account is linked yet, so the run succeeds without syncing and no sync time is
        // recorded.
        assertEquals("Never", plex.getLastPlexSyncedTimestampFormatted())

        val pin = plex.request4DigitPin()!!
        // Polls until checkPinAuth returns a value; the next run is then expected to sync.
        while (plex.checkPinAuth(pin.id) == null) Thread.sleep(100)
        // Removes any stored last-sync time, so a value seen after the next run can only come from
        // that run.
        app.getSharedPreferences("plex_prefs", Context.MODE_PRIVATE).edit().remove("last_plex_synced_at").commit()
        assertEquals(WorkInfo.State.SUCCEEDED, run(PlexSyncWorker::class.java))
        assertNotEquals("Never", plex.getLastPlexSyncedTimestampFormatted())
    }
}
