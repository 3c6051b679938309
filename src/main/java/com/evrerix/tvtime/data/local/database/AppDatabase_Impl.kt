/*
 * Implements the app's Room database: it creates, drops and checks nine tables and hands out one
 * data-access object per area of the app. When the database opens, the library gets the delegate
 * from createOpenDelegate. The delegate builds every table on a new file, compares each table in
 * an existing file against the expected layout, and starts change tracking on each open. The nine
 * table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables. A table added to one of these lists has to be
 * added to all the others. Each DAO accessor builds its object on first use and returns that same
 * object afterwards.
 */
package com.evrerix.tvtime.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.EpisodeDao_Impl
import com.evrerix.tvtime.data.local.dao.MovieDao
import com.evrerix.tvtime.data.local.dao.MovieDao_Impl
import com.evrerix.tvtime.data.local.dao.PlexDao
import com.evrerix.tvtime.data.local.dao.PlexDao_Impl
import com.evrerix.tvtime.data.local.dao.SeasonDao
import com.evrerix.tvtime.data.local.dao.SeasonDao_Impl
import com.evrerix.tvtime.data.local.dao.SettingsDao
import com.evrerix.tvtime.data.local.dao.SettingsDao_Impl
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.dao.ShowDao_Impl
import com.evrerix.tvtime.data.local.dao.UpcomingDao
import com.evrerix.tvtime.data.local.dao.UpcomingDao_Impl
import com.evrerix.tvtime.data.local.dao.WatchHistoryDao
import com.evrerix.tvtime.data.local.dao.WatchHistoryDao_Impl
import com.evrerix.tvtime.data.local.dao.WidgetConfigDao
import com.evrerix.tvtime.data.local.dao.WidgetConfigDao_Impl
import kotlin.reflect.KClass

