/*
 * Runs MainActivity on a tall screen and checks Home's feed, its continue-watching and shuffle
 * controls, and Discover's rows against what MediaRepository returns for the same calls. Expected
 * titles are fetched from the repository before the screen is checked, so the assertions do not
 * depend on which titles come back. Tests that need a library item add show 71001 directly through
 * the repository. They then press Refresh and wait for UP NEXT before going on.
 */
package com.evrerix.tvtime.ui.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evrerix.tvtime.AppTestRunner
import com.evrerix.tvtime.MainActivity
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.domain.model.MediaItem
import com.evrerix.tvtime.util.DateUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Home and Discover in the running app on the stand-ins; Harbour Lights (71001) has
 * aired episodes and two still to come.
 */
@RunWith(AppTestRunner::class)
// Tall enough for all seven Discover rows to be on screen at once.
@Config(qualifiers = "w411dp-h2400dp")
class HomeDiscoverTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private val repository get() = TvTimeApplication.instance.mediaRepository

    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Needs only one title of the list to be on screen, so partly visible rows still pass.
     */
    private fun shownAny(items: List<MediaItem>) = items.any { compose.onAllNodesWithText(it.title).fetchSemanticsNodes().isNotEmpty() }

    /** Adds Harbour Lights to the library and waits for Home to offer it as up next. */
    private fun followHarbourLights() {
        runBlocking { repository.addShowToLibrary(71001) }
        // Pressed after the direct repository write; UP NEXT appearing is the sign Home has
        // reloaded with the show.
        compose.onNodeWithContentDescription("Refresh").performClick()
        waitForText("UP NEXT")
    }

    @Test fun homeShowsTheFeedAndRefreshAddsTheLibrary() {
        val trendingShows = runBlocking { repository.getTrendingShows() }
        val trendingMovies = runBlocking { repository.getTrendingMovies() }
        // Waits on the movies first; the shows are then checked once, without a further wait.
        compose.waitUntil(15_000) { shownAny(trendingMovies) }
        assertTrue(shownAny(trendingShows))
        compose.onNodeWithText("Recommended Shows").assertExists()

        followHarbourLights()
        val upcoming = runBlocking { repository.getUpcomingEpisodesSync() }.first { it.showId == 71001 }
        // The countdown text is computed from the same episode's air date, so the check holds
        // whatever the current date.
        waitForText(DateUtils.getAirDateCountdown(upcoming.airDate), substring = true)
        compose.onAllNodesWithText("Harbour Lights").onFirst().assertExists()
    }

    @Test fun markingFromTheContinueWatchingCardStoresTheEpisode() {
        followHarbourLights()
        val next = runBlocking { repository.getContinueWatchingList().first { it.showId == 71001 } }

        // Pressing WATCHED on the card moves it on; S01E02 appearing shows the redraw.
        compose.onNodeWithText("WATCHED").performClick()
        waitForText("S01E02", substring = true)
        // The stored episode and a matching history entry confirm that the press was written, not
        // only redrawn.
        assertTrue(runBlocking { repository.episodeDao.getEpisode(71001, next.seasonNumber, next.episodeNumber)!!.isWatched })
        val history = runBlocking { repository.getWatchHistoryFlow().first() }
        assertTrue(history.any { it.showId == 71001 && it.seasonNumber == next.seasonNumber && it.episodeNumber == next.episodeNumber })
    }

    @Test fun shufflePicksALibraryTitleAndOpensIt() {
        followHarbourLights()
        // Opens the shuffle dialog; Watch This! then opens a library title's details, which offer
        // Remove from Library.
        compose.onNodeWithContentDescription("Shuffle").performClick()
        compose.onNodeWithText("What Should You Watch?").assertExists()
        compose.onNodeWithText("Shuffle Again").performClick()
        compose.onNodeWithText("Watch This!").performClick()
        waitForText("Remove from Library")
        compose.onNodeWithText("What Should You Watch?").assertDoesNotExist()
    }

    @Test fun discoverFillsSevenRowsAndAPosterOpensItsDetails() {
        // Fetched in the screen's row order, so rows[6] is Top Rated Movies.
        val rows = runBlocking {
            listOf(
                repository.getTrendingShows(), repository.getPopularShows(), repository.getAiringTodayShows(),
                repository.getTopRatedShows(), repository.getTrendingMovies(), repository.getPopularMovies(),
                repository.getTopRatedMovies(),
            )
        }
        compose.onNode(hasText("Discover") and hasClickAction()).performClick()
        waitForText("Top Rated Movies")
        // The seventh heading was already awaited; the other six must be displayed at the same
        // time, which the tall screen allows.
        listOf("Trending Shows", "Popular Shows", "Airing Today", "Top Rated Shows", "Trending Movies", "Popular Movies")
            .forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        rows.forEach { assertTrue(shownAny(it)) }

        // The top rated movies come best first, and theirs is the last row.
        val movie = rows[6].first()
        // The last match is taken because the title can also appear in an earlier row.
        compose.onAllNodesWithText(movie.title).onLast().performClick()
        waitForText("Add to Library")
        compose.onAllNodesWithText(movie.title).onFirst().assertIsDisplayed()
        // No Top Rated Movies heading left means the details screen has replaced Discover.
        assertEquals(0, compose.onAllNodesWithText("Top Rated Movies").fetchSemanticsNodes().size)
    }
}
