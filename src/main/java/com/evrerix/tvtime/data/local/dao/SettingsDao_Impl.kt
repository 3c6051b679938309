/*
 * Implements SettingsDao for a table whose only row that is ever read is the one with id 1.
 * insertSettings writes the whole entity through a reusable INSERT OR REPLACE adapter inside a
 * transaction. getSettings and getSettingsSync run the same id = 1 query: the first as a flow that
 * re-runs whenever app_settings changes, the second once on a read-only connection. Both readers
 * map the eleven columns the same way, turning stored integers back into Booleans and Ints, and
 * return null when no row exists yet. A column added to the entity must therefore be added to the
 * adapter and to both readers.
 */
package com.evrerix.tvtime.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.evrerix.tvtime.data.local.entity.AppSettingsEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "RedundantUnitReturnType")
public class SettingsDao_Impl(
  __db: RoomDatabase,
) : SettingsDao {
  /**
   * The database that all calls borrow connections from.
   */
  private val __db: RoomDatabase

  /**
   * Created once in init; its bind calls must follow the eleven placeholders of its INSERT
   * statement in order.
   */
  private val __insertAdapterOfAppSettingsEntity: EntityInsertAdapter<AppSettingsEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfAppSettingsEntity = object : EntityInsertAdapter<AppSettingsEntity>() {
      // OR REPLACE lets the same id be saved again and again: an existing row with that id is
      // removed and the new one takes its place, so every save writes all fields, not just the
      // changed ones.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `app_settings` (`id`,`themeMode`,`defaultTab`,`posterSize`,`includeSpecials`,`upcomingDaysRange`,`tmdbApiKeyOverride`,`widgetOpacity`,`notificationLeadTimeMinutes`,`notifyNewEpisodes`,`notifySeasonReturns`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AppSettingsEntity) {
        // Readers only ever select id 1, so a settings entity saved with another id is stored but
        // never read back.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.themeMode)
        statement.bindText(3, entity.defaultTab)
        statement.bindText(4, entity.posterSize)
        // Booleans are stored as the integers 1 and 0, since SQLite has no Boolean column type.
        val _tmp: Int = if (entity.includeSpecials) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.upcomingDaysRange.toLong())
        // A null override is stored as SQL NULL, which the readers turn back into null.
        val _tmpTmdbApiKeyOverride: String? = entity.tmdbApiKeyOverride
        if (_tmpTmdbApiKeyOverride == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpTmdbApiKeyOverride)
        }
        // widgetOpacity is bound as text, so it is stored and read back as a String rather than a
        // number.
        statement.bindText(8, entity.widgetOpacity)
        statement.bindLong(9, entity.notificationLeadTimeMinutes.toLong())
        val _tmp_1: Int = if (entity.notifyNewEpisodes) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.notifySeasonReturns) 1 else 0
        statement.bindLong(11, _tmp_2.toLong())
      }
    }
  }

  /**
   * A writable call in a transaction; a single-row insert either fully replaces the row or leaves
   * it unchanged.
   */
  public override suspend fun insertSettings(settings: AppSettingsEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAppSettingsEntity.insert(_connection, settings)
  }

  /**
   * Only the app_settings table is watched, so the flow emits again after each insertSettings,
   * even if the saved values are identical.
   */
  public override fun getSettings(): Flow<AppSettingsEntity?> {
    val _sql: String = "SELECT * FROM app_settings WHERE id = 1"
    return createFlow(__db, false, arrayOf("app_settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved once before stepping; a column missing from the table
        // throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfThemeMode: Int = getColumnIndexOrThrow(_stmt, "themeMode")
        val _columnIndexOfDefaultTab: Int = getColumnIndexOrThrow(_stmt, "defaultTab")
        val _columnIndexOfPosterSize: Int = getColumnIndexOrThrow(_stmt, "posterSize")
        val _columnIndexOfIncludeSpecials: Int = getColumnIndexOrThrow(_stmt, "includeSpecials")
        val _columnIndexOfUpcomingDaysRange: Int = getColumnIndexOrThrow(_stmt, "upcomingDaysRange")
        val _columnIndexOfTmdbApiKeyOverride: Int = getColumnIndexOrThrow(_stmt, "tmdbApiKeyOverride")
        val _columnIndexOfWidgetOpacity: Int = getColumnIndexOrThrow(_stmt, "widgetOpacity")
        val _columnIndexOfNotificationLeadTimeMinutes: Int = getColumnIndexOrThrow(_stmt, "notificationLeadTimeMinutes")
        val _columnIndexOfNotifyNewEpisodes: Int = getColumnIndexOrThrow(_stmt, "notifyNewEpisodes")
        val _columnIndexOfNotifySeasonReturns: Int = getColumnIndexOrThrow(_stmt, "notifySeasonReturns")
        val _result: AppSettingsEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpThemeMode: String
          _tmpThemeMode = _stmt.getText(_columnIndexOfThemeMode)
          val _tmpDefaultTab: String
          _tmpDefaultTab = _stmt.getText(_columnIndexOfDefaultTab)
          val _tmpPosterSize: String
          _tmpPosterSize = _stmt.getText(_columnIndexOfPosterSize)
          val _tmpIncludeSpecials: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIncludeSpecials).toInt()
          // Any nonzero stored value reads as true, so 1 and 2 both give true and only 0 gives
          // false.
          _tmpIncludeSpecials = _tmp != 0
          val _tmpUpcomingDaysRange: Int
          _tmpUpcomingDaysRange = _stmt.getLong(_columnIndexOfUpcomingDaysRange).toInt()
          val _tmpTmdbApiKeyOverride: String?
          if (_stmt.isNull(_columnIndexOfTmdbApiKeyOverride)) {
            _tmpTmdbApiKeyOverride = null
          } else {
            _tmpTmdbApiKeyOverride = _stmt.getText(_columnIndexOfTmdbApiKeyOverride)
          }
          val _tmpWidgetOpacity: String
          _tmpWidgetOpacity = _stmt.getText(_columnIndexOfWidgetOpacity)
          val _tmpNotificationLeadTimeMinutes: Int
          // Narrowed from Long with toInt, which keeps the low 32 bits; values written by this
          // adapter come from an Int and round-trip unchanged.
          _tmpNotificationLeadTimeMinutes = _stmt.getLong(_columnIndexOfNotificationLeadTimeMinutes).toInt()
          val _tmpNotifyNewEpisodes: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNotifyNewEpisodes).toInt()
          _tmpNotifyNewEpisodes = _tmp_1 != 0
          val _tmpNotifySeasonReturns: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfNotifySeasonReturns).toInt()
          _tmpNotifySeasonReturns = _tmp_2 != 0
          // Constructor arguments are positional and must match AppSettingsEntity's parameter
          // order, the same order the adapter binds.
          _result = AppSettingsEntity(_tmpId,_tmpThemeMode,_tmpDefaultTab,_tmpPosterSize,_tmpIncludeSpecials,_tmpUpcomingDaysRange,_tmpTmdbApiKeyOverride,_tmpWidgetOpacity,_tmpNotificationLeadTimeMinutes,_tmpNotifyNewEpisodes,_tmpNotifySeasonReturns)
        } else {
          _result = null
        }
        _result
      } finally {
        // Releases the statement even if a lookup or read throws.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart of getSettings with the same query and mapping, run on a read-only
   * connection outside a transaction.
   */
  public override suspend fun getSettingsSync(): AppSettingsEntity? {
    val _sql: String = "SELECT * FROM app_settings WHERE id = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfThemeMode: Int = getColumnIndexOrThrow(_stmt, "themeMode")
        val _columnIndexOfDefaultTab: Int = getColumnIndexOrThrow(_stmt, "defaultTab")
        val _columnIndexOfPosterSize: Int = getColumnIndexOrThrow(_stmt, "posterSize")
        val _columnIndexOfIncludeSpecials: Int = getColumnIndexOrThrow(_stmt, "includeSpecials")
        val _columnIndexOfUpcomingDaysRange: Int = getColumnIndexOrThrow(_stmt, "upcomingDaysRange")
        val _columnIndexOfTmdbApiKeyOverride: Int = getColumnIndexOrThrow(_stmt, "tmdbApiKeyOverride")
        val _columnIndexOfWidgetOpacity: Int = getColumnIndexOrThrow(_stmt, "widgetOpacity")
        val _columnIndexOfNotificationLeadTimeMinutes: Int = getColumnIndexOrThrow(_stmt, "notificationLeadTimeMinutes")
        val _columnIndexOfNotifyNewEpisodes: Int = getColumnIndexOrThrow(_stmt, "notifyNewEpisodes")
        val _columnIndexOfNotifySeasonReturns: Int = getColumnIndexOrThrow(_stmt, "notifySeasonReturns")
        val _result: AppSettingsEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpThemeMode: String
          _tmpThemeMode = _stmt.getText(_columnIndexOfThemeMode)
          val _tmpDefaultTab: String
          _tmpDefaultTab = _stmt.getText(_columnIndexOfDefaultTab)
          val _tmpPosterSize: String
          _tmpPosterSize = _stmt.getText(_columnIndexOfPosterSize)
          val _tmpIncludeSpecials: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIncludeSpecials).toInt()
          _tmpIncludeSpecials = _tmp != 0
          val _tmpUpcomingDaysRange: Int
          _tmpUpcomingDaysRange = _stmt.getLong(_columnIndexOfUpcomingDaysRange).toInt()
          val _tmpTmdbApiKeyOverride: String?
          if (_stmt.isNull(_columnIndexOfTmdbApiKeyOverride)) {
            _tmpTmdbApiKeyOverride = null
          } else {
            _tmpTmdbApiKeyOverride = _stmt.getText(_columnIndexOfTmdbApiKeyOverride)
          }
          val _tmpWidgetOpacity: String
          _tmpWidgetOpacity = _stmt.getText(_columnIndexOfWidgetOpacity)
          val _tmpNotificationLeadTimeMinutes: Int
          _tmpNotificationLeadTimeMinutes = _stmt.getLong(_columnIndexOfNotificationLeadTimeMinutes).toInt()
          val _tmpNotifyNewEpisodes: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNotifyNewEpisodes).toInt()
          _tmpNotifyNewEpisodes = _tmp_1 != 0
          val _tmpNotifySeasonReturns: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfNotifySeasonReturns).toInt()
          _tmpNotifySeasonReturns = _tmp_2 != 0
          _result = AppSettingsEntity(_tmpId,_tmpThemeMode,_tmpDefaultTab,_tmpPosterSize,_tmpIncludeSpecials,_tmpUpcomingDaysRange,_tmpTmdbApiKeyOverride,_tmpWidgetOpacity,_tmpNotificationLeadTimeMinutes,_tmpNotifyNewEpisodes,_tmpNotifySeasonReturns)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No converters are declared; Booleans are mapped inline as 0/1 integers.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
