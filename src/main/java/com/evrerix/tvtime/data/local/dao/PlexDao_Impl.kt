/*
 * Implements PlexDao directly on a RoomDatabase. Writes go through one insert adapter that binds
 * each PlexMediaEntity into an INSERT OR REPLACE row. Every read prepares its SQL on a connection
 * supplied by performSuspending or createFlow, binds its arguments, finds column positions by
 * name, steps through the rows and rebuilds each entity field by field. Reads run read-only and
 * outside a transaction; insertPlexMedia and clearPlexMedia run writable inside one. Each
 * statement is closed in a finally block, and the flow variant runs its query again whenever
 * plex_media changes.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.evrerix.tvtime.data.local.entity.PlexMediaEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

public class PlexDao_Impl(
  __db: RoomDatabase,
) : PlexDao {
  /**
   * The only route to connections: each method passes it to performSuspending or createFlow
   * instead of opening connections itself.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertPlexMedia call, so the INSERT text and the
   * binding order are defined in one place.
   */
  private val __insertAdapterOfPlexMediaEntity: EntityInsertAdapter<PlexMediaEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPlexMediaEntity = object : EntityInsertAdapter<PlexMediaEntity>() {
      // The eight placeholders follow the column list in order, and bind must fill positions 1 to
      // 8 in that order. OR REPLACE makes a row that clashes with an existing key replace the old
      // row instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `plex_media` (`tmdbId`,`mediaType`,`title`,`plexRatingKey`,`imdbId`,`year`,`isAvailable`,`lastSyncedAt`) VALUES (?,?,?,?,?,?,?,?)"

      // Binding positions start at 1. Non-null fields bind directly; imdbId and year are checked
      // first so that a Kotlin null becomes SQL NULL.
      protected override fun bind(statement: SQLiteStatement, entity: PlexMediaEntity) {
        statement.bindLong(1, entity.tmdbId.toLong())
        statement.bindText(2, entity.mediaType)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.plexRatingKey)
        // Read into a local first so the null check and the bind use the same value.
        val _tmpImdbId: String? = entity.imdbId
        if (_tmpImdbId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpImdbId)
        }
        val _tmpYear: Int? = entity.year
        if (_tmpYear == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpYear.toLong())
        }
        // Booleans are stored as integers: true binds 1 and false binds 0. The readers below treat
        // any non-zero value as true.
        val _tmp: Int = if (entity.isAvailable) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        // lastSyncedAt is already a Long, so it binds with no conversion.
        statement.bindLong(8, entity.lastSyncedAt)
      }
    }
  }

  /**
   * Runs writable inside one transaction, so an exception partway through the list rolls back the
   * rows already inserted. An empty list inserts nothing.
   */
  public override suspend fun insertPlexMedia(items: List<PlexMediaEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlexMediaEntity.insert(_connection, items)
  }

  /**
   * Looks up the single row for this tmdbId and media type, or returns null.
   */
  public override suspend fun getPlexMedia(tmdbId: Int, mediaType: String): PlexMediaEntity? {
    val _sql: String = "SELECT * FROM plex_media WHERE tmdbId = ? AND mediaType = ? LIMIT 1"
    // The first flag makes the connection read-only and the second keeps the read outside a
    // transaction. The block's last value becomes the function's result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments bind by position in the order of the ? marks in _sql: tmdbId goes to 1 and
        // mediaType to 2.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tmdbId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, mediaType)
        // Columns are found by name on the prepared statement, so SELECT * may return them in any
        // order. A missing column throws here instead of reading the wrong field.
        val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPlexRatingKey: Int = getColumnIndexOrThrow(_stmt, "plexRatingKey")
        val _columnIndexOfImdbId: Int = getColumnIndexOrThrow(_stmt, "imdbId")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
        // Assigned exactly once in one of the two branches below, so it can stay a val.
        val _result: PlexMediaEntity?
        if (_stmt.step()) {
          val _tmpTmdbId: Int
          // SQLite hands integers back as Long, and this narrows the value to Int for the entity;
          // a stored 603 becomes 603.
          _tmpTmdbId = _stmt.getLong(_columnIndexOfTmdbId).toInt()
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPlexRatingKey: String
          _tmpPlexRatingKey = _stmt.getText(_columnIndexOfPlexRatingKey)
          // Checked with isNull before reading so that SQL NULL maps to Kotlin null.
          val _tmpImdbId: String?
          if (_stmt.isNull(_columnIndexOfImdbId)) {
            _tmpImdbId = null
          } else {
            _tmpImdbId = _stmt.getText(_columnIndexOfImdbId)
          }
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpIsAvailable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          // Any non-zero value reads as true: 1 gives true and 0 gives false.
          _tmpIsAvailable = _tmp != 0
          val _tmpLastSyncedAt: Long
          _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
          // Values are passed by position, in the same order as the INSERT column list above.
          _result = PlexMediaEntity(_tmpTmdbId,_tmpMediaType,_tmpTitle,_tmpPlexRatingKey,_tmpImdbId,_tmpYear,_tmpIsAvailable,_tmpLastSyncedAt)
        } else {
          // step() returned false, so no row matched and the caller gets null.
          _result = null
        }
        _result
      } finally {
        // Closed in finally so the statement is released whether the read returns or throws.
        _stmt.close()
      }
    }
  }

  /**
   * Follows the same read path as getPlexMedia with a single text argument. No mediaType filter
   * applies, so a row of either type can match, and the query does not fix which row comes first
   * when several share an imdbId.
   */
  public override suspend fun getPlexMediaByImdbId(imdbId: String): PlexMediaEntity? {
    val _sql: String = "SELECT * FROM plex_media WHERE imdbId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, imdbId)
        val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPlexRatingKey: Int = getColumnIndexOrThrow(_stmt, "plexRatingKey")
        val _columnIndexOfImdbId: Int = getColumnIndexOrThrow(_stmt, "imdbId")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
        val _result: PlexMediaEntity?
        if (_stmt.step()) {
          val _tmpTmdbId: Int
          _tmpTmdbId = _stmt.getLong(_columnIndexOfTmdbId).toInt()
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPlexRatingKey: String
          _tmpPlexRatingKey = _stmt.getText(_columnIndexOfPlexRatingKey)
          val _tmpImdbId: String?
          if (_stmt.isNull(_columnIndexOfImdbId)) {
            _tmpImdbId = null
          } else {
            _tmpImdbId = _stmt.getText(_columnIndexOfImdbId)
          }
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpIsAvailable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp != 0
          val _tmpLastSyncedAt: Long
          _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
          _result = PlexMediaEntity(_tmpTmdbId,_tmpMediaType,_tmpTitle,_tmpPlexRatingKey,_tmpImdbId,_tmpYear,_tmpIsAvailable,_tmpLastSyncedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPlexMediaByTitle(title: String, mediaType: String): PlexMediaEntity? {
    // Both sides go through SQLite's LOWER, so "Alien" matches "ALIEN". The built-in LOWER folds
    // only ASCII letters, so other letters must match case exactly.
    val _sql: String = "SELECT * FROM plex_media WHERE LOWER(title) = LOWER(?) AND mediaType = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // title binds to position 1 and mediaType to position 2, in the order the ? marks appear.
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, mediaType)
        val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPlexRatingKey: Int = getColumnIndexOrThrow(_stmt, "plexRatingKey")
        val _columnIndexOfImdbId: Int = getColumnIndexOrThrow(_stmt, "imdbId")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
        val _result: PlexMediaEntity?
        if (_stmt.step()) {
          val _tmpTmdbId: Int
          _tmpTmdbId = _stmt.getLong(_columnIndexOfTmdbId).toInt()
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPlexRatingKey: String
          _tmpPlexRatingKey = _stmt.getText(_columnIndexOfPlexRatingKey)
          val _tmpImdbId: String?
          if (_stmt.isNull(_columnIndexOfImdbId)) {
            _tmpImdbId = null
          } else {
            _tmpImdbId = _stmt.getText(_columnIndexOfImdbId)
          }
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpIsAvailable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp != 0
          val _tmpLastSyncedAt: Long
          _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
          _result = PlexMediaEntity(_tmpTmdbId,_tmpMediaType,_tmpTitle,_tmpPlexRatingKey,_tmpImdbId,_tmpYear,_tmpIsAvailable,_tmpLastSyncedAt)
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
   * Collects every row of one media type into a new list. No match gives an empty list, never
   * null, and the query sets no order.
   */
  public override suspend fun getAllPlexMediaByType(mediaType: String): List<PlexMediaEntity> {
    val _sql: String = "SELECT * FROM plex_media WHERE mediaType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mediaType)
        val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPlexRatingKey: Int = getColumnIndexOrThrow(_stmt, "plexRatingKey")
        val _columnIndexOfImdbId: Int = getColumnIndexOrThrow(_stmt, "imdbId")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
        // Starts empty and stays empty when the first step() finds no row.
        val _result: MutableList<PlexMediaEntity> = mutableListOf()
        // Loops until step() returns false and builds one entity per row, using the same column
        // mapping as the single-row readers.
        while (_stmt.step()) {
          val _item: PlexMediaEntity
          val _tmpTmdbId: Int
          _tmpTmdbId = _stmt.getLong(_columnIndexOfTmdbId).toInt()
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPlexRatingKey: String
          _tmpPlexRatingKey = _stmt.getText(_columnIndexOfPlexRatingKey)
          val _tmpImdbId: String?
          if (_stmt.isNull(_columnIndexOfImdbId)) {
            _tmpImdbId = null
          } else {
            _tmpImdbId = _stmt.getText(_columnIndexOfImdbId)
          }
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpIsAvailable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp != 0
          val _tmpLastSyncedAt: Long
          _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
          _item = PlexMediaEntity(_tmpTmdbId,_tmpMediaType,_tmpTitle,_tmpPlexRatingKey,_tmpImdbId,_tmpYear,_tmpIsAvailable,_tmpLastSyncedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This method does not suspend. createFlow runs the block when the flow is collected and again
   * each time a write invalidates plex_media, then emits the fresh row or null.
   */
  public override fun getPlexMediaFlow(tmdbId: Int, mediaType: String): Flow<PlexMediaEntity?> {
    val _sql: String = "SELECT * FROM plex_media WHERE tmdbId = ? AND mediaType = ? LIMIT 1"
    // false keeps each run outside a transaction. The array names the tables whose changes make
    // the query run again.
    return createFlow(__db, false, arrayOf("plex_media")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // tmdbId binds as an integer at position 1 and mediaType as text at position 2.
        _stmt.bindLong(_argIndex, tmdbId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, mediaType)
        // Positions are looked up again on every run because each run prepares a new statement.
        val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPlexRatingKey: Int = getColumnIndexOrThrow(_stmt, "plexRatingKey")
        val _columnIndexOfImdbId: Int = getColumnIndexOrThrow(_stmt, "imdbId")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(_stmt, "isAvailable")
        val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
        val _result: PlexMediaEntity?
        if (_stmt.step()) {
          val _tmpTmdbId: Int
          _tmpTmdbId = _stmt.getLong(_columnIndexOfTmdbId).toInt()
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPlexRatingKey: String
          _tmpPlexRatingKey = _stmt.getText(_columnIndexOfPlexRatingKey)
          val _tmpImdbId: String?
          if (_stmt.isNull(_columnIndexOfImdbId)) {
            _tmpImdbId = null
          } else {
            _tmpImdbId = _stmt.getText(_columnIndexOfImdbId)
          }
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpIsAvailable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAvailable).toInt()
          _tmpIsAvailable = _tmp != 0
          val _tmpLastSyncedAt: Long
          _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
          // Built in the same field order as the INSERT column list, as in the suspend readers.
          _result = PlexMediaEntity(_tmpTmdbId,_tmpMediaType,_tmpTitle,_tmpPlexRatingKey,_tmpImdbId,_tmpYear,_tmpIsAvailable,_tmpLastSyncedAt)
        } else {
          _result = null
        }
        // The value emitted for this run, null when no row matched.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row in one writable transaction. Because the function returns Unit, the number
   * of rows removed is not reported, and collectors of getPlexMediaFlow then receive null.
   */
  public override suspend fun clearPlexMedia(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM plex_media"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A single step() runs the DELETE; no rows are read back.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps to an Int, Long, String or Boolean converted
     * inline, so no converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
