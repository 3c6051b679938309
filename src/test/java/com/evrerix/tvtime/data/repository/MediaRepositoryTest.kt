/*
 * Exercises MediaRepository's library operations on show 71001 through the repository held by
 * TvTimeApplication. Before each test, all stored data is cleared and the show is added again, so
 * every test starts from the same library. The helpers read episodes straight from the episode DAO
 * and take history from the first value of the history flow.
 */
package com.evrerix.tvtime.data.repository

import com.evrerix.tvtime.AppTestRunner
import com.evrerix.tvtime.TvTimeApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Library operations through the MediaRepository the application creates, on the TMDB stand-in.
 * Show 71001 (Harbour Lights) has a special, four aired episodes in season 1 and five in season 2
 * airing 14 and 7 days ago, today, and in 7 and 14 days.
 */
@RunWith(AppTestRunner::class)
class MediaRepositoryTest {
    /**
     * A getter, so each read goes to the current application instance's repository.
     */
    private val repo get() = TvTimeApplication.instance.mediaRepository
    private val showId = 71001

    private suspend fun episodes() = repo.episodeDao.getEpisodesForShowSync(showId)
    private suspend fun episode(season: Int, number: Int) =
        episodes().single { it.seasonNumber == season && it.episodeNumber == number }
    private suspend fun history() = repo.getWatchHistoryFlow().first()

    @Before
    fun addShow() = runBlocking {
        // Clearing first keeps rows written by any earlier activity on the database out of the
        // counts below.
        TvTimeApplication.instance.settingsRepository.clearAllData()
        repo.addShowToLibrary(showId)
    }

    @Test
    fun addingAShowStoresItWithItsSeasonsAndEpisodesAndRemovingDropsThem() = runBlocking {
        val show = repo.getAllTrackedShowsFlow().first().single()
        assertEquals("Harbour Lights", show.title)
        assertEquals("WATCHING", show.trackingStatus)
        // Specials are not stored; the seasons carry the stand-in's episode counts.
        val details = repo.getShowDetails(showId)
        assertTrue(details.inLibrary)
        assertEquals(listOf(1, 2), details.seasons.map { it.seasonNumber })
        assertEquals(listOf(4, 5), details.seasons.map { it.episodesCount })
        // Nine episodes, four of season 1 then five of season 2, with no season 0 row.
        assertEquals(listOf(1, 1, 1, 1, 2, 2, 2, 2, 2), episodes().map { it.seasonNumber })

        repo.removeShowFromLibrary(showId)
        assertTrue(repo.getAllTrackedShowsFlow().first().isEmpty())
        assertTrue(episodes().isEmpty())
    }

    @Test
    fun markingAnEpisodeStoresItAndWritesHistoryUnderItsShow() = runBlocking {
        repo.markEpisodeWatched(episode(1, 1).id, true)
        assertTrue(episode(1, 1).isWatched)
        // Exactly one history entry is written for the single marked episode.
        val entry = history().single()
        assertEquals(showId, entry.showId)
        assertEquals("Harbour Lights", entry.title)
        assertEquals("S1E1 • First Light", entry.subTitle)

        repo.markEpisodeWatched(episode(1, 1).id, false)
        assertFalse(episode(1, 1).isWatched)
    }

    @Test
    fun markingPreviousEpisodesMarksTheAiredOnesAndWritesTheirHistory() = runBlocking {
        // Target S2E4: episodes before it that have aired are marked, crossing the season boundary
        // from season 1.
        repo.markPreviousEpisodesWatched(showId, 2, 4)
        val watched = episodes().filter { it.isWatched }
        assertTrue(episode(1, 4).isWatched && episode(2, 2).isWatched)
        // Episode 4 airs in a week and episode 5 lies beyond the target.
        assertFalse(episode(2, 4).isWatched || episode(2, 5).isWatched)
        // History entries match the watched episodes one for one, compared as season and episode
        // pairs.
        assertEquals(
            watched.map { it.seasonNumber to it.episodeNumber }.toSet(),
            history().map { it.seasonNumber to it.episodeNumber }.toSet()
        )
    }

    @Test
    fun markingASeasonWritesHistoryAndUnmarkingItRemovesBoth() = runBlocking {
        repo.markSeasonWatched(showId, 1, true)
        // All four season 1 episodes have aired, so the whole season is marked.
        assertEquals(listOf(1, 2, 3, 4), episodes().filter { it.isWatched }.map { it.episodeNumber })
        assertEquals(listOf(1, 2, 3, 4), history().map { it.episodeNumber!! }.sorted())

        // Unmarking removes both the watched flags and the history entries the marking wrote.
        repo.markSeasonWatched(showId, 1, false)
        assertTrue(episodes().none { it.isWatched })
        assertTrue(history().isEmpty())
    }

    @Test
    fun continueWatchingShowsTheNextEpisodeAndProgress() = runBlocking {
        repo.markEpisodeWatched(episode(1, 1).id, true)
        val item = repo.getContinueWatchingList().single()
        assertEquals("Harbour Lights", item.showTitle)
        // With S1E1 watched, the next episode is S1E2, and progress counts 1 of the 9 stored
        // episodes.
        assertEquals(1 to 2, item.seasonNumber to item.episodeNumber)
        assertEquals(1 to 9, item.watchedEpisodes to item.totalEpisodes)
    }

    @Test
    fun upcomingCacheHoldsTheNextUnwatchedEpisode() = runBlocking {
        // Marks season 1 and S2E1 to S2E2, so S2E3, airing today, becomes the show's next
        // unwatched episode.
        repo.markPreviousEpisodesWatched(showId, 2, 2)
        val next = episode(2, 3)
        // The cache and the flow both hold just that one episode for this show.
        assertEquals(listOf(next.id), repo.getUpcomingEpisodesSync().map { it.episodeId })
        assertEquals(listOf(next.title), repo.getUpcomingEpisodesFlow().first().map { it.episodeTitle })
    }
}
