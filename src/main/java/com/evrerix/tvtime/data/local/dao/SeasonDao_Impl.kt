/*
 * Implements SeasonDao on Room's connection API. Season rows are written through one reusable
 * insert adapter. They are read back per show either as a flow that re-runs when the seasons table
 * changes or as a one-shot suspending query, and they are deleted per show. Every method borrows a
 * connection from the held RoomDatabase through performSuspending or createFlow, prepares its
 * statement on that connection and closes it in a finally block, so a failing read or bind still
 * releases it. Both read paths share the same SQL and column-to-field mapping, so a schema change
 * must be applied to both and to the adapter's column list.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.evrerix.tvtime.data.local.entity.SeasonEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "RedundantUnitReturnType")
public class SeasonDao_Impl(
  __db: RoomDatabase,
) : SeasonDao {
  /**
   * The database every query runs against; connections are taken from it per call, not kept here.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertSeasons call; its bind order must match the seven
   * placeholders of its INSERT statement.
   */
  private val __insertAdapterOfSeasonEntity: EntityInsertAdapter<SeasonEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfSeasonEntity = object : EntityInsertAdapter<SeasonEntity>() {
      // OR REPLACE means a season that clashes with an existing row on a primary-key or unique
      // constraint deletes that row and takes its place, so inserting a show's seasons again
      // refreshes them instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `seasons` (`showId`,`seasonNumber`,`name`,`overview`,`posterPath`,`airDate`,`episodeCount`) VALUES (?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list above: showId, seasonNumber, name,
      // overview, posterPath, airDate, episodeCount.
      protected override fun bind(statement: SQLiteStatement, entity: SeasonEntity) {
        statement.bindLong(1, entity.showId.toLong())
        statement.bindLong(2, entity.seasonNumber.toLong())
        statement.bindText(3, entity.name)
        // Nullable text columns get an explicit NULL bind, since bindText takes a non-null String.
        val _tmpOverview: String? = entity.overview
        if (_tmpOverview == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpOverview)
        }
        val _tmpPosterPath: String? = entity.posterPath
        if (_tmpPosterPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPosterPath)
        }
        val _tmpAirDate: String? = entity.airDate
        if (_tmpAirDate == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpAirDate)
        }
        statement.bindLong(7, entity.episodeCount.toLong())
      }
    }
  }

  /**
   * Runs as a writable call inside a transaction, so a list of several seasons is stored
   * all-or-nothing; a constraint failure on any row rolls back the rows before it.
   */
  public override suspend fun insertSeasons(seasons: List<SeasonEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSeasonEntity.insert(_connection, seasons)
  }

  /**
   * The flow watches the seasons table only: any write there, for any show, makes it re-run the
   * query and emit a fresh list, which may equal the last one.
   */
  public override fun getSeasonsForShow(showId: Int): Flow<List<SeasonEntity>> {
    val _sql: String = "SELECT * FROM seasons WHERE showId = ? ORDER BY seasonNumber ASC"
    return createFlow(__db, false, arrayOf("seasons")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        // Column positions are looked up once per run, before stepping rows; a missing column
        // throws here rather than inside the loop.
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfEpisodeCount: Int = getColumnIndexOrThrow(_stmt, "episodeCount")
        val _result: MutableList<SeasonEntity> = mutableListOf()
        // Each step advances one row; a show with no seasons yields an empty list, not null.
        while (_stmt.step()) {
          val _item: SeasonEntity
          val _tmpShowId: Int
          // SQLite integers come back as Long and are narrowed with toInt, which keeps only the
          // low 32 bits, so a stored 4294967297 would read as 1.
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          val _tmpPosterPath: String?
          if (_stmt.isNull(_columnIndexOfPosterPath)) {
            _tmpPosterPath = null
          } else {
            _tmpPosterPath = _stmt.getText(_columnIndexOfPosterPath)
          }
          val _tmpAirDate: String?
          if (_stmt.isNull(_columnIndexOfAirDate)) {
            _tmpAirDate = null
          } else {
            _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          }
          val _tmpEpisodeCount: Int
          _tmpEpisodeCount = _stmt.getLong(_columnIndexOfEpisodeCount).toInt()
          _item = SeasonEntity(_tmpShowId,_tmpSeasonNumber,_tmpName,_tmpOverview,_tmpPosterPath,_tmpAirDate,_tmpEpisodeCount)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and mapping as getSeasonsForShow, but read once on a read-only connection without a
   * transaction and returned directly.
   */
  public override suspend fun getSeasonsForShowSync(showId: Int): List<SeasonEntity> {
    val _sql: String = "SELECT * FROM seasons WHERE showId = ? ORDER BY seasonNumber ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfEpisodeCount: Int = getColumnIndexOrThrow(_stmt, "episodeCount")
        val _result: MutableList<SeasonEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SeasonEntity
          val _tmpShowId: Int
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          val _tmpPosterPath: String?
          if (_stmt.isNull(_columnIndexOfPosterPath)) {
            _tmpPosterPath = null
          } else {
            _tmpPosterPath = _stmt.getText(_columnIndexOfPosterPath)
          }
          val _tmpAirDate: String?
          if (_stmt.isNull(_columnIndexOfAirDate)) {
            _tmpAirDate = null
          } else {
            _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          }
          val _tmpEpisodeCount: Int
          _tmpEpisodeCount = _stmt.getLong(_columnIndexOfEpisodeCount).toInt()
          _item = SeasonEntity(_tmpShowId,_tmpSeasonNumber,_tmpName,_tmpOverview,_tmpPosterPath,_tmpAirDate,_tmpEpisodeCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every season of the given show in a transaction and returns how many rows went; an
   * unknown showId returns 0.
   */
  public override suspend fun deleteSeasonsForShow(showId: Int): Int {
    val _sql: String = "DELETE FROM seasons WHERE showId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        // A DELETE produces no rows, so a single step runs it to completion.
        _stmt.step()
        // Reads the change count of the statement just run on this same connection, so it must
        // come after step and before the connection is released.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, as every column maps to an Int or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
