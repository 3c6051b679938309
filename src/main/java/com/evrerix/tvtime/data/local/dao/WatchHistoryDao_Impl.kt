/*
 * Stores and reads WatchHistoryEntity rows in watch_history. insertHistory goes through a single
 * insert adapter inside a write transaction. The two list queries are Flows that re-run after each
 * change to the table. Both delete methods run raw DELETE statements and report how many rows
 * went. All reads share one row reader, so the SELECT results must carry the adapter's column
 * names.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of WatchHistoryDao on `watch_history`, newest entry first.
 */
@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "RedundantUnitReturnType")
public class WatchHistoryDao_Impl(
  __db: RoomDatabase,
) : WatchHistoryDao {
  /**
   * Database whose connections each method borrows.
   */
  private val __db: RoomDatabase

  /**
   * The only adapter here: there is no update, and removals use raw SQL.
   */
  private val __insertAdapterOfWatchHistoryEntity: EntityInsertAdapter<WatchHistoryEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfWatchHistoryEntity = object : EntityInsertAdapter<WatchHistoryEntity>() {
      // nullif(?, 0) turns the default id 0 into NULL, so AUTOINCREMENT assigns a new id; any
      // other id replaces the entry that has it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `watch_history` (`id`,`mediaType`,`showId`,`movieId`,`seasonNumber`,`episodeNumber`,`title`,`subTitle`,`posterPath`,`watchedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WatchHistoryEntity) {
        // entity.id is already a Long, so it needs no widening, unlike the Int columns below.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.mediaType)
        // Each nullable Int binds as SQL NULL, not 0, so a missing show, movie, season or episode
        // value stays distinct from zero.
        val _tmpShowId: Int? = entity.showId
        if (_tmpShowId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpShowId.toLong())
        }
        val _tmpMovieId: Int? = entity.movieId
        if (_tmpMovieId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpMovieId.toLong())
        }
        val _tmpSeasonNumber: Int? = entity.seasonNumber
        if (_tmpSeasonNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpSeasonNumber.toLong())
        }
        val _tmpEpisodeNumber: Int? = entity.episodeNumber
        if (_tmpEpisodeNumber == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpEpisodeNumber.toLong())
        }
        statement.bindText(7, entity.title)
        val _tmpSubTitle: String? = entity.subTitle
        if (_tmpSubTitle == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSubTitle)
        }
        val _tmpPosterPath: String? = entity.posterPath
        if (_tmpPosterPath == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPosterPath)
        }
        statement.bindLong(10, entity.watchedAt)
      }
    }
  }

  /**
   * Write transaction; the change re-runs both Flows below. The id the insert assigns is not
   * returned.
   */
  public override suspend fun insertHistory(entry: WatchHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWatchHistoryEntity.insert(_connection, entry)
  }

  /**
   * Newest watchedAt first; entries with equal watchedAt come back in no fixed order.
   */
  public override fun getAllHistory(): Flow<List<WatchHistoryEntity>> {
    val _sql: String = "SELECT * FROM watch_history ORDER BY watchedAt DESC"
    return createFlow(__db, false, arrayOf("watch_history")) { _connection ->
      _connection.prepare(_sql).use { _stmt -> __readWatchHistoryEntities(_stmt) }
    }
  }

  /**
   * Rows whose showId is NULL never match, since NULL = ? is not true in SQL; no match emits an
   * empty list.
   */
  public override fun getHistoryByShow(showId: Int): Flow<List<WatchHistoryEntity>> {
    val _sql: String = "SELECT * FROM watch_history WHERE showId = ? ORDER BY watchedAt DESC"
    return createFlow(__db, false, arrayOf("watch_history")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, showId.toLong())
        __readWatchHistoryEntities(_stmt)
      }
    }
  }

  /**
   * Returns the number of rows the DELETE removed: 1 when the id existed, 0 when it did not.
   */
  public override suspend fun deleteHistoryEntry(id: Long): Int {
    val _sql: String = "DELETE FROM watch_history WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, id)
        // The DELETE must be stepped before the count is read, or the count would reflect an
        // earlier statement on this connection.
        _stmt.step()
        getTotalChangedRows(_connection)
      }
    }
  }

  /**
   * Empties the table and returns how many entries were removed: 12 rows present gives 12, and an
   * empty table gives 0.
   */
  public override suspend fun clearAllHistory(): Int {
    val _sql: String = "DELETE FROM watch_history"
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.step()
        getTotalChangedRows(_connection)
      }
    }
  }

  /**
   * Steps through every row of a `SELECT *` on watch_history; nullable columns read back as null.
   */
  private fun __readWatchHistoryEntities(_stmt: SQLiteStatement): List<WatchHistoryEntity> {
    // Columns are located by name once per query; a missing column throws.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
    val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
    val _columnIndexOfMovieId: Int = getColumnIndexOrThrow(_stmt, "movieId")
    val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
    val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfSubTitle: Int = getColumnIndexOrThrow(_stmt, "subTitle")
    val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
    val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
    val _result: MutableList<WatchHistoryEntity> = mutableListOf()
    while (_stmt.step()) {
      // NULL columns come back as null, not as 0 or empty text; id stays a Long while the other
      // integers are narrowed to Int.
      _result.add(WatchHistoryEntity(
          id = _stmt.getLong(_columnIndexOfId),
          mediaType = _stmt.getText(_columnIndexOfMediaType),
          showId = if (_stmt.isNull(_columnIndexOfShowId)) null else _stmt.getLong(_columnIndexOfShowId).toInt(),
          movieId = if (_stmt.isNull(_columnIndexOfMovieId)) null else _stmt.getLong(_columnIndexOfMovieId).toInt(),
          seasonNumber = if (_stmt.isNull(_columnIndexOfSeasonNumber)) null else _stmt.getLong(_columnIndexOfSeasonNumber).toInt(),
          episodeNumber = if (_stmt.isNull(_columnIndexOfEpisodeNumber)) null else _stmt.getLong(_columnIndexOfEpisodeNumber).toInt(),
          title = _stmt.getText(_columnIndexOfTitle),
          subTitle = if (_stmt.isNull(_columnIndexOfSubTitle)) null else _stmt.getText(_columnIndexOfSubTitle),
          posterPath = if (_stmt.isNull(_columnIndexOfPosterPath)) null else _stmt.getText(_columnIndexOfPosterPath),
          watchedAt = _stmt.getLong(_columnIndexOfWatchedAt),
      ))
    }
    return _result
  }

  public companion object {
    /**
     * No type converters are needed for these columns.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
