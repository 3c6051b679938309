/*
 * Exercises SettingsViewModel directly and SettingsScreen through the running MainActivity, and
 * each test starts from cleared data. ViewModel tests call an action, then pump the main looper
 * with await until uiState shows the expected settings or message, because viewModelScope work
 * advances only while that looper runs. Screen tests open Settings from More and scroll the list
 * to a button before clicking it. Results are checked against the settings and media repositories,
 * the Room DAOs, and Robolectric shadows such as the one for DownloadManager.
 */
package com.evrerix.tvtime.ui.settings

import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.text.TextLayoutResult
import com.evrerix.tvtime.AppTestRunner
import com.evrerix.tvtime.MainActivity
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.local.database.AppDatabase
import com.evrerix.tvtime.data.local.entity.AppSettingsEntity
import com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity
import com.evrerix.tvtime.data.local.entity.PlexMediaEntity
import com.evrerix.tvtime.data.repository.PlexRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import java.time.Duration

/**
 * Settings through SettingsViewModel and SettingsScreen on the stand-ins. Harbour
 * Lights (71001) is in the library where a test needs one; the stand-in Plex server holds two
 * movies and two shows, Harbour Lights among them.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * These are getters, so each test reads the repositories of the current application instance.
     */
    private val app get() = TvTimeApplication.instance
    private val settings get() = app.settingsRepository
    private val media get() = app.mediaRepository
    /**
     * Returns the titles from the first emission of the tracked-shows flow, which is how the tests
     * check what an import, restore or clear left in the library.
     */
    private suspend fun libraryTitles() = media.getAllTrackedShowsFlow().first().map { it.title }

    @Before
    fun emptyLibrary(): Unit = runBlocking { settings.clearAllData() }

    /** Runs the main looper, where viewModelScope works, with its clock moving, until [done] holds. */
    private fun SettingsViewModel.await(done: (SettingsUiState) -> Boolean): SettingsUiState {
        // The 30-second deadline uses wall time, and the check inside the loop fails with the last
        // state it saw.
        val end = System.currentTimeMillis() + 30_000
        while (!done(uiState.value)) {
            check(System.currentTimeMillis() < end) { "Timed out at ${uiState.value}" }
            // idleFor advances the main looper's clock by 250 ms and runs whatever falls due, so
            // delayed steps in the view model move forward. The short real sleep gives work on
            // other threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(10)
        }
        // Reads the state again after the loop, so callers can inspect other fields of the state
        // that met the condition.
        return uiState.value
    }

    /** Opens Settings the way a user does, from More. */
    private fun openSettings() {
        compose.onNodeWithText("More").performClick()
        compose.onNodeWithText("Settings").performClick()
        compose.waitForIdle()
    }

    /** Scrolls the settings list to the button and clicks it. */
    private fun click(text: String) {
        // The settings list scrolls, so the target is brought into view first. The click then
        // needs exactly one node with that text.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    /**
     * Also waits for loading to end, so a message shown while work is still running does not count
     * as done.
     */
    private fun SettingsViewModel.awaitMessage(message: String) = await { it.message == message && !it.isLoading }

    @Test
    fun preferencesAreStoredAndUsed(): Unit = runBlocking {
        // The view model is built outside the UI, so its coroutines run only while await pumps the
        // main looper.
        val vm = SettingsViewModel()
        // Each update builds on the settings the state holds, so each waits for its own emission.
        vm.updateTheme("LIGHT")
        vm.await { it.settings.themeMode == "LIGHT" }
        vm.updateWidgetOpacity("35")
        // Each await also matches the step's own message, so the next update starts from state
        // that already holds the previous change.
        vm.await { it.settings.widgetOpacity == "35" && it.message == "Widget opacity updated." }
        vm.updateNotificationLeadTime(30)
        vm.await { it.settings.notificationLeadTimeMinutes == 30 && it.message == "Notification timing updated." }
        vm.updateApiKey("my-own-key")
        vm.await { it.settings.tmdbApiKeyOverride == "my-own-key" && it.message == "API key updated successfully." }

        // The stored settings row must hold the four chosen values, with every other field equal
        // to the AppSettingsEntity defaults.
        assertEquals(
            AppSettingsEntity(themeMode = "LIGHT", widgetOpacity = "35", notificationLeadTimeMinutes = 30, tmdbApiKeyOverride = "my-own-key"),
            settings.getSettingsSync()
        )
        // The override becomes the key the media repository reports.
        assertEquals("my-own-key", media.getApiKey())
        // The running app redraws in Light: Home's section header is dark text on the light background.
        compose.waitUntil(15_000) {
            val layouts = mutableListOf<TextLayoutResult>()
            // GetTextLayoutResult fills the list with the header's laid-out text, whose style
            // gives the colour actually drawn. A luminance below 0.5 counts as dark text.
            compose.onAllNodesWithText("Trending Shows").fetchSemanticsNodes().firstOrNull()
                ?.let { it.config[SemanticsActions.GetTextLayoutResult].action?.invoke(layouts) }
            layouts.firstOrNull()?.layoutInput?.style?.color?.luminance()?.let { it < 0.5f } == true
        }
    }

    @Test
    fun exportGivesJsonImportRestoresItAndBadJsonIsRefused() {
        runBlocking { media.addShowToLibrary(71001) }
        openSettings()
        click("Export JSON")
        // The export dialog shows the JSON text, so the quoted title appearing on screen proves
        // the show was written into it.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("\"Harbour Lights\"", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // The same export is taken from the repository to feed the import below.
        val json = runBlocking { settings.exportDataJson() }
        compose.onNodeWithText("Close").performClick()

        // The library is emptied so that only the import can bring the show back.
        runBlocking { settings.clearAllData() }
        val vm = SettingsViewModel()
        vm.importBackup(json)
        vm.awaitMessage("Backup imported successfully!")
        assertEquals(listOf("Harbour Lights"), runBlocking { libraryTitles() })

        // Malformed text must produce the failure message instead of a successful import.
        vm.importBackup("{ this is not a backup")
        vm.awaitMessage("Failed to import backup. Invalid JSON.")
    }

    @Test
    fun cloudBackupUploadsRestoresAndRestoresAnEmptyLibraryOnStart(): Unit = runBlocking {
        // Backups are kept per device name, so this device's backup reaches no other test.
        ShadowBuild.setModel("Settings Cloud Test")
        val vm = SettingsViewModel()
        // An upload made before anything is in the library is expected to report failure.
        vm.uploadToServer()
        vm.awaitMessage("Server backup failed. Make sure server is reachable.")

        media.addShowToLibrary(71001)
        vm.uploadToServer()
        vm.awaitMessage("Library backed up to server successfully!")
        // Clearing and then downloading must bring back exactly the uploaded show.
        settings.clearAllData()
        vm.downloadFromServer()
        vm.awaitMessage("Library restored from server successfully!")
        assertEquals(listOf("Harbour Lights"), libraryTitles())

        // The first call returns false while the library still holds the show. After a clear, the
        // second call returns true and the show is back.
        assertFalse(settings.autoRestoreOnFirstLaunch())
        settings.clearAllData()
        assertTrue(settings.autoRestoreOnFirstLaunch())
        assertEquals(listOf("Harbour Lights"), libraryTitles())

        // Under a device name that never uploaded anything, the download must fail.
        ShadowBuild.setModel("Settings Test Never Uploaded")
        vm.downloadFromServer()
        vm.awaitMessage("Failed to download backup from server.")
    }

    @Test
    fun syncPurgeAndClearAllData(): Unit = runBlocking {
        media.addShowToLibrary(71001)
        val upcomingDao = AppDatabase.getInstance(app).upcomingDao()
        // A cached episode of show 99, which is not in the library and is dated 2999, is the entry
        // the purge must remove.
        upcomingDao.insertUpcomingEpisodes(listOf(CachedUpcomingEpisodeEntity(
            episodeId = 1, showId = 99, showTitle = "Far Future", showPosterPath = null, seasonNumber = 1,
            episodeNumber = 1, episodeTitle = "Pilot", airDate = "2999-01-01", airTime = null, stillPath = null, overview = null
        )))
        val vm = SettingsViewModel()
        vm.purgeUnreleasedCache()
        vm.awaitMessage("✓ Unreleased show cache purged & library refreshed!")
        val cached = upcomingDao.getUpcomingEpisodesSync()
        // Afterwards the cache holds only episodes of show 71001, the one show in the library, and
        // at least one of them.
        assertTrue(cached.isNotEmpty() && cached.all { it.showId == 71001 })

        // Sync now rebuilds the upcoming cache from the library.
        upcomingDao.deleteAllUpcoming()
        vm.syncNow()
        vm.awaitMessage("Metadata sync completed.")
        // The cache rebuilt by sync holds the same episode ids that the purge left.
        assertEquals(cached.map { it.episodeId }.toSet(), upcomingDao.getUpcomingEpisodesSync().map { it.episodeId }.toSet())

        // A non-default theme is set first so that the reset to defaults can be observed.
        vm.updateTheme("LIGHT")
        vm.await { it.settings.themeMode == "LIGHT" }
        vm.clearAllData()
        vm.awaitMessage("All data cleared.")
        assertTrue(libraryTitles().isEmpty())
        // Clearing all data also resets the stored settings to the entity defaults.
        assertEquals(AppSettingsEntity(), settings.getSettingsSync())
    }

    @Test
    fun updateCheckOffersTheDownloadOrSaysTheVersionIsCurrent() {
        openSettings()
        click("Check for App Updates (updates.example)")
        // The check must show version 2.7.0 in its dialog.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("TvTime v2.7.0").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Download & Install Update").performClick()
        // With DownloadManager shadowed, the click is recorded as exactly one request whose URI is
        // the tvtime.update.url system property followed by TvTime.apk.
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertEquals("${System.getProperty("tvtime.update.url")}TvTime.apk", shadowOf(downloads.getRequest(0)).uri.toString())

        // With this property set to 2.6.7, the check is expected to call the version current. The
        // finally block clears it so later tests see no override.
        System.setProperty("tvtime.standin.update.version", "2.6.7")
        try {
            val vm = SettingsViewModel()
            vm.checkForAppUpdates()
            // availableUpdate stays null, so no download is offered.
            assertNull(vm.awaitMessage("✓ TvTime v2.6.7 is up to date!").availableUpdate)
        } finally {
            System.clearProperty("tvtime.standin.update.version")
        }
    }

    @Test
    fun plexPinLinksAfterPollingAndSyncRecordsFoldersAndAvailability(): Unit = runBlocking {
        val vm = SettingsViewModel()
        assertFalse(vm.uiState.value.isPlexLinked)
        vm.generatePlexPin()
        // The PIN text reads FETCHING... first, and once it changes it must be four characters
        // long.
        assertEquals(4, vm.await { it.pinCodeText != "FETCHING..." }.pinCodeText?.length)
        // No further call is made here, and await keeps the looper running until the view model's
        // own polling links the account.
        val linked = vm.await { it.isPlexLinked }
        assertEquals("Plex Account Linked Successfully!", linked.message)
        // Linking also runs a first sync, which records each library folder with its item count.
        assertEquals(listOf("Movies" to 2, "TV Shows" to 2), linked.plexSyncedFolders)
        assertNotEquals("Never", linked.plexLastSyncTimestampText)

        // A movie an earlier sync stored has since left the server.
        val plexDao = AppDatabase.getInstance(app).plexDao()
        // This movie is stored as if a past sync had found it, and the next sync must drop it.
        plexDao.insertPlexMedia(listOf(PlexMediaEntity(81009, "MOVIE", "Gone Tomorrow", "9")))
        vm.syncPlexNow()
        vm.awaitMessage("✓ Plex Inventory Synced Successfully!")
        val plex = PlexRepository(app)
        // Show 71001 is available, while 71003 stays unavailable even with a title passed.
        assertTrue(plex.isAvailableOnPlex(71001, "SHOW"))
        assertFalse(plex.isAvailableOnPlex(71003, "SHOW", "Night Shift Kitchen"))
        assertFalse(plex.isAvailableOnPlex(81009, "MOVIE"))
        // Titles in non-Latin script match only the same title.
        plexDao.insertPlexMedia(listOf(PlexMediaEntity(81010, "MOVIE", "東京物語", "10")))
        // A different title in the same script is not treated as available, while the exact stored
        // title is.
        assertFalse(plex.isAvailableOnPlex(81011, "MOVIE", "七人の侍"))
        assertTrue(plex.isAvailableOnPlex(81012, "MOVIE", "東京物語"))
    }
}
