/*
 * Maps rows of the SQLite table tracked_shows to TrackedShowEntity objects and back, on top of a
 * Room database. The constructor builds three reusable write adapters (insert-or-replace, delete
 * by id, update by id), and the suspend write methods hand each adapter a connection inside a
 * writable transaction. The read methods come in pairs. The Flow versions use createFlow, which
 * observes tracked_shows and runs the query again after writes. The Sync versions run the same SQL
 * once, read-only, through performSuspending. Every read copies columns by name into a new entity,
 * so the row-to-object mapping repeats in all four queries and must be changed in all of them
 * together.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements ShowDao for the tracked_shows table. Each write goes through one of the adapters
 * built in init. Each read prepares its SQL on the connection Room supplies and closes the
 * statement before returning.
 */
@Suppress("ALL")
public class ShowDao_Impl(db: RoomDatabase) : ShowDao {
  /**
   * The one database handle every method passes to performSuspending or createFlow. It supplies
   * the connections and transactions and tells observing Flows that the table has changed.
   */
  private val db: RoomDatabase

  /**
   * Writes a whole entity with INSERT OR REPLACE. Built once in init and reused by every
   * insertShow call.
   */
  private val insertAdapterOfTrackedShowEntity: EntityInsertAdapter<TrackedShowEntity>
  /**
   * Removes a row, keyed only on the entity's id. The entity's other fields play no part in the
   * delete.
   */
  private val deleteAdapterOfTrackedShowEntity: EntityDeleteOrUpdateAdapter<TrackedShowEntity>
  /**
   * Overwrites every column of the row whose id matches the entity's id.
   */
  private val updateAdapterOfTrackedShowEntity: EntityDeleteOrUpdateAdapter<TrackedShowEntity>
  /**
   * The adapters hold only SQL text and binding logic and never a connection. That is why they can
   * be created once here and shared by all later calls, each of which supplies its own connection.
   */
  init {
    this.db = db
    this.insertAdapterOfTrackedShowEntity = object : EntityInsertAdapter<TrackedShowEntity>() {
      // Lists 18 columns, and the placeholder positions match the bind indexes below one-to-one.
      // Adding a column means changing this list, both bind methods and every read block. With OR
      // REPLACE, a new row that clashes with an existing row on a uniqueness constraint replaces
      // that row instead of making the insert fail.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tracked_shows` (`id`,`title`,`overview`,`posterPath`,`backdropPath`,`status`,`trackingStatus`,`firstAirDate`,`lastAirDate`,`numberOfSeasons`,`numberOfEpisodes`,`genres`,`rating`,`network`,`addedAt`,`lastWatchedAt`,`lastSyncedAt`,`inLibrary`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the entity's fields to 1-based placeholder positions in the same order as the column
      // list above.
      protected override fun bind(statement: SQLiteStatement, entity: TrackedShowEntity) {
        // The Int id is widened to Long because SQLite integer binding takes 64-bit values. The
        // read methods narrow it back with toInt.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.overview)
        // Nullable text fields bind an explicit SQL NULL when absent and the text otherwise. The
        // readers test isNull before calling getText, so a null posterPath round-trips as null.
        val _tmpPosterPath: String? = entity.posterPath
        if (_tmpPosterPath == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPosterPath)
        }
        val _tmpBackdropPath: String? = entity.backdropPath
        if (_tmpBackdropPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpBackdropPath)
        }
        // status and trackingStatus are non-null Strings and are bound directly.
        // getShowsByTrackingStatus later matches trackingStatus exactly against this stored text.
        statement.bindText(6, entity.status)
        statement.bindText(7, entity.trackingStatus)
        val _tmpFirstAirDate: String? = entity.firstAirDate
        if (_tmpFirstAirDate == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpFirstAirDate)
        }
        val _tmpLastAirDate: String? = entity.lastAirDate
        if (_tmpLastAirDate == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastAirDate)
        }
        // Season and episode counts are stored as integers widened from Int. For example, 3
        // seasons is bound as 3L.
        statement.bindLong(10, entity.numberOfSeasons.toLong())
        statement.bindLong(11, entity.numberOfEpisodes.toLong())
        statement.bindText(12, entity.genres)
        // rating is stored as a floating-point REAL value and read back with getDouble.
        statement.bindDouble(13, entity.rating)
        val _tmpNetwork: String? = entity.network
        if (_tmpNetwork == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpNetwork)
        }
        // The three Long timestamps are stored unchanged. getAllTrackedShows sorts on
        // lastWatchedAt, so larger values come first in that list.
        statement.bindLong(15, entity.addedAt)
        statement.bindLong(16, entity.lastWatchedAt)
        statement.bindLong(17, entity.lastSyncedAt)
        // The Boolean becomes 1 or 0. The list queries filter on inLibrary = 1, so only entities
        // saved with inLibrary true appear in them.
        statement.bindLong(18, if (entity.inLibrary) 1L else 0L)
      }
    }
    // The delete statement has one placeholder, the id. If no row has that id, nothing is removed
    // and no error is raised.
    this.deleteAdapterOfTrackedShowEntity = object : EntityDeleteOrUpdateAdapter<TrackedShowEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `tracked_shows` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TrackedShowEntity) {
        // Only the id is bound. A stale copy of the entity still deletes the current row as long
        // as the id matches.
        statement.bindLong(1, entity.id.toLong())
      }
    }
    // Sets all 18 columns of the row that the WHERE id = ? clause selects. With OR ABORT, a
    // constraint violation cancels this statement and undoes its changes, and the error reaches
    // the caller. If no row matches the id, nothing changes.
    this.updateAdapterOfTrackedShowEntity = object : EntityDeleteOrUpdateAdapter<TrackedShowEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `tracked_shows` SET `id` = ?,`title` = ?,`overview` = ?,`posterPath` = ?,`backdropPath` = ?,`status` = ?,`trackingStatus` = ?,`firstAirDate` = ?,`lastAirDate` = ?,`numberOfSeasons` = ?,`numberOfEpisodes` = ?,`genres` = ?,`rating` = ?,`network` = ?,`addedAt` = ?,`lastWatchedAt` = ?,`lastSyncedAt` = ?,`inLibrary` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TrackedShowEntity) {
        // Positions 1 to 18 mirror the insert binding exactly. Position 1 is the value written
        // into the id column itself.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.overview)
        val _tmpPosterPath: String? = entity.posterPath
        if (_tmpPosterPath == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPosterPath)
        }
        val _tmpBackdropPath: String? = entity.backdropPath
        if (_tmpBackdropPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpBackdropPath)
        }
        statement.bindText(6, entity.status)
        statement.bindText(7, entity.trackingStatus)
        val _tmpFirstAirDate: String? = entity.firstAirDate
        if (_tmpFirstAirDate == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpFirstAirDate)
        }
        val _tmpLastAirDate: String? = entity.lastAirDate
        if (_tmpLastAirDate == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastAirDate)
        }
        statement.bindLong(10, entity.numberOfSeasons.toLong())
        statement.bindLong(11, entity.numberOfEpisodes.toLong())
        statement.bindText(12, entity.genres)
        statement.bindDouble(13, entity.rating)
        val _tmpNetwork: String? = entity.network
        if (_tmpNetwork == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpNetwork)
        }
        statement.bindLong(15, entity.addedAt)
        statement.bindLong(16, entity.lastWatchedAt)
        statement.bindLong(17, entity.lastSyncedAt)
        statement.bindLong(18, if (entity.inLibrary) 1L else 0L)
        // Position 19 fills the WHERE clause with the same id that position 1 writes. For example,
        // with id 42 the statement sets id = 42 where id = 42, so the update can never move a row
        // to another key.
        statement.bindLong(19, entity.id.toLong())
      }
    }
  }

  /**
   * Runs the insert on a writable connection inside a transaction. The arguments false and true
   * mean not read-only and in a transaction. When the transaction ends, Room can notify Flows
   * observing tracked_shows.
   */
  public override suspend fun insertShow(show: TrackedShowEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfTrackedShowEntity.insert(_connection, show)
  }

  /**
   * Deletes inside a writable transaction. The row count that handle computes is not returned, so
   * callers cannot tell whether a row was actually removed.
   */
  public override suspend fun deleteShow(show: TrackedShowEntity): Unit = performSuspending(db, false, true) { _connection ->
    deleteAdapterOfTrackedShowEntity.handle(_connection, show)
  }

  /**
   * Updates inside a writable transaction. Because the SQL is an UPDATE, an entity whose id is not
   * yet stored adds nothing. Creating a row needs insertShow.
   */
  public override suspend fun updateShow(show: TrackedShowEntity): Unit = performSuspending(db, false, true) { _connection ->
    updateAdapterOfTrackedShowEntity.handle(_connection, show)
  }

  /**
   * Returns a Flow that observes tracked_shows and runs the query block again whenever that table
   * is written through this database, emitting the new result each time. The false argument means
   * the read is not wrapped in a transaction. Writes to any row of the table re-run this query,
   * not only writes to the matching id.
   */
  public override fun getShowById(id: Int): Flow<TrackedShowEntity?> = createFlow(db, false, arrayOf("tracked_shows")) { _connection ->
    val _sql: String = "SELECT * FROM tracked_shows WHERE id = ?"
    // use closes the prepared statement when the block finishes, including when a column lookup
    // throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The single id parameter goes to position 1, the only placeholder in the WHERE clause.
      _stmt.bindLong(_argIndex, id.toLong())
      // Because the query uses SELECT *, column positions are not fixed, so each index is looked
      // up by name. The lookup throws if the table lacks that column, so a schema that no longer
      // matches this mapping fails on the first query.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
      val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
      val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfTrackingStatus: Int = getColumnIndexOrThrow(_stmt, "trackingStatus")
      val _columnIndexOfFirstAirDate: Int = getColumnIndexOrThrow(_stmt, "firstAirDate")
      val _columnIndexOfLastAirDate: Int = getColumnIndexOrThrow(_stmt, "lastAirDate")
      val _columnIndexOfNumberOfSeasons: Int = getColumnIndexOrThrow(_stmt, "numberOfSeasons")
      val _columnIndexOfNumberOfEpisodes: Int = getColumnIndexOrThrow(_stmt, "numberOfEpisodes")
      val _columnIndexOfGenres: Int = getColumnIndexOrThrow(_stmt, "genres")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
      val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "network")
      val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
      val _columnIndexOfLastWatchedAt: Int = getColumnIndexOrThrow(_stmt, "lastWatchedAt")
      val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
      val _columnIndexOfInLibrary: Int = getColumnIndexOrThrow(_stmt, "inLibrary")
      // step is called at most once, so at most one row is mapped. If several rows shared an id,
      // only the first one returned would be used.
      val _result: TrackedShowEntity?
      if (_stmt.step()) {
        val _tmpId: Int
        // The id is read as a 64-bit integer and narrowed with toInt to fit the entity's Int
        // field.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpOverview: String
        _tmpOverview = _stmt.getText(_columnIndexOfOverview)
        val _tmpPosterPath: String?
        if (_stmt.isNull(_columnIndexOfPosterPath)) {
          _tmpPosterPath = null
        } else {
          _tmpPosterPath = _stmt.getText(_columnIndexOfPosterPath)
        }
        val _tmpBackdropPath: String?
        if (_stmt.isNull(_columnIndexOfBackdropPath)) {
          _tmpBackdropPath = null
        } else {
          _tmpBackdropPath = _stmt.getText(_columnIndexOfBackdropPath)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpTrackingStatus: String
        _tmpTrackingStatus = _stmt.getText(_columnIndexOfTrackingStatus)
        val _tmpFirstAirDate: String?
        if (_stmt.isNull(_columnIndexOfFirstAirDate)) {
          _tmpFirstAirDate = null
        } else {
          _tmpFirstAirDate = _stmt.getText(_columnIndexOfFirstAirDate)
        }
        val _tmpLastAirDate: String?
        if (_stmt.isNull(_columnIndexOfLastAirDate)) {
          _tmpLastAirDate = null
        } else {
          _tmpLastAirDate = _stmt.getText(_columnIndexOfLastAirDate)
        }
        val _tmpNumberOfSeasons: Int
        // The counts are read back as Long and narrowed to Int, mirroring how the insert widened
        // them.
        _tmpNumberOfSeasons = _stmt.getLong(_columnIndexOfNumberOfSeasons).toInt()
        val _tmpNumberOfEpisodes: Int
        _tmpNumberOfEpisodes = _stmt.getLong(_columnIndexOfNumberOfEpisodes).toInt()
        val _tmpGenres: String
        _tmpGenres = _stmt.getText(_columnIndexOfGenres)
        val _tmpRating: Double
        _tmpRating = _stmt.getDouble(_columnIndexOfRating)
        val _tmpNetwork: String?
        if (_stmt.isNull(_columnIndexOfNetwork)) {
          _tmpNetwork = null
        } else {
          _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
        }
        val _tmpAddedAt: Long
        _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
        val _tmpLastWatchedAt: Long
        _tmpLastWatchedAt = _stmt.getLong(_columnIndexOfLastWatchedAt)
        val _tmpLastSyncedAt: Long
        _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
        val _tmpInLibrary: Boolean
        val _tmp: Int
        // Any nonzero stored value counts as true, so 1 gives true and 0 gives false.
        _tmp = _stmt.getLong(_columnIndexOfInLibrary).toInt()
        _tmpInLibrary = _tmp != 0
        _result = TrackedShowEntity(
            id = _tmpId,
            title = _tmpTitle,
            overview = _tmpOverview,
            posterPath = _tmpPosterPath,
            backdropPath = _tmpBackdropPath,
            status = _tmpStatus,
            trackingStatus = _tmpTrackingStatus,
            firstAirDate = _tmpFirstAirDate,
            lastAirDate = _tmpLastAirDate,
            numberOfSeasons = _tmpNumberOfSeasons,
            numberOfEpisodes = _tmpNumberOfEpisodes,
            genres = _tmpGenres,
            rating = _tmpRating,
            network = _tmpNetwork,
            addedAt = _tmpAddedAt,
            lastWatchedAt = _tmpLastWatchedAt,
            lastSyncedAt = _tmpLastSyncedAt,
            inLibrary = _tmpInLibrary,
        )
      } else {
        // When no row has the id, the result is null. The Flow emits null and keeps observing, so
        // it emits the entity if the show is inserted later.
        _result = null
      }
      _result
    }
  }

  /**
   * Runs the same lookup as getShowById once. The arguments true and false mean read-only and not
   * in a transaction. There is no observation, so the caller gets a snapshot, or null when the id
   * is absent.
   */
  public override suspend fun getShowByIdSync(id: Int): TrackedShowEntity? = performSuspending(db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM tracked_shows WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // As in the Flow version, the id binds to the only placeholder at position 1.
      _stmt.bindLong(_argIndex, id.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
      val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
      val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfTrackingStatus: Int = getColumnIndexOrThrow(_stmt, "trackingStatus")
      val _columnIndexOfFirstAirDate: Int = getColumnIndexOrThrow(_stmt, "firstAirDate")
      val _columnIndexOfLastAirDate: Int = getColumnIndexOrThrow(_stmt, "lastAirDate")
      val _columnIndexOfNumberOfSeasons: Int = getColumnIndexOrThrow(_stmt, "numberOfSeasons")
      val _columnIndexOfNumberOfEpisodes: Int = getColumnIndexOrThrow(_stmt, "numberOfEpisodes")
      val _columnIndexOfGenres: Int = getColumnIndexOrThrow(_stmt, "genres")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
      val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "network")
      val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
      val _columnIndexOfLastWatchedAt: Int = getColumnIndexOrThrow(_stmt, "lastWatchedAt")
      val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
      val _columnIndexOfInLibrary: Int = getColumnIndexOrThrow(_stmt, "inLibrary")
      val _result: TrackedShowEntity?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpOverview: String
        _tmpOverview = _stmt.getText(_columnIndexOfOverview)
        val _tmpPosterPath: String?
        if (_stmt.isNull(_columnIndexOfPosterPath)) {
          _tmpPosterPath = null
        } else {
          _tmpPosterPath = _stmt.getText(_columnIndexOfPosterPath)
        }
        val _tmpBackdropPath: String?
        if (_stmt.isNull(_columnIndexOfBackdropPath)) {
          _tmpBackdropPath = null
        } else {
          _tmpBackdropPath = _stmt.getText(_columnIndexOfBackdropPath)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpTrackingStatus: String
        _tmpTrackingStatus = _stmt.getText(_columnIndexOfTrackingStatus)
        val _tmpFirstAirDate: String?
        if (_stmt.isNull(_columnIndexOfFirstAirDate)) {
          _tmpFirstAirDate = null
        } else {
          _tmpFirstAirDate = _stmt.getText(_columnIndexOfFirstAirDate)
        }
        val _tmpLastAirDate: String?
        if (_stmt.isNull(_columnIndexOfLastAirDate)) {
          _tmpLastAirDate = null
        } else {
          _tmpLastAirDate = _stmt.getText(_columnIndexOfLastAirDate)
        }
        val _tmpNumberOfSeasons: Int
        _tmpNumberOfSeasons = _stmt.getLong(_columnIndexOfNumberOfSeasons).toInt()
        val _tmpNumberOfEpisodes: Int
        _tmpNumberOfEpisodes = _stmt.getLong(_columnIndexOfNumberOfEpisodes).toInt()
        val _tmpGenres: String
        _tmpGenres = _stmt.getText(_columnIndexOfGenres)
        val _tmpRating: Double
        _tmpRating = _stmt.getDouble(_columnIndexOfRating)
        val _tmpNetwork: String?
        if (_stmt.isNull(_columnIndexOfNetwork)) {
          _tmpNetwork = null
        } else {
          _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
        }
        val _tmpAddedAt: Long
        _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
        val _tmpLastWatchedAt: Long
        _tmpLastWatchedAt = _stmt.getLong(_columnIndexOfLastWatchedAt)
        val _tmpLastSyncedAt: Long
        _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
        val _tmpInLibrary: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfInLibrary).toInt()
        // The same nonzero-is-true rule as the Flow reader. The two mappings must stay identical
        // or the snapshot and the observed entity would disagree.
        _tmpInLibrary = _tmp != 0
        _result = TrackedShowEntity(
            id = _tmpId,
            title = _tmpTitle,
            overview = _tmpOverview,
            posterPath = _tmpPosterPath,
            backdropPath = _tmpBackdropPath,
            status = _tmpStatus,
            trackingStatus = _tmpTrackingStatus,
            firstAirDate = _tmpFirstAirDate,
            lastAirDate = _tmpLastAirDate,
            numberOfSeasons = _tmpNumberOfSeasons,
            numberOfEpisodes = _tmpNumberOfEpisodes,
            genres = _tmpGenres,
            rating = _tmpRating,
            network = _tmpNetwork,
            addedAt = _tmpAddedAt,
            lastWatchedAt = _tmpLastWatchedAt,
            lastSyncedAt = _tmpLastSyncedAt,
            inLibrary = _tmpInLibrary,
        )
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Observes every show whose inLibrary flag is 1, with the most recently watched first. Shows
   * stored with inLibrary false stay in the table and can still be found by id, but are left out
   * of this list.
   */
  public override fun getAllTrackedShows(): Flow<List<TrackedShowEntity>> = createFlow(db, false, arrayOf("tracked_shows")) { _connection ->
    val _sql: String = "SELECT * FROM tracked_shows WHERE inLibrary = 1 ORDER BY lastWatchedAt DESC"
    // There are no parameters to bind. The filter and the ordering are fixed in the SQL text.
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
      val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
      val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfTrackingStatus: Int = getColumnIndexOrThrow(_stmt, "trackingStatus")
      val _columnIndexOfFirstAirDate: Int = getColumnIndexOrThrow(_stmt, "firstAirDate")
      val _columnIndexOfLastAirDate: Int = getColumnIndexOrThrow(_stmt, "lastAirDate")
      val _columnIndexOfNumberOfSeasons: Int = getColumnIndexOrThrow(_stmt, "numberOfSeasons")
      val _columnIndexOfNumberOfEpisodes: Int = getColumnIndexOrThrow(_stmt, "numberOfEpisodes")
      val _columnIndexOfGenres: Int = getColumnIndexOrThrow(_stmt, "genres")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
      val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "network")
      val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
      val _columnIndexOfLastWatchedAt: Int = getColumnIndexOrThrow(_stmt, "lastWatchedAt")
      val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
      val _columnIndexOfInLibrary: Int = getColumnIndexOrThrow(_stmt, "inLibrary")
      // The list starts empty and is filled row by row, so an empty library emits an empty list,
      // not null.
      val _result: MutableList<TrackedShowEntity> = mutableListOf()
      // step advances one row at a time and returns false after the last one, which ends the loop.
      // Rows arrive in the ORDER BY order and are appended in that order.
      while (_stmt.step()) {
        val _item: TrackedShowEntity
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpOverview: String
        _tmpOverview = _stmt.getText(_columnIndexOfOverview)
        val _tmpPosterPath: String?
        if (_stmt.isNull(_columnIndexOfPosterPath)) {
          _tmpPosterPath = null
        } else {
          _tmpPosterPath = _stmt.getText(_columnIndexOfPosterPath)
        }
        val _tmpBackdropPath: String?
        if (_stmt.isNull(_columnIndexOfBackdropPath)) {
          _tmpBackdropPath = null
        } else {
          _tmpBackdropPath = _stmt.getText(_columnIndexOfBackdropPath)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpTrackingStatus: String
        _tmpTrackingStatus = _stmt.getText(_columnIndexOfTrackingStatus)
        val _tmpFirstAirDate: String?
        if (_stmt.isNull(_columnIndexOfFirstAirDate)) {
          _tmpFirstAirDate = null
        } else {
          _tmpFirstAirDate = _stmt.getText(_columnIndexOfFirstAirDate)
        }
        val _tmpLastAirDate: String?
        if (_stmt.isNull(_columnIndexOfLastAirDate)) {
          _tmpLastAirDate = null
        } else {
          _tmpLastAirDate = _stmt.getText(_columnIndexOfLastAirDate)
        }
        val _tmpNumberOfSeasons: Int
        _tmpNumberOfSeasons = _stmt.getLong(_columnIndexOfNumberOfSeasons).toInt()
        val _tmpNumberOfEpisodes: Int
        _tmpNumberOfEpisodes = _stmt.getLong(_columnIndexOfNumberOfEpisodes).toInt()
        val _tmpGenres: String
        _tmpGenres = _stmt.getText(_columnIndexOfGenres)
        val _tmpRating: Double
        _tmpRating = _stmt.getDouble(_columnIndexOfRating)
        val _tmpNetwork: String?
        if (_stmt.isNull(_columnIndexOfNetwork)) {
          _tmpNetwork = null
        } else {
          _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
        }
        val _tmpAddedAt: Long
        _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
        val _tmpLastWatchedAt: Long
        _tmpLastWatchedAt = _stmt.getLong(_columnIndexOfLastWatchedAt)
        val _tmpLastSyncedAt: Long
        _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
        val _tmpInLibrary: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfInLibrary).toInt()
        // The same 1-or-0 decoding as the insert binding. A show saved with inLibrary true appears
        // in this list only because the bind stored it as 1.
        _tmpInLibrary = _tmp != 0
        _item = TrackedShowEntity(
            id = _tmpId,
            title = _tmpTitle,
            overview = _tmpOverview,
            posterPath = _tmpPosterPath,
            backdropPath = _tmpBackdropPath,
            status = _tmpStatus,
            trackingStatus = _tmpTrackingStatus,
            firstAirDate = _tmpFirstAirDate,
            lastAirDate = _tmpLastAirDate,
            numberOfSeasons = _tmpNumberOfSeasons,
            numberOfEpisodes = _tmpNumberOfEpisodes,
            genres = _tmpGenres,
            rating = _tmpRating,
            network = _tmpNetwork,
            addedAt = _tmpAddedAt,
            lastWatchedAt = _tmpLastWatchedAt,
            lastSyncedAt = _tmpLastSyncedAt,
            inLibrary = _tmpInLibrary,
        )
        // Each entity is appended in query order. For example, lastWatchedAt values 300, 100 and
        // 200 come out as 300, 200, 100.
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * A one-shot, read-only version of getAllTrackedShows with the same filter and ordering. It
   * suits callers that need the current library once rather than a stream of updates.
   */
  public override suspend fun getAllTrackedShowsSync(): List<TrackedShowEntity> = performSuspending(db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM tracked_shows WHERE inLibrary = 1 ORDER BY lastWatchedAt DESC"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
      val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
      val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfTrackingStatus: Int = getColumnIndexOrThrow(_stmt, "trackingStatus")
      val _columnIndexOfFirstAirDate: Int = getColumnIndexOrThrow(_stmt, "firstAirDate")
      val _columnIndexOfLastAirDate: Int = getColumnIndexOrThrow(_stmt, "lastAirDate")
      val _columnIndexOfNumberOfSeasons: Int = getColumnIndexOrThrow(_stmt, "numberOfSeasons")
      val _columnIndexOfNumberOfEpisodes: Int = getColumnIndexOrThrow(_stmt, "numberOfEpisodes")
      val _columnIndexOfGenres: Int = getColumnIndexOrThrow(_stmt, "genres")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
      val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "network")
      val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
      val _columnIndexOfLastWatchedAt: Int = getColumnIndexOrThrow(_stmt, "lastWatchedAt")
      val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
      val _columnIndexOfInLibrary: Int = getColumnIndexOrThrow(_stmt, "inLibrary")
      // Starts empty, so the caller receives an empty list when no shows are in the library.
      val _result: MutableList<TrackedShowEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: TrackedShowEntity
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpOverview: String
        _tmpOverview = _stmt.getText(_columnIndexOfOverview)
        val _tmpPosterPath: String?
        if (_stmt.isNull(_columnIndexOfPosterPath)) {
          _tmpPosterPath = null
        } else {
          _tmpPosterPath = _stmt.getText(_columnIndexOfPosterPath)
        }
        val _tmpBackdropPath: String?
        if (_stmt.isNull(_columnIndexOfBackdropPath)) {
          _tmpBackdropPath = null
        } else {
          _tmpBackdropPath = _stmt.getText(_columnIndexOfBackdropPath)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpTrackingStatus: String
        _tmpTrackingStatus = _stmt.getText(_columnIndexOfTrackingStatus)
        val _tmpFirstAirDate: String?
        if (_stmt.isNull(_columnIndexOfFirstAirDate)) {
          _tmpFirstAirDate = null
        } else {
          _tmpFirstAirDate = _stmt.getText(_columnIndexOfFirstAirDate)
        }
        val _tmpLastAirDate: String?
        if (_stmt.isNull(_columnIndexOfLastAirDate)) {
          _tmpLastAirDate = null
        } else {
          _tmpLastAirDate = _stmt.getText(_columnIndexOfLastAirDate)
        }
        val _tmpNumberOfSeasons: Int
        _tmpNumberOfSeasons = _stmt.getLong(_columnIndexOfNumberOfSeasons).toInt()
        val _tmpNumberOfEpisodes: Int
        _tmpNumberOfEpisodes = _stmt.getLong(_columnIndexOfNumberOfEpisodes).toInt()
        val _tmpGenres: String
        _tmpGenres = _stmt.getText(_columnIndexOfGenres)
        val _tmpRating: Double
        _tmpRating = _stmt.getDouble(_columnIndexOfRating)
        val _tmpNetwork: String?
        if (_stmt.isNull(_columnIndexOfNetwork)) {
          _tmpNetwork = null
        } else {
          _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
        }
        val _tmpAddedAt: Long
        _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
        val _tmpLastWatchedAt: Long
        _tmpLastWatchedAt = _stmt.getLong(_columnIndexOfLastWatchedAt)
        val _tmpLastSyncedAt: Long
        _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
        val _tmpInLibrary: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfInLibrary).toInt()
        // Decodes inLibrary the same way as the other readers, even though the WHERE clause
        // already limits these rows to a stored 1.
        _tmpInLibrary = _tmp != 0
        _item = TrackedShowEntity(
            id = _tmpId,
            title = _tmpTitle,
            overview = _tmpOverview,
            posterPath = _tmpPosterPath,
            backdropPath = _tmpBackdropPath,
            status = _tmpStatus,
            trackingStatus = _tmpTrackingStatus,
            firstAirDate = _tmpFirstAirDate,
            lastAirDate = _tmpLastAirDate,
            numberOfSeasons = _tmpNumberOfSeasons,
            numberOfEpisodes = _tmpNumberOfEpisodes,
            genres = _tmpGenres,
            rating = _tmpRating,
            network = _tmpNetwork,
            addedAt = _tmpAddedAt,
            lastWatchedAt = _tmpLastWatchedAt,
            lastSyncedAt = _tmpLastSyncedAt,
            inLibrary = _tmpInLibrary,
        )
        // The returned list keeps the descending lastWatchedAt order from the SQL.
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Observes library shows whose trackingStatus equals the argument exactly, sorted by title in
   * ascending order under the column's collation. The stream re-emits after any write to
   * tracked_shows, and it emits an empty list when no show has that status.
   */
  public override fun getShowsByTrackingStatus(status: String): Flow<List<TrackedShowEntity>> = createFlow(db, false, arrayOf("tracked_shows")) { _connection ->
    val _sql: String = "SELECT * FROM tracked_shows WHERE inLibrary = 1 AND trackingStatus = ? ORDER BY title ASC"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The status text is bound as a parameter rather than joined into the SQL string. Any value,
      // including one containing quotes, is compared as plain text.
      _stmt.bindText(_argIndex, status)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
      val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
      val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfTrackingStatus: Int = getColumnIndexOrThrow(_stmt, "trackingStatus")
      val _columnIndexOfFirstAirDate: Int = getColumnIndexOrThrow(_stmt, "firstAirDate")
      val _columnIndexOfLastAirDate: Int = getColumnIndexOrThrow(_stmt, "lastAirDate")
      val _columnIndexOfNumberOfSeasons: Int = getColumnIndexOrThrow(_stmt, "numberOfSeasons")
      val _columnIndexOfNumberOfEpisodes: Int = getColumnIndexOrThrow(_stmt, "numberOfEpisodes")
      val _columnIndexOfGenres: Int = getColumnIndexOrThrow(_stmt, "genres")
      val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
      val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "network")
      val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
      val _columnIndexOfLastWatchedAt: Int = getColumnIndexOrThrow(_stmt, "lastWatchedAt")
      val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
      val _columnIndexOfInLibrary: Int = getColumnIndexOrThrow(_stmt, "inLibrary")
      // An empty result is an empty list, for example when the status matches no stored
      // trackingStatus.
      val _result: MutableList<TrackedShowEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: TrackedShowEntity
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpOverview: String
        _tmpOverview = _stmt.getText(_columnIndexOfOverview)
        val _tmpPosterPath: String?
        if (_stmt.isNull(_columnIndexOfPosterPath)) {
          _tmpPosterPath = null
        } else {
          _tmpPosterPath = _stmt.getText(_columnIndexOfPosterPath)
        }
        val _tmpBackdropPath: String?
        if (_stmt.isNull(_columnIndexOfBackdropPath)) {
          _tmpBackdropPath = null
        } else {
          _tmpBackdropPath = _stmt.getText(_columnIndexOfBackdropPath)
        }
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpTrackingStatus: String
        _tmpTrackingStatus = _stmt.getText(_columnIndexOfTrackingStatus)
        val _tmpFirstAirDate: String?
        if (_stmt.isNull(_columnIndexOfFirstAirDate)) {
          _tmpFirstAirDate = null
        } else {
          _tmpFirstAirDate = _stmt.getText(_columnIndexOfFirstAirDate)
        }
        val _tmpLastAirDate: String?
        if (_stmt.isNull(_columnIndexOfLastAirDate)) {
          _tmpLastAirDate = null
        } else {
          _tmpLastAirDate = _stmt.getText(_columnIndexOfLastAirDate)
        }
        val _tmpNumberOfSeasons: Int
        _tmpNumberOfSeasons = _stmt.getLong(_columnIndexOfNumberOfSeasons).toInt()
        val _tmpNumberOfEpisodes: Int
        _tmpNumberOfEpisodes = _stmt.getLong(_columnIndexOfNumberOfEpisodes).toInt()
        val _tmpGenres: String
        _tmpGenres = _stmt.getText(_columnIndexOfGenres)
        val _tmpRating: Double
        _tmpRating = _stmt.getDouble(_columnIndexOfRating)
        val _tmpNetwork: String?
        if (_stmt.isNull(_columnIndexOfNetwork)) {
          _tmpNetwork = null
        } else {
          _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
        }
        val _tmpAddedAt: Long
        _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
        val _tmpLastWatchedAt: Long
        _tmpLastWatchedAt = _stmt.getLong(_columnIndexOfLastWatchedAt)
        val _tmpLastSyncedAt: Long
        _tmpLastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt)
        val _tmpInLibrary: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfInLibrary).toInt()
        _tmpInLibrary = _tmp != 0
        _item = TrackedShowEntity(
            id = _tmpId,
            title = _tmpTitle,
            overview = _tmpOverview,
            posterPath = _tmpPosterPath,
            backdropPath = _tmpBackdropPath,
            status = _tmpStatus,
            trackingStatus = _tmpTrackingStatus,
            firstAirDate = _tmpFirstAirDate,
            lastAirDate = _tmpLastAirDate,
            numberOfSeasons = _tmpNumberOfSeasons,
            numberOfEpisodes = _tmpNumberOfEpisodes,
            genres = _tmpGenres,
            rating = _tmpRating,
            network = _tmpNetwork,
            addedAt = _tmpAddedAt,
            lastWatchedAt = _tmpLastWatchedAt,
            lastSyncedAt = _tmpLastSyncedAt,
            inLibrary = _tmpInLibrary,
        )
        // Items are appended in title order, as the ORDER BY returns them.
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Companion member that Room's runtime can query for this DAO's converter needs.
   */
  public companion object {
    /**
     * Returns an empty list because every field maps directly to a SQLite integer, real or text
     * value and needs no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
