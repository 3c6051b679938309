/*
 * Maps TrackedMovieEntity rows to and from the tracked_movies table through Room's statement-level
 * API. Each of the three writes runs one prepared adapter inside a write transaction. The reads
 * either return a Flow that re-queries whenever tracked_movies changes, or run once on demand.
 * Insert and update share one binder that fills fifteen columns in a fixed order, and every read
 * goes through one row reader that finds columns by name. The column order in the SQL strings, the
 * binder and the reader must stay in step with each other.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of MovieDao on `tracked_movies`. Lists put the most recently added movie
 * first (newest addedAt).
 */
@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "RedundantUnitReturnType")
public class MovieDao_Impl(
  __db: RoomDatabase,
) : MovieDao {
  /**
   * Database whose connections every method borrows through performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Upsert adapter: a row that clashes with an existing key is deleted and the new one is written,
   * so insertMovie also works as a save.
   */
  private val __insertAdapterOfTrackedMovieEntity: EntityInsertAdapter<TrackedMovieEntity>

  /**
   * Deletes by id alone; every other field of the passed entity is ignored.
   */
  private val __deleteAdapterOfTrackedMovieEntity: EntityDeleteOrUpdateAdapter<TrackedMovieEntity>

  /**
   * Rewrites every column of the row whose id matches the entity's id; OR ABORT stops this
   * statement on a constraint clash and raises an error.
   */
  private val __updateAdapterOfTrackedMovieEntity: EntityDeleteOrUpdateAdapter<TrackedMovieEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfTrackedMovieEntity = object : EntityInsertAdapter<TrackedMovieEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tracked_movies` (`id`,`title`,`overview`,`posterPath`,`backdropPath`,`releaseDate`,`runtime`,`genres`,`rating`,`status`,`trackingStatus`,`watchedDate`,`addedAt`,`lastSyncedAt`,`inLibrary`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TrackedMovieEntity) {
        __bindTrackedMovieEntity(statement, entity)
      }
    }
    this.__deleteAdapterOfTrackedMovieEntity = object : EntityDeleteOrUpdateAdapter<TrackedMovieEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `tracked_movies` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TrackedMovieEntity) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfTrackedMovieEntity = object : EntityDeleteOrUpdateAdapter<TrackedMovieEntity>() {
      // SET id and WHERE id both come from the same entity, so this statement cannot change a
      // movie's id.
      protected override fun createQuery(): String = "UPDATE OR ABORT `tracked_movies` SET `id` = ?,`title` = ?,`overview` = ?,`posterPath` = ?,`backdropPath` = ?,`releaseDate` = ?,`runtime` = ?,`genres` = ?,`rating` = ?,`status` = ?,`trackingStatus` = ?,`watchedDate` = ?,`addedAt` = ?,`lastSyncedAt` = ?,`inLibrary` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TrackedMovieEntity) {
        __bindTrackedMovieEntity(statement, entity)
        // Fills the WHERE placeholder after the shared binder has filled 1 to 15; a movie whose id
        // has no row updates nothing and raises no error.
        statement.bindLong(16, entity.id.toLong())
      }
    }
  }

  /**
   * Writable connection inside a transaction; the write invalidates tracked_movies, which re-runs
   * every Flow below.
   */
  public override suspend fun insertMovie(movie: TrackedMovieEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTrackedMovieEntity.insert(_connection, movie)
  }

  /**
   * Returns Unit, so a caller cannot tell whether any row matched.
   */
  public override suspend fun updateMovie(movie: TrackedMovieEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTrackedMovieEntity.handle(_connection, movie)
  }

  public override suspend fun deleteMovie(movie: TrackedMovieEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTrackedMovieEntity.handle(_connection, movie)
  }

  /**
   * createFlow emits the list once, then again after each committed change to tracked_movies; the
   * query itself runs outside a transaction.
   */
  public override fun getAllTrackedMovies(): Flow<List<TrackedMovieEntity>> {
    val _sql: String = "SELECT * FROM tracked_movies ORDER BY addedAt DESC"
    return createFlow(__db, false, arrayOf("tracked_movies")) { _connection ->
      _connection.prepare(_sql).use { _stmt -> __readTrackedMovieEntities(_stmt) }
    }
  }

  /**
   * Same query as getAllTrackedMovies, but run once on a read-only connection for callers that
   * need a snapshot rather than updates.
   */
  public override suspend fun getAllTrackedMoviesSync(): List<TrackedMovieEntity> {
    val _sql: String = "SELECT * FROM tracked_movies ORDER BY addedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt -> __readTrackedMovieEntities(_stmt) }
    }
  }

  /**
   * Exact text match on the status column, so the case must agree; no match emits an empty list.
   */
  public override fun getMoviesByStatus(status: String): Flow<List<TrackedMovieEntity>> {
    val _sql: String = "SELECT * FROM tracked_movies WHERE status = ? ORDER BY addedAt DESC"
    return createFlow(__db, false, arrayOf("tracked_movies")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindText(1, status)
        __readTrackedMovieEntities(_stmt)
      }
    }
  }

  /**
   * Emits null while no row has this id, then the entity once one is inserted, because the flow
   * re-queries on every change.
   */
  public override fun getMovieById(id: Int): Flow<TrackedMovieEntity?> {
    val _sql: String = "SELECT * FROM tracked_movies WHERE id = ?"
    return createFlow(__db, false, arrayOf("tracked_movies")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, id.toLong())
        __readTrackedMovieEntities(_stmt).firstOrNull()
      }
    }
  }

  /**
   * One-shot form of getMovieById; null when no row has the id.
   */
  public override suspend fun getMovieByIdSync(id: Int): TrackedMovieEntity? {
    val _sql: String = "SELECT * FROM tracked_movies WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, id.toLong())
        __readTrackedMovieEntities(_stmt).firstOrNull()
      }
    }
  }

  /**
   * Binds the fifteen columns in the order of the INSERT and UPDATE column lists.
   */
  private fun __bindTrackedMovieEntity(statement: SQLiteStatement, entity: TrackedMovieEntity) {
    // Parameter indexes are 1-based and follow the INSERT column list, from id at 1 through
    // inLibrary at 15.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.overview)
    // Nullable text goes in as SQL NULL rather than as an empty string, and the reader turns NULL
    // back into null.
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
    val _tmpReleaseDate: String? = entity.releaseDate
    if (_tmpReleaseDate == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpReleaseDate)
    }
    // Int fields are widened to Long, since SQLite stores integers as 64-bit values.
    statement.bindLong(7, entity.runtime.toLong())
    statement.bindText(8, entity.genres)
    statement.bindDouble(9, entity.rating)
    statement.bindText(10, entity.status)
    statement.bindText(11, entity.trackingStatus)
    val _tmpWatchedDate: Long? = entity.watchedDate
    if (_tmpWatchedDate == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpWatchedDate)
    }
    statement.bindLong(13, entity.addedAt)
    statement.bindLong(14, entity.lastSyncedAt)
    // The Boolean is stored as an integer: true as 1, false as 0.
    statement.bindLong(15, if (entity.inLibrary) 1L else 0L)
  }

  /**
   * Steps through every row of a `SELECT *` on tracked_movies; no row gives an empty list.
   */
  private fun __readTrackedMovieEntities(_stmt: SQLiteStatement): List<TrackedMovieEntity> {
    // Indexes are looked up by name once per query, not once per row, and a missing column throws;
    // with SELECT * the order of the table's columns does not matter.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfOverview: Int = getColumnIndexOrThrow(_stmt, "overview")
    val _columnIndexOfPosterPath: Int = getColumnIndexOrThrow(_stmt, "posterPath")
    val _columnIndexOfBackdropPath: Int = getColumnIndexOrThrow(_stmt, "backdropPath")
    val _columnIndexOfReleaseDate: Int = getColumnIndexOrThrow(_stmt, "releaseDate")
    val _columnIndexOfRuntime: Int = getColumnIndexOrThrow(_stmt, "runtime")
    val _columnIndexOfGenres: Int = getColumnIndexOrThrow(_stmt, "genres")
    val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _columnIndexOfTrackingStatus: Int = getColumnIndexOrThrow(_stmt, "trackingStatus")
    val _columnIndexOfWatchedDate: Int = getColumnIndexOrThrow(_stmt, "watchedDate")
    val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
    val _columnIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_stmt, "lastSyncedAt")
    val _columnIndexOfInLibrary: Int = getColumnIndexOrThrow(_stmt, "inLibrary")
    val _result: MutableList<TrackedMovieEntity> = mutableListOf()
    // step() moves to the next row and returns false after the last one, so an empty result loops
    // zero times.
    while (_stmt.step()) {
      // id and runtime are read as Long and narrowed with toInt(); inLibrary counts any nonzero
      // value as true, so 1 gives true and 0 gives false.
      _result.add(TrackedMovieEntity(
          id = _stmt.getLong(_columnIndexOfId).toInt(),
          title = _stmt.getText(_columnIndexOfTitle),
          overview = _stmt.getText(_columnIndexOfOverview),
          posterPath = if (_stmt.isNull(_columnIndexOfPosterPath)) null else _stmt.getText(_columnIndexOfPosterPath),
          backdropPath = if (_stmt.isNull(_columnIndexOfBackdropPath)) null else _stmt.getText(_columnIndexOfBackdropPath),
          releaseDate = if (_stmt.isNull(_columnIndexOfReleaseDate)) null else _stmt.getText(_columnIndexOfReleaseDate),
          runtime = _stmt.getLong(_columnIndexOfRuntime).toInt(),
          genres = _stmt.getText(_columnIndexOfGenres),
          rating = _stmt.getDouble(_columnIndexOfRating),
          status = _stmt.getText(_columnIndexOfStatus),
          trackingStatus = _stmt.getText(_columnIndexOfTrackingStatus),
          watchedDate = if (_stmt.isNull(_columnIndexOfWatchedDate)) null else _stmt.getLong(_columnIndexOfWatchedDate),
          addedAt = _stmt.getLong(_columnIndexOfAddedAt),
          lastSyncedAt = _stmt.getLong(_columnIndexOfLastSyncedAt),
          inLibrary = _stmt.getLong(_columnIndexOfInLibrary).toInt() != 0,
      ))
    }
    return _result
  }

  /**
   * Empty because every column maps to a text, integer or real value without any type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
