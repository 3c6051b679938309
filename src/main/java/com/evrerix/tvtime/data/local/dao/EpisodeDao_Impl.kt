/*
 * Stores and reads episode rows in the SQLite `episodes` table through Room's connection API,
 * turning each row into an EpisodeEntity and back. Two statement adapters built in init bind an
 * entity's thirteen columns by position, one for upserts and one for updates keyed by id. Every
 * suspend write runs through performSuspending as a read-write transaction, and one-shot reads run
 * read-only outside a transaction. The Flow reads are registered on the `episodes` table, so any
 * write made here through the same database makes them query again and emit a fresh list. The bulk
 * watched-state updates filter on season and air date in SQL and return how many rows their
 * statement changed.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.evrerix.tvtime.data.local.entity.EpisodeEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class EpisodeDao_Impl(
  __db: RoomDatabase,
) : EpisodeDao {
  /**
   * Database that every call in this class opens its connection from; Flow reads also use it to
   * watch the `episodes` table for changes.
   */
  private val __db: RoomDatabase

  /**
   * Upsert adapter: with INSERT OR REPLACE, a row that clashes on a key or unique constraint is
   * deleted and written again, so its isWatched and watchedAt become whatever the incoming entity
   * carries.
   */
  private val __insertAdapterOfEpisodeEntity: EntityInsertAdapter<EpisodeEntity>

  /**
   * Update adapter keyed by the id column; an entity whose id has no row changes nothing, and a
   * constraint clash aborts the statement with an exception instead of replacing anything.
   */
  private val __updateAdapterOfEpisodeEntity: EntityDeleteOrUpdateAdapter<EpisodeEntity>

  init {
    this.__db = __db
    // Placeholder positions 1 to 13 in bind must follow the column order written in the INSERT
    // text; adding or reordering a column means changing both together.
    this.__insertAdapterOfEpisodeEntity = object : EntityInsertAdapter<EpisodeEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `episodes` (`id`,`showId`,`seasonNumber`,`episodeNumber`,`title`,`overview`,`stillPath`,`airDate`,`airTime`,`runtime`,`voteAverage`,`isWatched`,`watchedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds non-null columns directly, while the four nullable text columns and watchedAt get an
      // explicit bindNull so that SQL NULL, not an empty value, is stored.
      protected override fun bind(statement: SQLiteStatement, entity: EpisodeEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.showId.toLong())
        statement.bindLong(3, entity.seasonNumber.toLong())
        statement.bindLong(4, entity.episodeNumber.toLong())
        statement.bindText(5, entity.title)
        // The value is copied into a local so the null check and the bind see the same reference.
        val _tmpOverview: String? = entity.overview
        if (_tmpOverview == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpOverview)
        }
        val _tmpStillPath: String? = entity.stillPath
        if (_tmpStillPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpStillPath)
        }
        val _tmpAirDate: String? = entity.airDate
        if (_tmpAirDate == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpAirDate)
        }
        val _tmpAirTime: String? = entity.airTime
        if (_tmpAirTime == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAirTime)
        }
        statement.bindLong(10, entity.runtime.toLong())
        statement.bindDouble(11, entity.voteAverage)
        // The boolean is kept as an INTEGER, 1 for watched and 0 for not, which is what the
        // `isWatched = 0` and `isWatched = 1` filters in the queries below rely on.
        val _tmp: Int = if (entity.isWatched) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        val _tmpWatchedAt: Long? = entity.watchedAt
        if (_tmpWatchedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpWatchedAt)
        }
      }
    }
    this.__updateAdapterOfEpisodeEntity = object : EntityDeleteOrUpdateAdapter<EpisodeEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `episodes` SET `id` = ?,`showId` = ?,`seasonNumber` = ?,`episodeNumber` = ?,`title` = ?,`overview` = ?,`stillPath` = ?,`airDate` = ?,`airTime` = ?,`runtime` = ?,`voteAverage` = ?,`isWatched` = ?,`watchedAt` = ? WHERE `id` = ?"

      // Binds the same thirteen SET values as the insert adapter, then the id a second time for
      // the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: EpisodeEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.showId.toLong())
        statement.bindLong(3, entity.seasonNumber.toLong())
        statement.bindLong(4, entity.episodeNumber.toLong())
        statement.bindText(5, entity.title)
        val _tmpOverview: String? = entity.overview
        if (_tmpOverview == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpOverview)
        }
        val _tmpStillPath: String? = entity.stillPath
        if (_tmpStillPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpStillPath)
        }
        val _tmpAirDate: String? = entity.airDate
        if (_tmpAirDate == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpAirDate)
        }
        val _tmpAirTime: String? = entity.airTime
        if (_tmpAirTime == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAirTime)
        }
        statement.bindLong(10, entity.runtime.toLong())
        statement.bindDouble(11, entity.voteAverage)
        val _tmp: Int = if (entity.isWatched) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        val _tmpWatchedAt: Long? = entity.watchedAt
        if (_tmpWatchedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpWatchedAt)
        }
        // Position 14 is the WHERE id, so the row is found by the entity's own id, and the SET
        // `id` = ? in position 1 writes that same value back unchanged.
        statement.bindLong(14, entity.id.toLong())
      }
    }
  }

  /**
   * Writes the whole list inside one transaction, so an exception thrown partway through
   * propagates out of this call and the transaction is not committed; an empty list writes
   * nothing.
   */
  public override suspend fun insertEpisodes(episodes: List<EpisodeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEpisodeEntity.insert(_connection, episodes)
  }

  /**
   * Upserts a single entity, with the same replace behaviour as the list version.
   */
  public override suspend fun insertEpisode(episode: EpisodeEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEpisodeEntity.insert(_connection, episode)
  }

  /**
   * The count of updated rows from handle is dropped, so a caller cannot tell from this call
   * whether the id matched a row.
   */
  public override suspend fun updateEpisode(episode: EpisodeEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfEpisodeEntity.handle(_connection, episode)
  }

  /**
   * Returns every episode of one show, specials in season 0 included, ordered by season and then
   * episode: rows S2E1, S1E3 and S1E1 come out as S1E1, S1E3, S2E1.
   */
  public override fun getEpisodesForShow(showId: Int): Flow<List<EpisodeEntity>> {
    val _sql: String = "SELECT * FROM episodes WHERE showId = ? ORDER BY seasonNumber ASC, episodeNumber ASC"
    // createFlow runs the block when collected and again each time the `episodes` table is
    // invalidated, so the watched-state updates below make this list re-emit.
    return createFlow(__db, false, arrayOf("episodes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        // Column positions are resolved by name once per query instead of once per row; the lookup
        // throws if the result set lacks a column, for example after a schema change.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfStillPath: Int = getColumnIndexOrThrow(_stmt, "stillPath")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfAirTime: Int = getColumnIndexOrThrow(_stmt, "airTime")
        val _columnIndexOfRuntime: Int = getColumnIndexOrThrow(_stmt, "runtime")
        val _columnIndexOfVoteAverage: Int = getColumnIndexOrThrow(_stmt, "voteAverage")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
        // The list is filled in query order and returned as is, so with no matching rows the Flow
        // emits an empty list rather than null.
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EpisodeEntity
          val _tmpId: Int
          // INTEGER columns come back as Long and are narrowed with toInt, which keeps only the
          // low 32 bits of a value outside the Int range.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpShowId: Int
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisodeNumber: Int
          _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          val _tmpStillPath: String?
          if (_stmt.isNull(_columnIndexOfStillPath)) {
            _tmpStillPath = null
          } else {
            _tmpStillPath = _stmt.getText(_columnIndexOfStillPath)
          }
          val _tmpAirDate: String?
          if (_stmt.isNull(_columnIndexOfAirDate)) {
            _tmpAirDate = null
          } else {
            _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          }
          val _tmpAirTime: String?
          if (_stmt.isNull(_columnIndexOfAirTime)) {
            _tmpAirTime = null
          } else {
            _tmpAirTime = _stmt.getText(_columnIndexOfAirTime)
          }
          val _tmpRuntime: Int
          _tmpRuntime = _stmt.getLong(_columnIndexOfRuntime).toInt()
          val _tmpVoteAverage: Double
          _tmpVoteAverage = _stmt.getDouble(_columnIndexOfVoteAverage)
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          // Any nonzero stored value counts as watched, so 1 and, say, 2 both give true, and only
          // 0 gives false.
          _tmpIsWatched = _tmp != 0
          val _tmpWatchedAt: Long?
          if (_stmt.isNull(_columnIndexOfWatchedAt)) {
            _tmpWatchedAt = null
          } else {
            _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
          }
          // Constructor arguments are positional and must match EpisodeEntity's parameter order.
          _item = EpisodeEntity(_tmpId,_tmpShowId,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpTitle,_tmpOverview,_tmpStillPath,_tmpAirDate,_tmpAirTime,_tmpRuntime,_tmpVoteAverage,_tmpIsWatched,_tmpWatchedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally so that a failure while reading rows does not leave
        // it open on the connection.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot snapshot with the same SQL and ordering as getEpisodesForShow, run read-only and
   * outside a transaction; later writes do not update the returned list.
   */
  public override suspend fun getEpisodesForShowSync(showId: Int): List<EpisodeEntity> {
    val _sql: String = "SELECT * FROM episodes WHERE showId = ? ORDER BY seasonNumber ASC, episodeNumber ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfStillPath: Int = getColumnIndexOrThrow(_stmt, "stillPath")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfAirTime: Int = getColumnIndexOrThrow(_stmt, "airTime")
        val _columnIndexOfRuntime: Int = getColumnIndexOrThrow(_stmt, "runtime")
        val _columnIndexOfVoteAverage: Int = getColumnIndexOrThrow(_stmt, "voteAverage")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EpisodeEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpShowId: Int
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisodeNumber: Int
          _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          val _tmpStillPath: String?
          if (_stmt.isNull(_columnIndexOfStillPath)) {
            _tmpStillPath = null
          } else {
            _tmpStillPath = _stmt.getText(_columnIndexOfStillPath)
          }
          val _tmpAirDate: String?
          if (_stmt.isNull(_columnIndexOfAirDate)) {
            _tmpAirDate = null
          } else {
            _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          }
          val _tmpAirTime: String?
          if (_stmt.isNull(_columnIndexOfAirTime)) {
            _tmpAirTime = null
          } else {
            _tmpAirTime = _stmt.getText(_columnIndexOfAirTime)
          }
          val _tmpRuntime: Int
          _tmpRuntime = _stmt.getLong(_columnIndexOfRuntime).toInt()
          val _tmpVoteAverage: Double
          _tmpVoteAverage = _stmt.getDouble(_columnIndexOfVoteAverage)
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          _tmpIsWatched = _tmp != 0
          val _tmpWatchedAt: Long?
          if (_stmt.isNull(_columnIndexOfWatchedAt)) {
            _tmpWatchedAt = null
          } else {
            _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
          }
          _item = EpisodeEntity(_tmpId,_tmpShowId,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpTitle,_tmpOverview,_tmpStillPath,_tmpAirDate,_tmpAirTime,_tmpRuntime,_tmpVoteAverage,_tmpIsWatched,_tmpWatchedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as the show-wide Flow, limited to one season and ordered by episode number only;
   * it also re-emits on every change to the `episodes` table, even when the change touches a
   * different show.
   */
  public override fun getEpisodesForSeason(showId: Int, seasonNumber: Int): Flow<List<EpisodeEntity>> {
    val _sql: String = "SELECT * FROM episodes WHERE showId = ? AND seasonNumber = ? ORDER BY episodeNumber ASC"
    return createFlow(__db, false, arrayOf("episodes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        // Placeholders are numbered from 1 in the order they appear in the SQL: showId is first
        // and seasonNumber second.
        _argIndex = 2
        _stmt.bindLong(_argIndex, seasonNumber.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfStillPath: Int = getColumnIndexOrThrow(_stmt, "stillPath")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfAirTime: Int = getColumnIndexOrThrow(_stmt, "airTime")
        val _columnIndexOfRuntime: Int = getColumnIndexOrThrow(_stmt, "runtime")
        val _columnIndexOfVoteAverage: Int = getColumnIndexOrThrow(_stmt, "voteAverage")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EpisodeEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpShowId: Int
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisodeNumber: Int
          _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          val _tmpStillPath: String?
          if (_stmt.isNull(_columnIndexOfStillPath)) {
            _tmpStillPath = null
          } else {
            _tmpStillPath = _stmt.getText(_columnIndexOfStillPath)
          }
          val _tmpAirDate: String?
          if (_stmt.isNull(_columnIndexOfAirDate)) {
            _tmpAirDate = null
          } else {
            _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          }
          val _tmpAirTime: String?
          if (_stmt.isNull(_columnIndexOfAirTime)) {
            _tmpAirTime = null
          } else {
            _tmpAirTime = _stmt.getText(_columnIndexOfAirTime)
          }
          val _tmpRuntime: Int
          _tmpRuntime = _stmt.getLong(_columnIndexOfRuntime).toInt()
          val _tmpVoteAverage: Double
          _tmpVoteAverage = _stmt.getDouble(_columnIndexOfVoteAverage)
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          _tmpIsWatched = _tmp != 0
          val _tmpWatchedAt: Long?
          if (_stmt.isNull(_columnIndexOfWatchedAt)) {
            _tmpWatchedAt = null
          } else {
            _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
          }
          _item = EpisodeEntity(_tmpId,_tmpShowId,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpTitle,_tmpOverview,_tmpStillPath,_tmpAirDate,_tmpAirTime,_tmpRuntime,_tmpVoteAverage,_tmpIsWatched,_tmpWatchedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one episode by show, season and episode number and returns null when no row matches.
   */
  public override suspend fun getEpisode(
    showId: Int,
    seasonNumber: Int,
    episodeNumber: Int,
  ): EpisodeEntity? {
    // LIMIT 1 with no ORDER BY: if several rows share the same three numbers, SQLite decides which
    // one comes back.
    val _sql: String = "SELECT * FROM episodes WHERE showId = ? AND seasonNumber = ? AND episodeNumber = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, seasonNumber.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, episodeNumber.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfStillPath: Int = getColumnIndexOrThrow(_stmt, "stillPath")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfAirTime: Int = getColumnIndexOrThrow(_stmt, "airTime")
        val _columnIndexOfRuntime: Int = getColumnIndexOrThrow(_stmt, "runtime")
        val _columnIndexOfVoteAverage: Int = getColumnIndexOrThrow(_stmt, "voteAverage")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
        val _result: EpisodeEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpShowId: Int
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisodeNumber: Int
          _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          val _tmpStillPath: String?
          if (_stmt.isNull(_columnIndexOfStillPath)) {
            _tmpStillPath = null
          } else {
            _tmpStillPath = _stmt.getText(_columnIndexOfStillPath)
          }
          val _tmpAirDate: String?
          if (_stmt.isNull(_columnIndexOfAirDate)) {
            _tmpAirDate = null
          } else {
            _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          }
          val _tmpAirTime: String?
          if (_stmt.isNull(_columnIndexOfAirTime)) {
            _tmpAirTime = null
          } else {
            _tmpAirTime = _stmt.getText(_columnIndexOfAirTime)
          }
          val _tmpRuntime: Int
          _tmpRuntime = _stmt.getLong(_columnIndexOfRuntime).toInt()
          val _tmpVoteAverage: Double
          _tmpVoteAverage = _stmt.getDouble(_columnIndexOfVoteAverage)
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          _tmpIsWatched = _tmp != 0
          val _tmpWatchedAt: Long?
          if (_stmt.isNull(_columnIndexOfWatchedAt)) {
            _tmpWatchedAt = null
          } else {
            _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
          }
          _result = EpisodeEntity(_tmpId,_tmpShowId,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpTitle,_tmpOverview,_tmpStillPath,_tmpAirDate,_tmpAirTime,_tmpRuntime,_tmpVoteAverage,_tmpIsWatched,_tmpWatchedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Picks the first unwatched episode in season-then-episode order, ignoring season 0; with S1E1
   * watched, S1E2 unwatched and S0E1 unwatched it returns S1E2, and it returns null once every
   * regular-season episode is watched.
   */
  public override suspend fun getNextUnwatchedEpisodeForShow(showId: Int): EpisodeEntity? {
    // There is no air-date condition here, so an episode whose airDate is still ahead can be
    // returned.
    val _sql: String = "SELECT * FROM episodes WHERE showId = ? AND isWatched = 0 AND seasonNumber > 0 ORDER BY seasonNumber ASC, episodeNumber ASC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShowId: Int = getColumnIndexOrThrow(_stmt, "showId")
        val _columnIndexOfSeasonNumber: Int = getColumnIndexOrThrow(_stmt, "seasonNumber")
        val _columnIndexOfEpisodeNumber: Int = getColumnIndexOrThrow(_stmt, "episodeNumber")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
        val _columnIndexOfStillPath: Int = getColumnIndexOrThrow(_stmt, "stillPath")
        val _columnIndexOfAirDate: Int = getColumnIndexOrThrow(_stmt, "airDate")
        val _columnIndexOfAirTime: Int = getColumnIndexOrThrow(_stmt, "airTime")
        val _columnIndexOfRuntime: Int = getColumnIndexOrThrow(_stmt, "runtime")
        val _columnIndexOfVoteAverage: Int = getColumnIndexOrThrow(_stmt, "voteAverage")
        val _columnIndexOfIsWatched: Int = getColumnIndexOrThrow(_stmt, "isWatched")
        val _columnIndexOfWatchedAt: Int = getColumnIndexOrThrow(_stmt, "watchedAt")
        val _result: EpisodeEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpShowId: Int
          _tmpShowId = _stmt.getLong(_columnIndexOfShowId).toInt()
          val _tmpSeasonNumber: Int
          _tmpSeasonNumber = _stmt.getLong(_columnIndexOfSeasonNumber).toInt()
          val _tmpEpisodeNumber: Int
          _tmpEpisodeNumber = _stmt.getLong(_columnIndexOfEpisodeNumber).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpOverview: String?
          if (_stmt.isNull(_columnIndexOfOverview)) {
            _tmpOverview = null
          } else {
            _tmpOverview = _stmt.getText(_columnIndexOfOverview)
          }
          val _tmpStillPath: String?
          if (_stmt.isNull(_columnIndexOfStillPath)) {
            _tmpStillPath = null
          } else {
            _tmpStillPath = _stmt.getText(_columnIndexOfStillPath)
          }
          val _tmpAirDate: String?
          if (_stmt.isNull(_columnIndexOfAirDate)) {
            _tmpAirDate = null
          } else {
            _tmpAirDate = _stmt.getText(_columnIndexOfAirDate)
          }
          val _tmpAirTime: String?
          if (_stmt.isNull(_columnIndexOfAirTime)) {
            _tmpAirTime = null
          } else {
            _tmpAirTime = _stmt.getText(_columnIndexOfAirTime)
          }
          val _tmpRuntime: Int
          _tmpRuntime = _stmt.getLong(_columnIndexOfRuntime).toInt()
          val _tmpVoteAverage: Double
          _tmpVoteAverage = _stmt.getDouble(_columnIndexOfVoteAverage)
          val _tmpIsWatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWatched).toInt()
          _tmpIsWatched = _tmp != 0
          val _tmpWatchedAt: Long?
          if (_stmt.isNull(_columnIndexOfWatchedAt)) {
            _tmpWatchedAt = null
          } else {
            _tmpWatchedAt = _stmt.getLong(_columnIndexOfWatchedAt)
          }
          _result = EpisodeEntity(_tmpId,_tmpShowId,_tmpSeasonNumber,_tmpEpisodeNumber,_tmpTitle,_tmpOverview,_tmpStillPath,_tmpAirDate,_tmpAirTime,_tmpRuntime,_tmpVoteAverage,_tmpIsWatched,_tmpWatchedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets one episode's watched flag and timestamp by id and returns the number of rows changed, 0
   * when the id is absent and 1 when it is found.
   */
  public override suspend fun setEpisodeWatched(
    episodeId: Int,
    isWatched: Boolean,
    watchedAt: Long?,
  ): Int {
    val _sql: String = "UPDATE episodes SET isWatched = ?, watchedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isWatched) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        // A null watchedAt stores SQL NULL, which is how a caller clears the timestamp when
        // marking an episode unwatched.
        if (watchedAt == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, watchedAt)
        }
        _argIndex = 3
        _stmt.bindLong(_argIndex, episodeId.toLong())
        // An UPDATE yields no rows; a single step runs it to completion.
        _stmt.step()
        // The changed-row count is read on the same connection straight after step, so it reflects
        // this statement alone.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks as watched every regular-season episode up to and including the given one that has aired
   * by todayStr. For season 2, episode 3, that covers all of season 1 plus S2E1 to S2E3, with
   * unaired ones skipped; later episodes are left as they are.
   */
  public override suspend fun setPreviousEpisodesAiredWatched(
    showId: Int,
    seasonNumber: Int,
    episodeNumber: Int,
    todayStr: String,
    watchedAt: Long,
  ): Int {
    // airDate is compared to todayStr as text, which orders correctly only when both use the same
    // fixed-width format such as yyyy-MM-dd; a NULL or empty airDate is treated as already aired.
    val _sql: String =
        "UPDATE episodes SET isWatched = 1, watchedAt = ? WHERE showId = ? AND seasonNumber > 0 AND (seasonNumber < ? OR (seasonNumber = ? AND episodeNumber <= ?)) AND (airDate IS NULL OR airDate = '' OR airDate <= ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // watchedAt is also written to rows that were already watched, and those rows are included
        // in the returned count.
        _stmt.bindLong(_argIndex, watchedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, showId.toLong())
        _argIndex = 3
        // seasonNumber fills two placeholders, one in the strictly-earlier-season test and one in
        // the same-season test, so it is bound twice.
        _stmt.bindLong(_argIndex, seasonNumber.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, seasonNumber.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, episodeNumber.toLong())
        _argIndex = 6
        // todayStr is bound as text to match the text comparison against airDate.
        _stmt.bindText(_argIndex, todayStr)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks every aired episode of one season as watched; unlike the show-wide variant it has no
   * seasonNumber > 0 condition, so passing 0 marks aired specials.
   */
  public override suspend fun setSeasonAiredWatched(
    showId: Int,
    seasonNumber: Int,
    todayStr: String,
    watchedAt: Long,
  ): Int {
    // The same aired rule as above: NULL or empty airDate counts as aired, and otherwise the text
    // comparison against todayStr decides.
    val _sql: String = "UPDATE episodes SET isWatched = 1, watchedAt = ? WHERE showId = ? AND seasonNumber = ? AND (airDate IS NULL OR airDate = '' OR airDate <= ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, watchedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, showId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, seasonNumber.toLong())
        _argIndex = 4
        _stmt.bindText(_argIndex, todayStr)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the watched flag and timestamp for the whole season, whatever the air dates, and
   * returns the number of rows touched, already unwatched ones included.
   */
  public override suspend fun setSeasonUnwatched(showId: Int, seasonNumber: Int): Int {
    val _sql: String = "UPDATE episodes SET isWatched = 0, watchedAt = NULL WHERE showId = ? AND seasonNumber = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, seasonNumber.toLong())
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks every aired episode in every regular season of the show as watched; season 0 rows keep
   * their current state.
   */
  public override suspend fun setShowAiredWatched(
    showId: Int,
    todayStr: String,
    watchedAt: Long,
  ): Int {
    // The seasonNumber > 0 condition here matches setShowUnwatched, so marking and clearing a
    // whole show both leave specials alone.
    val _sql: String = "UPDATE episodes SET isWatched = 1, watchedAt = ? WHERE showId = ? AND seasonNumber > 0 AND (airDate IS NULL OR airDate = '' OR airDate <= ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, watchedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, showId.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, todayStr)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Resets every regular-season episode of the show to unwatched with a NULL timestamp, while
   * season 0 rows keep their watched state.
   */
  public override suspend fun setShowUnwatched(showId: Int): Int {
    val _sql: String = "UPDATE episodes SET isWatched = 0, watchedAt = NULL WHERE showId = ? AND seasonNumber > 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every episode row of the show, specials included, and returns how many rows were
   * deleted, 0 if the show had none.
   */
  public override suspend fun deleteEpisodesForShow(showId: Int): Int {
    val _sql: String = "DELETE FROM episodes WHERE showId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, showId.toLong())
        // The deletion invalidates the `episodes` table, so open Flows from the two list queries
        // emit again without these rows.
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column here maps straight to an INTEGER, REAL or TEXT
     * binding with no converter class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
