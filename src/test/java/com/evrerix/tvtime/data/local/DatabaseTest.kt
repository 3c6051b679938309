/*
 * Checks the Room DAOs on the app's own database, which each access reaches through
 * AppDatabase.getInstance. One test covers a movie's insert, newest-first listing, update and
 * delete. The other covers watch-history ids assigned on insert, replacement by id, delete counts
 * and id growth after a delete. Both use their own high ids, so rows already in the database do
 * not disturb the checks.
 */
package com.evrerix.tvtime.data.local

import com.evrerix.tvtime.AppTestRunner
import androidx.test.core.app.ApplicationProvider
import com.evrerix.tvtime.data.local.database.AppDatabase
import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The database the app opens through AppDatabase.getInstance, and the DAOs written for it. Ids are
 * chosen apart from the stand-in catalogue's, since the app shares the same database.
 */
@RunWith(AppTestRunner::class)
class DatabaseTest {
    private val db get() = AppDatabase.getInstance(ApplicationProvider.getApplicationContext())

    @Test
    fun moviesAreListedNewestFirstUpdatedAndDeleted() = runBlocking {
        val dao = db.movieDao()
        // Every field but id and added time is fixed, so the two movies differ only where the test
        // sets them.
        fun movie(id: Int, addedAt: Long) = TrackedMovieEntity(id, "Movie $id", "", null, null, "2020-01-01", 100,
            "Drama", 7.5, "Released", "PLANNED", null, addedAt = addedAt)
        val older = movie(99901, 1_000)
        val newer = movie(99902, 2_000)
        dao.insertMovie(older)
        dao.insertMovie(newer)
        // The filter keeps only this test's ids, and the one added at 2,000 must come before the
        // one added at 1,000.
        assertEquals(listOf(99902, 99901), dao.getAllTrackedMoviesSync().map { it.id }.filter { it > 99900 })

        val watched = older.copy(trackingStatus = "WATCHED", watchedDate = 5_000, posterPath = "/p.jpg")
        dao.updateMovie(watched)
        // Comparing the whole entity proves that every changed field was written, not only the
        // status.
        assertEquals(watched, dao.getMovieById(99901).first())

        dao.deleteMovie(watched)
        assertNull(dao.getMovieByIdSync(99901))
        assertEquals(newer, dao.getMovieByIdSync(99902))
    }

    @Test
    fun historyEntriesWithIdZeroGetNewIdsThatAreNeverReused() = runBlocking {
        val dao = db.watchHistoryDao()
        fun entry(title: String, at: Long) = WatchHistoryEntity(mediaType = "Episode", showId = 99901, movieId = null,
            seasonNumber = 1, episodeNumber = 2, title = title, subTitle = null, posterPath = null, watchedAt = at)
        // Reads the first emitted history of show 99901, newest watch first, as the checks below
        // expect.
        suspend fun mine() = dao.getHistoryByShow(99901).first()
        dao.insertHistory(entry("first", 1_000))
        dao.insertHistory(entry("second", 2_000))
        val (second, first) = mine()
        assertEquals(listOf("second", "first"), listOf(second.title, first.title))
        assertTrue(second.id > first.id)

        // Inserting with an existing id replaces that row in place, so the list still holds two
        // entries.
        dao.insertHistory(second.copy(title = "renamed"))
        assertEquals(listOf(second.copy(title = "renamed"), first), mine())

        // The delete returns the number of rows removed: 1 the first time and 0 once the row is
        // gone.
        assertEquals(1, dao.deleteHistoryEntry(second.id))
        assertEquals(0, dao.deleteHistoryEntry(second.id))
        dao.insertHistory(entry("third", 3_000))
        // The new entry's id exceeds the deleted one's, so the freed id was not handed out again.
        assertTrue(mine().first().id > second.id)
    }
}
