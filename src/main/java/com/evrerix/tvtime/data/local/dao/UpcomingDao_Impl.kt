/*
 * Caches upcoming episodes in the cached_upcoming_episodes table and reads them back through Room.
 * The constructor builds one insert adapter that insertUpcomingEpisodes reuses for every write.
 * Each read prepares a statement, looks up column positions by name, steps through the rows to
 * build entities in that order, and closes the statement in a finally block. The Flow reads run
 * again whenever Room marks the table as changed, while getUpcomingEpisodesSync reads once. Both
 * deletes run inside a transaction and return how many rows they removed.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class UpcomingDao_Impl(
  __db: RoomDatabase,
) : UpcomingDao {
  /**
   * Shared database handle: every read, write and delete in this class runs through it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for each batch. Because the SQL is INSERT OR REPLACE, a row that
   * conflicts on a unique or primary key replaces the stored row instead of failing.
   */
  private val __insertAdapterOfCachedUpcomingEpisodeEntity:
      EntityInsertAdapter<CachedUpcomingEpisodeEntity>
  /**
   * Both vals must be assigned here, before any DAO method can run.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfCachedUpcomingEpisodeEntity = object :
        EntityInsertAdapter<CachedUpcomingEpisodeEntity>() {
      // The eleven placeholders are filled by position in bind below, so the column list here and
      // the indices there must change together.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_upcoming_episodes` (`episodeId`,`showId`,`showTitle`,`showPosterPath`,`seasonNumber`,`episodeNumber`,`episodeTitle`,`airDate`,`airTime`,`stillPath`,`overview`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Int fields are widened to Long because SQLite binds integers as 64-bit values. Nullable
      // fields get an explicit NULL, so every placeholder has a value for each entity.
      protected override fun bind(statement: SQLiteStatement, entity: CachedUpcomingEpisodeEntity) {
        statement.bindLong(1, entity.episodeId.toLong())
        statement.bindLong(2, entity.showId.toLong())
        statement.bindText(3, entity.showTitle)
        val _tmpShowPosterPath: String? = entity.showPosterPath
        if (_tmpShowPosterPath == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpShowPosterPath)
        }
        statement.bindLong(5, entity.seasonNumber.toLong())
        statement.bindLong(6, entity.episodeNumber.toLong())
        statement.bindText(7, entity.episodeTitle)
        statement.bindText(8, entity.airDate)
        val _tmpAirTime: String? = entity.airTime
        if (_tmpAirTime == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAirTime)
        }
        val _tmpStillPath: String? = entity.stillPath
        if (_tmpStillPath == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpStillPath)
        }
        val _tmpOverview: String? = entity.overview
        if (_tmpOverview == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpOverview)
        }
      }
    }
  }

  /**
   * isReadOnly is false and inTransaction is true, so the whole list is written in one transaction
   * and a failing row rolls back the batch. An empty list writes nothing.
   */
  public override suspend fun insertUpcomingEpisodes(episodes: List<CachedUpcomingEpisodeEntity>):
      Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedUpcomingEpisodeEntity.insert(_connection, episodes)
  }

  /**
   * Observes the table. Rows are sorted by airDate, then airTime, and SQLite sorts NULL before any
   * text. For two rows with the same airDate, a row with no airTime comes before one with any
   * time.
   */
  public override fun getUpcomingEpisodes(): Flow<List<CachedUpcomingEpisodeEntity>> {
    val _sql: String =
        "SELECT * FROM cached_upcoming_episodes ORDER BY airDate ASC, airTime ASC"
    return createFlow(__db, false, arrayOf("cached_upcoming_episodes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SELECT * returns columns in table order, so each index is looked up by name. The lookup
        // throws if a column is missing from the result.
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfShowTitle: Int = getColumnIndexOrThrow(_stmt, "showTitle")
        val _columnIndexOfShowPosterPath: Int = getColumnIndexOrThrow(_stmt, "showPosterPath")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfEpisodeTitle: Int = getColumnIndexOrThrow(_stmt, "episodeTitle")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfAirTime: Int = getColumnIndexOrThrow(_stmt, "airTime")
        val _columnIndexOfStillPath: Int = getColumnIndexOrThrow(_stmt, "stillPath")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _result: MutableList<CachedUpcomingEpisodeEntity> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list rather
        // than null.
        while (_stmt.step()) {
          val _item: CachedUpcomingEpisodeEntity
          val _tmpEpisodeId: Int
          // SQLite returns integers as Long, and they are narrowed to Int to match the entity
          // fields.
          _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          val _tmpShowId: Int
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpShowTitle: String
          // Read without an isNull check because the entity field is a non-nullable String.
          _tmpShowTitle = _stmt.getText(_columnIndexOfShowTitle)
          // Nullable columns are checked with isNull first, so an SQL NULL becomes a Kotlin null
          // instead of text.
          val _tmpShowPosterPath: String?
          if (_stmt.isNull(_columnIndexOfShowPosterPath)) {
            _tmpShowPosterPath = null
          } else {
            _tmpShowPosterPath = _stmt.getText(_columnIndexOfShowPosterPath)
          }
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisodeNumber: Int
          _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpEpisodeTitle: String
          _tmpEpisodeTitle = _stmt.getText(_columnIndexOfEpisodeTitle)
          val _tmpAirDate: String
          _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          val _tmpAirTime: String?
          if (_stmt.isNull(_columnIndexOfAirTime)) {
            _tmpAirTime = null
          } else {
            _tmpAirTime = _stmt.getText(_columnIndexOfAirTime)
          }
          val _tmpStillPath: String?
          if (_stmt.isNull(_columnIndexOfStillPath)) {
            _tmpStillPath = null
          } else {
            _tmpStillPath = _stmt.getText(_columnIndexOfStillPath)
          }
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          _item =
              CachedUpcomingEpisodeEntity(_tmpEpisodeId,_tmpShowId,_tmpShowTitle,_tmpShowPosterPath,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpEpisodeTitle,_tmpAirDate,_tmpAirTime,_tmpStillPath,_tmpOverview)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even if reading a row throws, so the prepared statement is never left open.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a single snapshot, sorted the same way as getUpcomingEpisodes, and does not react to
   * later writes. isReadOnly is true and no transaction is opened.
   */
  public override suspend fun getUpcomingEpisodesSync(): List<CachedUpcomingEpisodeEntity> {
    val _sql: String =
        "SELECT * FROM cached_upcoming_episodes ORDER BY airDate ASC, airTime ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfShowTitle: Int = getColumnIndexOrThrow(_stmt, "showTitle")
        val _columnIndexOfShowPosterPath: Int = getColumnIndexOrThrow(_stmt, "showPosterPath")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfEpisodeTitle: Int = getColumnIndexOrThrow(_stmt, "episodeTitle")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfAirTime: Int = getColumnIndexOrThrow(_stmt, "airTime")
        val _columnIndexOfStillPath: Int = getColumnIndexOrThrow(_stmt, "stillPath")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _result: MutableList<CachedUpcomingEpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedUpcomingEpisodeEntity
          val _tmpEpisodeId: Int
          _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          val _tmpShowId: Int
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpShowTitle: String
          _tmpShowTitle = _stmt.getText(_columnIndexOfShowTitle)
          val _tmpShowPosterPath: String?
          if (_stmt.isNull(_columnIndexOfShowPosterPath)) {
            _tmpShowPosterPath = null
          } else {
            _tmpShowPosterPath = _stmt.getText(_columnIndexOfShowPosterPath)
          }
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisodeNumber: Int
          _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpEpisodeTitle: String
          _tmpEpisodeTitle = _stmt.getText(_columnIndexOfEpisodeTitle)
          val _tmpAirDate: String
          _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          val _tmpAirTime: String?
          if (_stmt.isNull(_columnIndexOfAirTime)) {
            _tmpAirTime = null
          } else {
            _tmpAirTime = _stmt.getText(_columnIndexOfAirTime)
          }
          val _tmpStillPath: String?
          if (_stmt.isNull(_columnIndexOfStillPath)) {
            _tmpStillPath = null
          } else {
            _tmpStillPath = _stmt.getText(_columnIndexOfStillPath)
          }
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          _item =
              CachedUpcomingEpisodeEntity(_tmpEpisodeId,_tmpShowId,_tmpShowTitle,_tmpShowPosterPath,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpEpisodeTitle,_tmpAirDate,_tmpAirTime,_tmpStillPath,_tmpOverview)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Both bounds are inclusive, and airDate is compared as text. The order is correct only if
   * stored and passed strings use a format whose text order matches date order, such as
   * zero-padded year-month-day. If startDate sorts after endDate, the list is empty.
   */
  public override fun getUpcomingForDateRange(startDate: String, endDate: String): Flow<List<CachedUpcomingEpisodeEntity>> {
    val _sql: String =
        "SELECT * FROM cached_upcoming_episodes WHERE airDate >= ? AND airDate <= ? ORDER BY airDate ASC, airTime ASC"
    return createFlow(__db, false, arrayOf("cached_upcoming_episodes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Index 1 takes startDate and index 2 takes endDate, matching the order of the two
        // placeholders. Both are bound before the first step.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindText(_argIndex, endDate)
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfShowTitle: Int = getColumnIndexOrThrow(_stmt, "showTitle")
        val _columnIndexOfShowPosterPath: Int = getColumnIndexOrThrow(_stmt, "showPosterPath")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfEpisodeTitle: Int = getColumnIndexOrThrow(_stmt, "episodeTitle")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfAirTime: Int = getColumnIndexOrThrow(_stmt, "airTime")
        val _columnIndexOfStillPath: Int = getColumnIndexOrThrow(_stmt, "stillPath")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _result: MutableList<CachedUpcomingEpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedUpcomingEpisodeEntity
          val _tmpEpisodeId: Int
          _tmpEpisodeId = _stmt.getLong(_columnIndexOfEpisodeId).toInt()
          val _tmpShowId: Int
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpShowTitle: String
          _tmpShowTitle = _stmt.getText(_columnIndexOfShowTitle)
          val _tmpShowPosterPath: String?
          if (_stmt.isNull(_columnIndexOfShowPosterPath)) {
            _tmpShowPosterPath = null
          } else {
            _tmpShowPosterPath = _stmt.getText(_columnIndexOfShowPosterPath)
          }
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisodeNumber: Int
          _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpEpisodeTitle: String
          _tmpEpisodeTitle = _stmt.getText(_columnIndexOfEpisodeTitle)
          val _tmpAirDate: String
          _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          val _tmpAirTime: String?
          if (_stmt.isNull(_columnIndexOfAirTime)) {
            _tmpAirTime = null
          } else {
            _tmpAirTime = _stmt.getText(_columnIndexOfAirTime)
          }
          val _tmpStillPath: String?
          if (_stmt.isNull(_columnIndexOfStillPath)) {
            _tmpStillPath = null
          } else {
            _tmpStillPath = _stmt.getText(_columnIndexOfStillPath)
          }
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          _item =
              CachedUpcomingEpisodeEntity(_tmpEpisodeId,_tmpShowId,_tmpShowTitle,_tmpShowPosterPath,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpEpisodeTitle,_tmpAirDate,_tmpAirTime,_tmpStillPath,_tmpOverview)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the whole table in a transaction and returns the number of rows deleted, which is 0 if
   * the table was already empty. The write invalidates the table, so active Flow readers re-query.
   */
  public override suspend fun deleteAllUpcoming(): Int {
    val _sql: String = "DELETE FROM cached_upcoming_episodes"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE; there are no result rows to read.
        _stmt.step()
        // Reports the rows changed by the statement just stepped on this connection, which becomes
        // the method's return value.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  // Removes cached episodes of the "Power: Origins" and "Power: Legacy" shows
  public override suspend fun purgePowerFromCache(): Int {
    // The % on both sides lets each phrase match anywhere in showTitle. SQLite LIKE ignores case
    // for ASCII letters by default, so titles in a different case are also deleted. The count of
    // removed rows is returned, or 0 if none matched.
    val _sql: String =
        "DELETE FROM cached_upcoming_episodes WHERE showTitle LIKE '%Power: Origins%' OR showTitle LIKE '%Power: Legacy%'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every entity field is an Int or a String, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
