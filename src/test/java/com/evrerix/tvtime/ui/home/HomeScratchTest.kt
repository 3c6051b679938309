package com.evrerix.tvtime.ui.home

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.evrerix.tvtime.AppTestRunner
import com.evrerix.tvtime.MainActivity
import com.evrerix.tvtime.TvTimeApplication
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeScratchTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private val repository get() = TvTimeApplication.instance.mediaRepository
    private fun dump(tag: String) {
        repeat(10) { compose.waitForIdle(); Thread.sleep(200) }
        println("DUMP $tag: " + compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.joinToString(" | ") { it.text })
    }
    @Test fun scratch() {
        dump("start")
        runBlocking { repository.addShowToLibrary(71001) }
        runBlocking { repository.episodeDao.getEpisodesForShowSync(71001).forEach { println("EP ${it.id} S${it.seasonNumber}E${it.episodeNumber} ${it.airDate} ${it.isWatched}") } }
        println("UPC " + runBlocking { repository.getUpcomingEpisodesSync() })
        compose.onNodeWithContentDescription("Refresh").performClick()
        dump("refreshed")
        compose.onNodeWithText("Discover").performClick()
        dump("discover")
        val movie = runBlocking { repository.getTopRatedMovies() }.first()
        compose.onAllNodesWithText(movie.title).onFirst().performClick()
        dump("movie")
    }
}
