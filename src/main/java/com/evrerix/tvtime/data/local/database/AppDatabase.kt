/*
 * The app's Room database: nine tables at schema version 13, implemented by AppDatabase_Impl.
 */
package com.evrerix.tvtime.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evrerix.tvtime.data.local.dao.EpisodeDao
import com.evrerix.tvtime.data.local.dao.MovieDao
import com.evrerix.tvtime.data.local.dao.PlexDao
import com.evrerix.tvtime.data.local.dao.SeasonDao
import com.evrerix.tvtime.data.local.dao.SettingsDao
import com.evrerix.tvtime.data.local.dao.ShowDao
import com.evrerix.tvtime.data.local.dao.UpcomingDao
import com.evrerix.tvtime.data.local.dao.WatchHistoryDao
import com.evrerix.tvtime.data.local.dao.WidgetConfigDao
import com.evrerix.tvtime.data.local.entity.AppSettingsEntity
import com.evrerix.tvtime.data.local.entity.CachedUpcomingEpisodeEntity
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.local.entity.PlexMediaEntity
import com.evrerix.tvtime.data.local.entity.SeasonEntity
import com.evrerix.tvtime.data.local.entity.TrackedMovieEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import com.evrerix.tvtime.data.local.entity.WatchHistoryEntity
import com.evrerix.tvtime.data.local.entity.WidgetConfigEntity

/**
 * Listing an entity here makes Room create its table, and exportSchema false means no schema file
 * is written at build time. The builder below registers no migrations, so a file saved at a
 * different version cannot be opened without one.
 */
@Database(
    entities = [
        TrackedShowEntity::class, TrackedMovieEntity::class, SeasonEntity::class,
        EpisodeEntity::class, WatchHistoryEntity::class, CachedUpcomingEpisodeEntity::class,
        WidgetConfigEntity::class, AppSettingsEntity::class, PlexMediaEntity::class
    ],
    version = 13,
    exportSchema = false
)
/**
 * Room implements each accessor, returning a DAO that runs on this database's connections.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun showDao(): ShowDao
    abstract fun movieDao(): MovieDao
    abstract fun seasonDao(): SeasonDao
    abstract fun episodeDao(): EpisodeDao
    abstract fun watchHistoryDao(): WatchHistoryDao
    abstract fun upcomingDao(): UpcomingDao
    abstract fun widgetConfigDao(): WidgetConfigDao
    abstract fun settingsDao(): SettingsDao
    abstract fun plexDao(): PlexDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * One database per process. Room finds AppDatabase_Impl by its name, beside this class.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // Checked again under the lock, so two threads that both found null build one
                // database rather than two. applicationContext keeps the database from holding on
                // to an Activity; the file is named tvtime.db.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "tvtime.db"
                ).build().also { instance = it }
            }
    }
}
