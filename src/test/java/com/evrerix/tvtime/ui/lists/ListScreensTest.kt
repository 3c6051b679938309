/*
 * Drives the list screens of the running MainActivity through Compose semantics on a fixed
 * phone-sized screen, and each test starts from cleared data. Library contents and watch marks are
 * written straight through the app's media repository or its DAOs inside runBlocking. The screen
 * is then opened by clicking labelled nodes and checked by polling for text. The helpers share one
 * pattern: shown looks for any node with the exact text in the unmerged tree, and waitFor and
 * waitGone poll it for up to 15 seconds, so assertions do not hang on a single frame.
 */
package com.evrerix.tvtime.ui.lists

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.evrerix.tvtime.AppTestRunner
import com.evrerix.tvtime.MainActivity
import com.evrerix.tvtime.TvTimeApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Search, Upcoming, Library, History and Statistics through the running app on the stand-ins: the
 * library and history are made with the app's own repository, then the screens are opened from
 * the bottom bar and More.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ListScreensTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter rather than a stored value, so each use reads the repository from the
     * current application instance.
     */
    private val repository get() = TvTimeApplication.instance.mediaRepository

    /**
     * Clearing all data before each test stops library, history and statistics from carrying over,
     * and the exact counts and orders below depend on that.
     */
    @Before
    fun emptyLibrary(): Unit = runBlocking { TvTimeApplication.instance.settingsRepository.clearAllData() }

    /**
     * Searching the unmerged tree lets text inside merged rows and buttons count. The result is
     * true as soon as at least one node matches, so duplicates pass, but a longer text containing
     * the string does not.
     */
    private fun shown(text: String) =
        compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(15_000) { shown(text) }

    /**
     * waitUntil throws if the text is still present after 15 seconds, which fails the test.
     */
    private fun waitGone(text: String) = compose.waitUntil(15_000) { !shown(text) }

    /** Clicks a bottom-bar tab or a More entry by its label. */
    private fun open(label: String) = compose.onNode(hasText(label) and hasClickAction()).performClick()

    /**
     * Folds the node's root position into one sortable number, with y weighted 10,000 times x, so
     * nodes order top to bottom and then left to right. For example, (x=20, y=300) gives
     * 3,000,020, which sorts ahead of (x=5, y=301) at 3,010,005.
     */
    private fun SemanticsNodeInteraction.top() = fetchSemanticsNode().positionInRoot.let { it.y * 10_000 + it.x }

    @Test
    fun searchListsMatchingShowsAndMoviesAndBrowsesWhenBlank() {
        // Search is reached through Discover's search icon, not through the bottom bar.
        open("Discover")
        compose.onNodeWithContentDescription("Search").performClick()
        // With an empty query the screen browses popular titles, and the blank case at the end
        // returns to this state.
        waitFor("Popular Shows")
        waitFor("Signal Fire")

        // Typing a query must show both the TV Shows and Movies sections with matching titles, and
        // the unrelated show must drop out.
        compose.onNode(hasSetTextAction()).performTextInput("harbour")
        waitFor("Harbour Lights: The Storm")
        assertTrue(shown("TV Shows") && shown("Movies") && shown("Harbour Lights"))
        assertTrue(!shown("Signal Fire"))

        // Clearing the field brings the browse lists back without leaving the screen.
        compose.onNode(hasSetTextAction()).performTextClearance()
        waitFor("Signal Fire")
        assertTrue(shown("Popular Shows"))
    }

    @Test
    fun upcomingGroupsNextEpisodesByAirDateAndRefreshRebuilds() {
        // The test expects show 71001's next unwatched episode after this marking to be S02E03,
        // while show 71003's next episode is its pilot.
        runBlocking {
            repository.addShowToLibrary(71001)
            repository.addShowToLibrary(71003)
            repository.markPreviousEpisodesWatched(71001, 2, 2)
        }
        open("Upcoming")
        waitFor("S02E03 • Night Watch")
        waitFor("S01E01 • Open Late")
        // Night Watch falls on today, so a TODAY heading must be present.
        assertTrue(shown("TODAY"))

        // Marked behind the cache's back: the list keeps it until Refresh rebuilds the cache.
        runBlocking {
            // Writing through the DAO skips whatever the repository does when it marks an episode,
            // so the upcoming cache is left untouched.
            val nightWatch = repository.episodeDao.getEpisodesForShowSync(71001).first { it.seasonNumber == 2 && it.episodeNumber == 3 }
            repository.episodeDao.setEpisodeWatched(nightWatch.id, true, System.currentTimeMillis())
        }
        // waitForIdle lets any pending recomposition settle first, so a row that is still shown
        // proves the list was not rebuilt on its own.
        compose.waitForIdle()
        assertTrue(shown("S02E03 • Night Watch"))
        compose.onNodeWithContentDescription("Refresh").performClick()
        waitGone("S02E03 • Night Watch")
        // Open Late remains and the TODAY heading is gone, so Refresh removed only the watched
        // episode.
        assertTrue(shown("S01E01 • Open Late") && !shown("TODAY"))
    }

    @Test
    fun libraryTabsFilterByTrackingStatusAndSort() {
        // Three shows go in, 71002 is moved to COMPLETED, and one movie is added. The other two
        // shows keep whatever status the Watching filter shows by default.
        runBlocking {
            repository.addShowToLibrary(71001)
            repository.addShowToLibrary(71002)
            repository.addShowToLibrary(71004)
            repository.updateShowTrackingStatus(71002, "COMPLETED")
            repository.addMovieToLibrary(81001)
        }
        open("Library")
        waitFor("Signal Fire")
        // Watching is the default filter.
        assertTrue(shown("Harbour Lights") && !shown("The Glass Orchard"))

        // Filter chips are matched by their exact text.
        compose.onNodeWithText("Completed").performClick()
        waitFor("The Glass Orchard")
        assertTrue(!shown("Harbour Lights"))

        compose.onNodeWithText("All").performClick()
        waitFor("Harbour Lights")
        // This is a lambda, so positions are read again after the sort changes, and each title is
        // ranked by its on-screen position through top().
        val order = { listOf("Harbour Lights", "Signal Fire", "The Glass Orchard").sortedBy { compose.onNodeWithText(it).top() } }
        // The default sort lists the three shows alphabetically.
        assertEquals(listOf("Harbour Lights", "Signal Fire", "The Glass Orchard"), order())
        compose.onNodeWithText("Recently Added").performClick()
        compose.waitForIdle()
        // Recently Added lists the shows newest first: 71004 (added last) first and 71001 (added
        // first) last.
        assertEquals(listOf("Signal Fire", "The Glass Orchard", "Harbour Lights"), order())

        // The movies tab label carries the count, which is one here from the single added movie.
        compose.onNodeWithText("Movies (1)").performClick()
        waitFor("Paper Comet")
    }

    @Test
    fun historyListsMarkedEpisodesDeletesOneAndClearsAll() {
        runBlocking {
            repository.addShowToLibrary(71002)
            // Marking season 1 of 71002 watched should put its four episodes into history under
            // the titles listed below.
            repository.markSeasonWatched(71002, 1)
        }
        open("More")
        open("Watch History")
        val titles = listOf("Graft", "Bloom", "Frost", "Harvest")
        titles.forEach { waitFor(it) }

        // Deleting the first entry removes it from stored history, not just from the screen, as
        // the repository count then confirms.
        compose.onAllNodesWithContentDescription("Delete entry")[0].performClick()
        compose.waitUntil(15_000) { titles.count { shown(it) } == 3 }
        assertEquals(3, runBlocking { repository.getWatchHistoryFlow().first().size })

        compose.onNodeWithContentDescription("Clear All").performClick()
        waitFor("No watch history")
        // Clear All empties the stored history and the screen shows its empty message.
        assertEquals(0, runBlocking { repository.getWatchHistoryFlow().first().size })
    }

    @Test
    fun statisticsCountMarksMadeElsewhereOnReturningToTheTab() {
        // Statistics starts at zero because the library was cleared.
        open("More")
        open("Statistics")
        waitFor("Episodes watched")
        // Both matchers apply to one node, so the label and its value must sit in the same merged
        // stat item.
        compose.onNode(hasText("Episodes watched") and hasText("0")).assertExists()

        // Marked while another tab shows; the bar then restores the saved Statistics screen.
        open("Home")
        runBlocking {
            repository.addShowToLibrary(71002)
            repository.addShowToLibrary(71004)
            repository.markSeasonWatched(71002, 1)
            repository.updateShowTrackingStatus(71002, "COMPLETED")
            repository.addMovieToLibrary(81001)
            // The movie counts as watched through its WATCHED status, and show 71002 counts as
            // completed through its COMPLETED status.
            repository.updateMovieTrackingStatus(81001, "WATCHED")
        }
        // Returning through More must show counts recomputed from the marks made while Home was
        // displayed.
        open("More")
        // 4 episodes and 1 movie watched: 4 x 45 + 120 minutes; one show watching, one completed.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Episodes watched") and hasText("4")).fetchSemanticsNodes().isNotEmpty() }
        listOf("Movies watched" to "1", "Time watched" to "5h 0m", "Shows watching" to "1", "Shows completed" to "1")
            .forEach { (label, value) -> compose.onNode(hasText(label) and hasText(value)).assertExists() }
    }
}
