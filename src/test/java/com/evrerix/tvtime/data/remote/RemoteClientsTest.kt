package com.evrerix.tvtime.data.remote

import com.evrerix.tvtime.AppTestRunner
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.local.database.AppDatabase
import com.evrerix.tvtime.data.repository.PlexRepository
import com.evrerix.tvtime.data.repository.searchMovies
import com.evrerix.tvtime.data.repository.searchShows
import com.evrerix.tvtime.util.AppUpdater
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Each client family through the repository call that uses it, against the stand-ins in stubs/
 * (started by surefire's StandInRunListener) and their catalogue.
 */
@RunWith(AppTestRunner::class)
class RemoteClientsTest {
    private val app get() = TvTimeApplication.instance

    @Test
    fun tmdbListsSearchAndDetailsFollowTheRequest() = runBlocking {
        val repository = app.mediaRepository
        // Trending joins pages 1 and 2; the stand-in's pages hold 3 shows, so both are needed.
        assertEquals(setOf(71001, 71002, 71003, 71004, 71005), repository.getTrendingShows().map { it.id }.toSet())
        assertEquals(listOf("Signal Fire"), repository.searchShows("signal").map { it.title })
        assertEquals(listOf(81003), repository.searchMovies("harbour lights").map { it.id })

        val show = repository.getShowDetails(71003)
        assertEquals("Night Shift Kitchen", show.title)
        assertEquals(listOf("Comedy"), show.genres)
        // Specials (season 0) are left out of the season cards.
        assertEquals(listOf(1, 2), show.seasons.map { it.seasonNumber })
        assertEquals("Paper Comet", repository.getMovieDetails(81001).title)
    }

    @Test
    fun tvMazeEpisodesAreFoundByImdbId() = runBlocking {
        val episodes = app.mediaRepository.fetchTvMazeEpisodesForShow("Night Shift Kitchen", "tt9071003")
        assertEquals(6, episodes.size)
        // TVMaze knows the date of the episode TMDB has none for.
        assertTrue(episodes.single { it.season == 2 && it.number == 3 }.airdate!!.isNotBlank())
        assertEquals(emptyList<Any>(), app.mediaRepository.fetchTvMazeEpisodesForShow("Nobody", "tt0000000"))
    }

    @Test
    fun plexPinBecomesLinkedAndTheServerLibraryIsSynced() = runBlocking {
        val plex = PlexRepository(app)
        val pin = plex.request4DigitPin()!!
        // Not linked at the first check; the stand-in links it before the next one.
        assertNull(plex.checkPinAuth(pin.id))
        assertNotNull(plex.checkPinAuth(pin.id))
        assertTrue(plex.isPlexAccountLinked())
        assertEquals(listOf("Movies" to 2, "TV Shows" to 2), plex.getPlexSyncedFolderList())
        assertTrue(plex.isAvailableOnPlex(71001, "SHOW"))
    }

    @Test
    fun backupUploadedIsFetchedBackAndRestored() = runBlocking {
        app.mediaRepository.addShowToLibrary(71002)
        val settings = app.settingsRepository
        assertTrue(settings.syncToServer())

        settings.clearAllData()
        val showDao = AppDatabase.getInstance(app).showDao()
        assertNull(showDao.getShowByIdSync(71002))
        // The gzip comes back byte for byte, or it would not unpack into the backup.
        assertTrue(settings.fetchFromServer())
        assertEquals("The Glass Orchard", showDao.getShowByIdSync(71002)?.title)
    }

    @Test
    fun updateCheckReadsTheServedVersion() = runBlocking {
        val update = AppUpdater.checkForUpdates("2.6.7")
        assertEquals("2.7.0", update?.versionName)
        assertTrue(update!!.apkUrl.startsWith(System.getProperty("tvtime.update.url")!!))

        // The same version as the app's is no update.
        System.setProperty("tvtime.standin.update.version", "2.6.7")
        try {
            assertNull(AppUpdater.checkForUpdates("2.6.7"))
        } finally {
            System.clearProperty("tvtime.standin.update.version")
        }
    }
}
