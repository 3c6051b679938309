/*
 * Drives MainActivity on a phone-sized screen through the details screens of show 71001, movie
 * 81001 and person 91001. It presses controls by their text, then waits on both the database rows
 * and the redrawn texts. Each test starts from an emptied library and launches its own scenario,
 * with a showId extra when it should open the show directly. The helpers poll for up to 15 seconds
 * and run suspend DAO reads inside runBlocking, so each step waits for the write it caused before
 * the next press.
 */
package com.evrerix.tvtime.ui.details

import android.content.Intent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evrerix.tvtime.AppTestRunner
import com.evrerix.tvtime.MainActivity
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.local.database.AppDatabase
import com.evrerix.tvtime.util.SampleData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Show, season, movie and person details in the running app on the stand-ins (stubs/catalogue.json): show 71001 "Harbour Lights"
 * (season 2 aired 14 and 7 days ago, today, and in 7 and 14 days), movie 81001, person 91001.
 * Each control is pressed on screen; the stored rows and the redrawn screen are checked.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DetailsScreensTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val db get() = AppDatabase.getInstance(context)

    @Before
    fun emptyLibrary(): Unit = runBlocking { TvTimeApplication.instance.settingsRepository.clearAllData() }

    private fun launch(showId: Int? = null): ActivityScenario<MainActivity> =
        ActivityScenario.launch(Intent(context, MainActivity::class.java).apply { showId?.let { putExtra("showId", it) } })

    /**
     * waitUntil takes a plain function, so the suspend condition is run with runBlocking on each
     * poll.
     */
    private fun until(condition: suspend () -> Boolean) = compose.waitUntil(15_000) { runBlocking { condition() } }

    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Counts exact-text matches only, unlike the substring match in waitForText.
     */
    private fun countOf(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * Presses the first match, since a label can appear more than once on screen.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()

    private suspend fun season2Watched() =
        db.episodeDao().getEpisodesForShowSync(71001).filter { it.seasonNumber == 2 }.sortedBy { it.episodeNumber }.map { it.isWatched }

    @Test
    fun showDetails_libraryTrackingWatchedAndSeasonRoute() {
        launch(showId = 71001).use {
            waitForText("Add to Library")
            click("Add to Library")
            // Waits for the stored row before the label check, so the button change follows a real
            // write.
            until { db.showDao().getShowByIdSync(71001) != null }
            waitForText("Remove from Library")

            click("Not Started")
            until { db.showDao().getShowByIdSync(71001)?.trackingStatus == "NOT_STARTED" }
            // assertIsSelected throws until the chip redraws as selected; runCatching turns that
            // into a result waitUntil can poll.
            compose.waitUntil(15_000) { runCatching { compose.onNodeWithText("Not Started").assertIsSelected() }.isSuccess }

            click("Mark Show Watched")
            until { db.episodeDao().getEpisodesForShowSync(71001).any { it.isWatched } }
            // Only numbered seasons are counted, so the total matches the summary text below.
            val episodes = runBlocking { db.episodeDao().getEpisodesForShowSync(71001).filter { it.seasonNumber > 0 } }
            // Aired episodes only: the two future ones of season 2 stay unwatched.
            assertEquals(episodes.size - 2, episodes.count { it.isWatched })
            // For example, with nine stored episodes the screen must read 7 of 9 episodes watched.
            waitForText("${episodes.size - 2} of ${episodes.size} episodes watched")

            click("Remove from Library")
            until { db.showDao().getShowByIdSync(71001) == null }
            waitForText("Add to Library")

            // Scrolls the first scrollable node until a Season 2 node is composed, so the click
            // below can find it.
            compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Season 2"))
            click("Season 2")
            // Return Tide is a text of the season 2 screen, which shows the route opened even with
            // the show out of the library.
            waitForText("Return Tide")
        }
    }

    @Test
    fun seasonEpisodes_toggleMarkPreviousSheetAndWholeSeason() {
        launch(showId = 71001).use {
            waitForText("Add to Library")
            click("Add to Library")
            until { db.showDao().getShowByIdSync(71001) != null }
            compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Season 2"))
            click("Season 2")
            waitForText("Spring Tide")
            // Waits for all five season 2 rows to be stored before anything is pressed.
            until { season2Watched().size == 5 }

            // The check of episode 1.
            compose.onAllNodesWithContentDescription("Not watched")[0].performClick()
            // Only episode 1 changes.
            until { season2Watched() == listOf(true, false, false, false, false) }
            // The number of Mark previous watched buttons is part of the redrawn state: four now,
            // two once episodes 1 to 3 are watched.
            compose.waitUntil(15_000) { countOf("Mark previous watched") == 4 }
            // The check also writes a history entry for S2E1.
            until { db.watchHistoryDao().getAllHistory().first().any { it.showId == 71001 && it.seasonNumber == 2 && it.episodeNumber == 1 } }

            // "Mark previous watched" of episode 3 (the buttons sit on episodes 2 to 5).
            compose.onAllNodesWithText("Mark previous watched")[1].performClick()
            // Index 1 among the buttons belongs to episode 3; pressing it marks episodes 2 and 3
            // and leaves 4 and 5.
            until { season2Watched() == listOf(true, true, true, false, false) }
            compose.waitUntil(15_000) { countOf("Mark previous watched") == 2 }

            // The summary sheet of episode 2 unmarks it.
            compose.onNodeWithText("Fog Bank", substring = true).performClick()
            waitForText("Mark Episode Unwatched")
            click("Mark Episode Unwatched")
            // Only episode 2 is cleared; episodes 1 and 3 stay watched.
            until { season2Watched() == listOf(true, false, true, false, false) }

            // The whole season: aired episodes only.
            click("Mark Season Watched")
            // Episodes 1 to 3 have aired and are marked, while 4 and 5, airing in 7 and 14 days,
            // stay unwatched.
            until { season2Watched() == listOf(true, true, true, false, false) }
        }
    }

    @Test
    fun movieDetails_addWatchedWantToWatchAndRemove() {
        launch().use {
            // Paper Comet (81001) is among Home's trending movies, the last row, which comes shuffled.
            waitForText("Trending Movies")
            // Two scrolls: first along the last index-scrollable row until the title is composed,
            // then down the first scrollable node until that row can be reached.
            compose.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToNode(hasText("Paper Comet"))
            compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Paper Comet"))
            click("Paper Comet")
            waitForText("Add to Library")
            click("Add to Library")
            until { db.movieDao().getMovieByIdSync(81001) != null }
            waitForText("Remove from Library")

            // Each chip press is confirmed first by the stored status, then by the chip's selected
            // state.
            click("Watched")
            until { db.movieDao().getMovieByIdSync(81001)?.trackingStatus == "WATCHED" }
            compose.waitUntil(15_000) { runCatching { compose.onNodeWithText("Watched").assertIsSelected() }.isSuccess }

            click("Want to Watch")
            until { db.movieDao().getMovieByIdSync(81001)?.trackingStatus == "WANT_TO_WATCH" }
            compose.waitUntil(15_000) { runCatching { compose.onNodeWithText("Want to Watch").assertIsSelected() }.isSuccess }

            click("Remove from Library")
            until { db.movieDao().getMovieByIdSync(81001) == null }
            waitForText("Add to Library")
        }
    }

    @Test
    fun personDetails_reachedFromTheShowsCast_knownForPosterOpensShow() {
        launch(showId = 71001).use {
            waitForText("Add to Library")
            // Scrolls the show page down to the cast name, then waits for Ruth Penrose too before
            // pressing the name.
            compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Maren Okafor"))
            waitForText("Ruth Penrose")
            click("Maren Okafor")
            waitForText("Maren Okafor plays the lighthouse keeper")
            // The poster pressed is the first sample show's title, taken from SampleData so the
            // test follows that list.
            val poster = SampleData.sampleShows.first()
            click(poster.title)
            // The sample show is not in the stand-in's catalogue: its details are the sample fallback.
            waitForText("An epic action-drama series.")
        }
    }
}
