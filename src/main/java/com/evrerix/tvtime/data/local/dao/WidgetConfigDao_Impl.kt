package com.evrerix.tvtime.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.evrerix.tvtime.data.local.entity.WidgetConfigEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "RedundantUnitReturnType")
public class WidgetConfigDao_Impl(
  __db: RoomDatabase,
) : WidgetConfigDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWidgetConfigEntity: EntityInsertAdapter<WidgetConfigEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfWidgetConfigEntity = object : EntityInsertAdapter<WidgetConfigEntity>() {
      // OR REPLACE rewrites the whole row of a widget that is already configured.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `widget_configs` (`widgetId`,`widgetType`,`daysAhead`,`includeToday`,`includeTomorrow`,`includeSpecials`,`showEpisodeTitle`,`showPoster`,`numberOfItems`,`sortByRecentlyWatched`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WidgetConfigEntity) {
        statement.bindLong(1, entity.widgetId.toLong())
        statement.bindText(2, entity.widgetType)
        statement.bindLong(3, entity.daysAhead.toLong())
        statement.bindLong(4, if (entity.includeToday) 1L else 0L)
        statement.bindLong(5, if (entity.includeTomorrow) 1L else 0L)
        statement.bindLong(6, if (entity.includeSpecials) 1L else 0L)
        statement.bindLong(7, if (entity.showEpisodeTitle) 1L else 0L)
        statement.bindLong(8, if (entity.showPoster) 1L else 0L)
        statement.bindLong(9, entity.numberOfItems.toLong())
        statement.bindLong(10, if (entity.sortByRecentlyWatched) 1L else 0L)
      }
    }
  }

  public override suspend fun insertConfig(config: WidgetConfigEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWidgetConfigEntity.insert(_connection, config)
  }

  public override suspend fun getConfig(widgetId: Int): WidgetConfigEntity? {
    val _sql: String = "SELECT * FROM widget_configs WHERE widgetId = ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, widgetId.toLong())
        val _columnIndexOfWidgetId: Int = getColumnIndexOrThrow(_stmt, "widgetId")
        val _columnIndexOfWidgetType: Int = getColumnIndexOrThrow(_stmt, "widgetType")
        val _columnIndexOfDaysAhead: Int = getColumnIndexOrThrow(_stmt, "daysAhead")
        val _columnIndexOfIncludeToday: Int = getColumnIndexOrThrow(_stmt, "includeToday")
        val _columnIndexOfIncludeTomorrow: Int = getColumnIndexOrThrow(_stmt, "includeTomorrow")
        val _columnIndexOfIncludeSpecials: Int = getColumnIndexOrThrow(_stmt, "includeSpecials")
        val _columnIndexOfShowEpisodeTitle: Int = getColumnIndexOrThrow(_stmt, "showEpisodeTitle")
        val _columnIndexOfShowPoster: Int = getColumnIndexOrThrow(_stmt, "showPoster")
        val _columnIndexOfNumberOfItems: Int = getColumnIndexOrThrow(_stmt, "numberOfItems")
        val _columnIndexOfSortByRecentlyWatched: Int = getColumnIndexOrThrow(_stmt, "sortByRecentlyWatched")
        if (_stmt.step()) {
          WidgetConfigEntity(
              widgetId = _stmt.getLong(_columnIndexOfWidgetId).toInt(),
              widgetType = _stmt.getText(_columnIndexOfWidgetType),
              daysAhead = _stmt.getLong(_columnIndexOfDaysAhead).toInt(),
              includeToday = _stmt.getLong(_columnIndexOfIncludeToday).toInt() != 0,
              includeTomorrow = _stmt.getLong(_columnIndexOfIncludeTomorrow).toInt() != 0,
              includeSpecials = _stmt.getLong(_columnIndexOfIncludeSpecials).toInt() != 0,
              showEpisodeTitle = _stmt.getLong(_columnIndexOfShowEpisodeTitle).toInt() != 0,
              showPoster = _stmt.getLong(_columnIndexOfShowPoster).toInt() != 0,
              numberOfItems = _stmt.getLong(_columnIndexOfNumberOfItems).toInt(),
              sortByRecentlyWatched = _stmt.getLong(_columnIndexOfSortByRecentlyWatched).toInt() != 0,
          )
        } else {
          null
        }
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