/**
 * The suppressions silence unchecked-cast, deprecation and redundant-projection warnings for the
 * whole class. The class overrides AppDatabase's abstract DAO accessors and the RoomDatabase hooks
 * that describe the schema.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first showDao() call and never rebuilt. The DAO gets this database so its queries
   * run through the same connection pool and invalidation tracker. Kotlin's default lazy mode is
   * synchronized, so two threads making the first call together still share one instance.
   */
  private val _showDao: Lazy<ShowDao> = lazy {
    ShowDao_Impl(this)
  }

  /**
   * Same lazy pattern as _showDao. Each DAO field is independent, so touching one never builds
   * another.
   */
  private val _movieDao: Lazy<MovieDao> = lazy {
    MovieDao_Impl(this)
  }

  /**
   * Season DAO, built only when seasonDao() is first called.
   */
  private val _seasonDao: Lazy<SeasonDao> = lazy {
    SeasonDao_Impl(this)
  }

  /**
   * Episode DAO, built only when episodeDao() is first called.
   */
  private val _episodeDao: Lazy<EpisodeDao> = lazy {
    EpisodeDao_Impl(this)
  }

  /**
   * Watch history DAO. Its table uses an autoincrement key, unlike most of the tables below.
   */
  private val _watchHistoryDao: Lazy<WatchHistoryDao> = lazy {
    WatchHistoryDao_Impl(this)
  }

  /**
   * DAO for the cached_upcoming_episodes table, built lazily like the others.
   */
  private val _upcomingDao: Lazy<UpcomingDao> = lazy {
    UpcomingDao_Impl(this)
  }

  /**
   * Widget configuration DAO, built lazily like the others.
   */
  private val _widgetConfigDao: Lazy<WidgetConfigDao> = lazy {
    WidgetConfigDao_Impl(this)
  }

  /**
   * Settings DAO for the app_settings table, built lazily like the others.
   */
  private val _settingsDao: Lazy<SettingsDao> = lazy {
    SettingsDao_Impl(this)
  }

  /**
   * DAO for plex_media rows, built lazily like the others.
   */
  private val _plexDao: Lazy<PlexDao> = lazy {
    PlexDao_Impl(this)
  }

  /**
   * Returns a new delegate object on each call. Its callbacks create, drop, migrate around and
   * validate the schema when a connection is opened.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Per Room's RoomOpenDelegate constructor, 13 is the schema version compared with the version
    // stored in the file, and the two strings are the identity hash and the legacy identity hash.
    // The first string must match the value inserted into room_master_table in createAllTables, or
    // the stored hash will not match this schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(13, "b10a8b3766e41152f37d4b2fbf1cdff5",
        "b9a840b3a3c67240e9581877153e116f") {
      // Runs only when the file has no schema yet. Every statement uses IF NOT EXISTS, so running
      // it again over existing tables changes nothing. No statement declares a foreign key or an
      // index.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The id key has no AUTOINCREMENT, so callers supply ids. A second insert with the same id
        // is settled by whatever conflict rule the DAO uses. Nullable columns such as posterPath
        // and network are exactly the ones without NOT NULL here.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tracked_shows` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `overview` TEXT NOT NULL, `posterPath` TEXT, `backdropPath` TEXT, `status` TEXT NOT NULL, `trackingStatus` TEXT NOT NULL, `firstAirDate` TEXT, `lastAirDate` TEXT, `numberOfSeasons` INTEGER NOT NULL, `numberOfEpisodes` INTEGER NOT NULL, `genres` TEXT NOT NULL, `rating` REAL NOT NULL, `network` TEXT, `addedAt` INTEGER NOT NULL, `lastWatchedAt` INTEGER NOT NULL, `lastSyncedAt` INTEGER NOT NULL, `inLibrary` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Mirrors tracked_shows with movie-specific columns. watchedDate is the only nullable
        // INTEGER column in this table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tracked_movies` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `overview` TEXT NOT NULL, `posterPath` TEXT, `backdropPath` TEXT, `releaseDate` TEXT, `runtime` INTEGER NOT NULL, `genres` TEXT NOT NULL, `rating` REAL NOT NULL, `status` TEXT NOT NULL, `trackingStatus` TEXT NOT NULL, `watchedDate` INTEGER, `addedAt` INTEGER NOT NULL, `lastSyncedAt` INTEGER NOT NULL, `inLibrary` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The key is the pair (showId, seasonNumber). For example, show 5 season 1 and show 6
        // season 1 are separate rows, but writing show 5 season 1 twice targets the same key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `seasons` (`showId` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `name` TEXT NOT NULL, `overview` TEXT, `posterPath` TEXT, `airDate` TEXT, `episodeCount` INTEGER NOT NULL, PRIMARY KEY(`showId`, `seasonNumber`))")
        // Keyed by id alone. showId, seasonNumber and episodeNumber carry no uniqueness rule and
        // no foreign key to tracked_shows or seasons, so these rows are not removed by SQLite when
        // a show row is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `episodes` (`id` INTEGER NOT NULL, `showId` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `title` TEXT NOT NULL, `overview` TEXT, `stillPath` TEXT, `airDate` TEXT, `airTime` TEXT, `runtime` INTEGER NOT NULL, `voteAverage` REAL NOT NULL, `isWatched` INTEGER NOT NULL, `watchedAt` INTEGER, PRIMARY KEY(`id`))")
        // AUTOINCREMENT means SQLite never reuses an id, even after the highest row is deleted.
        // showId and movieId are both nullable, so one table can hold rows for either kind, with
        // mediaType telling them apart.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watch_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaType` TEXT NOT NULL, `showId` INTEGER, `movieId` INTEGER, `seasonNumber` INTEGER, `episodeNumber` INTEGER, `title` TEXT NOT NULL, `subTitle` TEXT, `posterPath` TEXT, `watchedAt` INTEGER NOT NULL)")
        // Keyed by episodeId. airDate is NOT NULL here, unlike episodes.airDate, so every cached
        // row must carry a date.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_upcoming_episodes` (`episodeId` INTEGER NOT NULL, `showId` INTEGER NOT NULL, `showTitle` TEXT NOT NULL, `showPosterPath` TEXT, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `episodeTitle` TEXT NOT NULL, `airDate` TEXT NOT NULL, `airTime` TEXT, `stillPath` TEXT, `overview` TEXT, PRIMARY KEY(`episodeId`))")
        // One row per widgetId. Every setting column is NOT NULL, so a row has to be written with
        // all of its values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `widget_configs` (`widgetId` INTEGER NOT NULL, `widgetType` TEXT NOT NULL, `daysAhead` INTEGER NOT NULL, `includeToday` INTEGER NOT NULL, `includeTomorrow` INTEGER NOT NULL, `includeSpecials` INTEGER NOT NULL, `showEpisodeTitle` INTEGER NOT NULL, `showPoster` INTEGER NOT NULL, `numberOfItems` INTEGER NOT NULL, `sortByRecentlyWatched` INTEGER NOT NULL, PRIMARY KEY(`widgetId`))")
        // Keyed by id. tmdbApiKeyOverride is the only nullable column, so a row can be stored
        // without an override.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_settings` (`id` INTEGER NOT NULL, `themeMode` TEXT NOT NULL, `defaultTab` TEXT NOT NULL, `posterSize` TEXT NOT NULL, `includeSpecials` INTEGER NOT NULL, `upcomingDaysRange` INTEGER NOT NULL, `tmdbApiKeyOverride` TEXT, `widgetOpacity` TEXT NOT NULL, `notificationLeadTimeMinutes` INTEGER NOT NULL, `notifyNewEpisodes` INTEGER NOT NULL, `notifySeasonReturns` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Keyed by tmdbId alone, so there is one row per tmdbId whatever its mediaType. imdbId and
        // year may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `plex_media` (`tmdbId` INTEGER NOT NULL, `mediaType` TEXT NOT NULL, `title` TEXT NOT NULL, `plexRatingKey` TEXT NOT NULL, `imdbId` TEXT, `year` INTEGER, `isAvailable` INTEGER NOT NULL, `lastSyncedAt` INTEGER NOT NULL, PRIMARY KEY(`tmdbId`))")
        // The metadata table holds the identity hash that later opens compare against this schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id overwrites the same single row, so repeated runs never
        // leave more than one stored hash.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b10a8b3766e41152f37d4b2fbf1cdff5')")
      }

      // Drops only the nine app tables and leaves room_master_table alone. Because no table has
      // foreign keys, the drop order does not matter.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `tracked_shows`")
        connection.execSQL("DROP TABLE IF EXISTS `tracked_movies`")
        connection.execSQL("DROP TABLE IF EXISTS `seasons`")
        connection.execSQL("DROP TABLE IF EXISTS `episodes`")
        connection.execSQL("DROP TABLE IF EXISTS `watch_history`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_upcoming_episodes`")
        connection.execSQL("DROP TABLE IF EXISTS `widget_configs`")
        connection.execSQL("DROP TABLE IF EXISTS `app_settings`")
        connection.execSQL("DROP TABLE IF EXISTS `plex_media`")
      }

      // Runs on every open, after creation or migration, so that observable queries are notified
      // of writes to the tracked tables.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes full-text-search sync triggers before migrations run. This schema declares no FTS
      // tables.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit = dropFtsSyncTriggers(connection)

      // For each table, builds the expected TableInfo, reads the actual one from the connection
      // and returns at the first mismatch. Tables are checked in the same order as
      // createAllTables, so when several tables differ only the first is reported. The result is
      // valid only if all nine tables match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsTrackedShows: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, notNull, position in the primary key (0
        // means not part of it), default value and origin. Here id is the first and only key
        // column.
        _columnsTrackedShows.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("overview", TableInfo.Column("overview", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // notNull is false because posterPath is declared without NOT NULL in the create
        // statement. The two definitions must agree, or validation fails on every open.
        _columnsTrackedShows.put("posterPath", TableInfo.Column("posterPath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("backdropPath", TableInfo.Column("backdropPath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("trackingStatus", TableInfo.Column("trackingStatus", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("firstAirDate", TableInfo.Column("firstAirDate", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("lastAirDate", TableInfo.Column("lastAirDate", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("numberOfSeasons", TableInfo.Column("numberOfSeasons", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("numberOfEpisodes", TableInfo.Column("numberOfEpisodes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("genres", TableInfo.Column("genres", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("rating", TableInfo.Column("rating", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("network", TableInfo.Column("network", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("lastWatchedAt", TableInfo.Column("lastWatchedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("lastSyncedAt", TableInfo.Column("lastSyncedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedShows.put("inLibrary", TableInfo.Column("inLibrary", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Empty sets state that no foreign keys and no indices are expected, matching the create
        // statement.
        val _foreignKeysTrackedShows: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTrackedShows: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTrackedShows: TableInfo = TableInfo("tracked_shows", _columnsTrackedShows,
            _foreignKeysTrackedShows, _indicesTrackedShows)
        // Reads the table's current columns, foreign keys and indices from the connection. A
        // missing table yields an empty description, which then fails the comparison.
        val _existingTrackedShows: TableInfo = read(connection, "tracked_shows")
        // The comparison is structural, so a changed type, nullability, key position or extra
        // column makes this table fail.
        if (!_infoTrackedShows.equals(_existingTrackedShows)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions one after the other to show the difference.
          return ValidationResult(false, """
              |tracked_shows(com.evrerix.tvtime.data.local.entity.TrackedShowEntity).
              | Expected:
              |""".trimMargin() + _infoTrackedShows + """
              |
              | Found:
              |""".trimMargin() + _existingTrackedShows)
        }
        // Same check for tracked_movies, run only if tracked_shows matched.
        val _columnsTrackedMovies: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTrackedMovies.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("overview", TableInfo.Column("overview", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("posterPath", TableInfo.Column("posterPath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("backdropPath", TableInfo.Column("backdropPath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("releaseDate", TableInfo.Column("releaseDate", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("runtime", TableInfo.Column("runtime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("genres", TableInfo.Column("genres", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("rating", TableInfo.Column("rating", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("trackingStatus", TableInfo.Column("trackingStatus", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // Nullable, matching the create statement, where watchedDate has no NOT NULL.
        _columnsTrackedMovies.put("watchedDate", TableInfo.Column("watchedDate", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("lastSyncedAt", TableInfo.Column("lastSyncedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrackedMovies.put("inLibrary", TableInfo.Column("inLibrary", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTrackedMovies: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTrackedMovies: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTrackedMovies: TableInfo = TableInfo("tracked_movies", _columnsTrackedMovies,
            _foreignKeysTrackedMovies, _indicesTrackedMovies)
        // If this comparison fails, the later tables are never read.
        val _existingTrackedMovies: TableInfo = read(connection, "tracked_movies")
        if (!_infoTrackedMovies.equals(_existingTrackedMovies)) {
          return ValidationResult(false, """
              |tracked_movies(com.evrerix.tvtime.data.local.entity.TrackedMovieEntity).
              | Expected:
              |""".trimMargin() + _infoTrackedMovies + """
              |
              | Found:
              |""".trimMargin() + _existingTrackedMovies)
        }
        // The seasons check is the only one whose key spans two columns.
        val _columnsSeasons: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Key position 1 paired with seasonNumber's position 2 below gives the order of the
        // composite key. Swapping these numbers would no longer match PRIMARY KEY(`showId`,
        // `seasonNumber`).
        _columnsSeasons.put("showId", TableInfo.Column("showId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("seasonNumber", TableInfo.Column("seasonNumber", "INTEGER", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("overview", TableInfo.Column("overview", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("posterPath", TableInfo.Column("posterPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("airDate", TableInfo.Column("airDate", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSeasons.put("episodeCount", TableInfo.Column("episodeCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSeasons: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSeasons: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSeasons: TableInfo = TableInfo("seasons", _columnsSeasons, _foreignKeysSeasons,
            _indicesSeasons)
        val _existingSeasons: TableInfo = read(connection, "seasons")
        if (!_infoSeasons.equals(_existingSeasons)) {
          return ValidationResult(false, """
              |seasons(com.evrerix.tvtime.data.local.entity.SeasonEntity).
              | Expected:
              |""".trimMargin() + _infoSeasons + """
              |
              | Found:
              |""".trimMargin() + _existingSeasons)
        }
        // The episodes check expects only id as a key column. showId, seasonNumber and
        // episodeNumber all carry position 0.
        val _columnsEpisodes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEpisodes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("showId", TableInfo.Column("showId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("seasonNumber", TableInfo.Column("seasonNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("episodeNumber", TableInfo.Column("episodeNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("overview", TableInfo.Column("overview", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("stillPath", TableInfo.Column("stillPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("airDate", TableInfo.Column("airDate", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("airTime", TableInfo.Column("airTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("runtime", TableInfo.Column("runtime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("voteAverage", TableInfo.Column("voteAverage", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("isWatched", TableInfo.Column("isWatched", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("watchedAt", TableInfo.Column("watchedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEpisodes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEpisodes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEpisodes: TableInfo = TableInfo("episodes", _columnsEpisodes, _foreignKeysEpisodes,
            _indicesEpisodes)
        // A file whose episodes table gained a column outside this map fails here.
        val _existingEpisodes: TableInfo = read(connection, "episodes")
        if (!_infoEpisodes.equals(_existingEpisodes)) {
          return ValidationResult(false, """
              |episodes(com.evrerix.tvtime.data.local.entity.EpisodeEntity).
              | Expected:
              |""".trimMargin() + _infoEpisodes + """
              |
              | Found:
              |""".trimMargin() + _existingEpisodes)
        }
        // The watch_history check. The expected layout does not record AUTOINCREMENT, only the key
        // position of id.
        val _columnsWatchHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWatchHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // showId and movieId are both expected nullable, matching the create statement.
        _columnsWatchHistory.put("showId", TableInfo.Column("showId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("movieId", TableInfo.Column("movieId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("seasonNumber", TableInfo.Column("seasonNumber", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("episodeNumber", TableInfo.Column("episodeNumber", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("subTitle", TableInfo.Column("subTitle", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("posterPath", TableInfo.Column("posterPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchHistory.put("watchedAt", TableInfo.Column("watchedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWatchHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWatchHistory: TableInfo = TableInfo("watch_history", _columnsWatchHistory,
            _foreignKeysWatchHistory, _indicesWatchHistory)
        val _existingWatchHistory: TableInfo = read(connection, "watch_history")
        if (!_infoWatchHistory.equals(_existingWatchHistory)) {
          return ValidationResult(false, """
              |watch_history(com.evrerix.tvtime.data.local.entity.WatchHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoWatchHistory + """
              |
              | Found:
              |""".trimMargin() + _existingWatchHistory)
        }
        // The check for cached upcoming episodes, keyed by episodeId.
        val _columnsCachedUpcomingEpisodes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedUpcomingEpisodes.put("episodeId", TableInfo.Column("episodeId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUpcomingEpisodes.put("showId", TableInfo.Column("showId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUpcomingEpisodes.put("showTitle", TableInfo.Column("showTitle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUpcomingEpisodes.put("showPosterPath", TableInfo.Column("showPosterPath", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUpcomingEpisodes.put("seasonNumber", TableInfo.Column("seasonNumber", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUpcomingEpisodes.put("episodeNumber", TableInfo.Column("episodeNumber",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUpcomingEpisodes.put("episodeTitle", TableInfo.Column("episodeTitle", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // notNull is true here, matching the NOT NULL airDate in this table's create statement.
        _columnsCachedUpcomingEpisodes.put("airDate", TableInfo.Column("airDate", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUpcomingEpisodes.put("airTime", TableInfo.Column("airTime", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUpcomingEpisodes.put("stillPath", TableInfo.Column("stillPath", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUpcomingEpisodes.put("overview", TableInfo.Column("overview", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedUpcomingEpisodes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedUpcomingEpisodes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedUpcomingEpisodes: TableInfo =
            TableInfo("cached_upcoming_episodes", _columnsCachedUpcomingEpisodes,
            _foreignKeysCachedUpcomingEpisodes, _indicesCachedUpcomingEpisodes)
        val _existingCachedUpcomingEpisodes: TableInfo = read(connection,
            "cached_upcoming_episodes")
        if (!_infoCachedUpcomingEpisodes.equals(_existingCachedUpcomingEpisodes)) {
          return ValidationResult(false, """
              |cached_upcoming_episodes(com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity).
              | Expected:
              |""".trimMargin() + _infoCachedUpcomingEpisodes + """
              |
              | Found:
              |""".trimMargin() + _existingCachedUpcomingEpisodes)
        }
        // The widget_configs check. Every column except the key has key position 0 and is NOT
        // NULL.
        val _columnsWidgetConfigs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWidgetConfigs.put("widgetId", TableInfo.Column("widgetId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetConfigs.put("widgetType", TableInfo.Column("widgetType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetConfigs.put("daysAhead", TableInfo.Column("daysAhead", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetConfigs.put("includeToday", TableInfo.Column("includeToday", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetConfigs.put("includeTomorrow", TableInfo.Column("includeTomorrow", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetConfigs.put("includeSpecials", TableInfo.Column("includeSpecials", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetConfigs.put("showEpisodeTitle", TableInfo.Column("showEpisodeTitle", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetConfigs.put("showPoster", TableInfo.Column("showPoster", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetConfigs.put("numberOfItems", TableInfo.Column("numberOfItems", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWidgetConfigs.put("sortByRecentlyWatched",
            TableInfo.Column("sortByRecentlyWatched", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWidgetConfigs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWidgetConfigs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWidgetConfigs: TableInfo = TableInfo("widget_configs", _columnsWidgetConfigs,
            _foreignKeysWidgetConfigs, _indicesWidgetConfigs)
        val _existingWidgetConfigs: TableInfo = read(connection, "widget_configs")
        if (!_infoWidgetConfigs.equals(_existingWidgetConfigs)) {
          return ValidationResult(false, """
              |widget_configs(com.evrerix.tvtime.data.local.entity.WidgetConfigEntity).
              | Expected:
              |""".trimMargin() + _infoWidgetConfigs + """
              |
              | Found:
              |""".trimMargin() + _existingWidgetConfigs)
        }
        // The app_settings check.
        val _columnsAppSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppSettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("themeMode", TableInfo.Column("themeMode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("defaultTab", TableInfo.Column("defaultTab", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("posterSize", TableInfo.Column("posterSize", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("includeSpecials", TableInfo.Column("includeSpecials", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("upcomingDaysRange", TableInfo.Column("upcomingDaysRange", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The one nullable settings column, matching tmdbApiKeyOverride in the create statement.
        _columnsAppSettings.put("tmdbApiKeyOverride", TableInfo.Column("tmdbApiKeyOverride", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("widgetOpacity", TableInfo.Column("widgetOpacity", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("notificationLeadTimeMinutes",
            TableInfo.Column("notificationLeadTimeMinutes", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("notifyNewEpisodes", TableInfo.Column("notifyNewEpisodes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("notifySeasonReturns", TableInfo.Column("notifySeasonReturns",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppSettings: TableInfo = TableInfo("app_settings", _columnsAppSettings,
            _foreignKeysAppSettings, _indicesAppSettings)
        val _existingAppSettings: TableInfo = read(connection, "app_settings")
        if (!_infoAppSettings.equals(_existingAppSettings)) {
          return ValidationResult(false, """
              |app_settings(com.evrerix.tvtime.data.local.entity.AppSettingsEntity).
              | Expected:
              |""".trimMargin() + _infoAppSettings + """
              |
              | Found:
              |""".trimMargin() + _existingAppSettings)
        }
        // The plex_media check, the last of the nine.
        val _columnsPlexMedia: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // tmdbId alone is the key, with position 1 and no second key column, matching PRIMARY
        // KEY(`tmdbId`).
        _columnsPlexMedia.put("tmdbId", TableInfo.Column("tmdbId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlexMedia.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlexMedia.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlexMedia.put("plexRatingKey", TableInfo.Column("plexRatingKey", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlexMedia.put("imdbId", TableInfo.Column("imdbId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlexMedia.put("year", TableInfo.Column("year", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlexMedia.put("isAvailable", TableInfo.Column("isAvailable", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlexMedia.put("lastSyncedAt", TableInfo.Column("lastSyncedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlexMedia: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlexMedia: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlexMedia: TableInfo = TableInfo("plex_media", _columnsPlexMedia,
            _foreignKeysPlexMedia, _indicesPlexMedia)
        val _existingPlexMedia: TableInfo = read(connection, "plex_media")
        if (!_infoPlexMedia.equals(_existingPlexMedia)) {
          return ValidationResult(false, """
              |plex_media(com.evrerix.tvtime.data.local.entity.PlexMediaEntity).
              | Expected:
              |""".trimMargin() + _infoPlexMedia + """
              |
              | Found:
              |""".trimMargin() + _existingPlexMedia)
        }
        // Reached only after all nine tables have matched. A null message signals success.
        return ValidationResult(true, null)
      }

      // Nothing runs after the tables are first created, so no table starts with rows (for
      // example, there is no initial app_settings row). Any defaults have to be written by
      // callers.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // No work runs after a migration, so migrations must leave the tables in exactly the shape
      // onValidateSchema expects.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    // The delegate is returned without being stored, so every call gives a fresh object.
    return _openDelegate
  }

  /**
   * The shadow-table and view maps are empty because the schema has no FTS tables and no views.
   * The names listed are the only tables whose writes notify observers, so a table left out here
   * never triggers refreshes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tracked_shows", "tracked_movies",
        "seasons", "episodes", "watch_history", "cached_upcoming_episodes", "widget_configs",
        "app_settings", "plex_media")
  }

  /**
   * The first argument to performClear tells it that no table has foreign keys. The call deletes
   * the rows of the nine tables but keeps the tables and the stored identity hash.
   */
  public override fun clearAllTables() {
    super.performClear(false, "tracked_shows", "tracked_movies", "seasons", "episodes",
        "watch_history", "cached_upcoming_episodes", "widget_configs", "app_settings", "plex_media")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs. Room checks these
   * against the converters given to the database builder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Each entry asks the DAO implementation for its own list, so converter needs live with each
    // DAO rather than being repeated here.
    _typeConvertersMap.put(ShowDao::class, ShowDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MovieDao::class, MovieDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SeasonDao::class, SeasonDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EpisodeDao::class, EpisodeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WatchHistoryDao::class, WatchHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UpcomingDao::class, UpcomingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WidgetConfigDao::class, WidgetConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SettingsDao::class, SettingsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlexDao::class, PlexDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * An empty set: this database declares no auto-migration spec classes.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations are returned, so any upgrade to version 13 has to come from migrations
   * passed to the database builder or from a destructive fallback.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The first call builds the DAO through _showDao; every later call returns that same object.
   */
  public override fun showDao(): ShowDao = _showDao.value

  public override fun movieDao(): MovieDao = _movieDao.value

  public override fun seasonDao(): SeasonDao = _seasonDao.value

  public override fun episodeDao(): EpisodeDao = _episodeDao.value

  public override fun watchHistoryDao(): WatchHistoryDao = _watchHistoryDao.value

  public override fun upcomingDao(): UpcomingDao = _upcomingDao.value

  public override fun widgetConfigDao(): WidgetConfigDao = _widgetConfigDao.value

  public override fun settingsDao(): SettingsDao = _settingsDao.value

  /**
   * Like every accessor above, it only reads the lazy field, so calling it repeatedly is cheap.
   */
  public override fun plexDao(): PlexDao = _plexDao.value
}
