/*
 * Refreshes every placed instance of the three Glance widgets, then broadcasts the app widget
 * update action within the app. The work runs in a fire-and-forget coroutine, one widget type
 * after another, with the broadcast last.
 */
package com.evrerix.tvtime.util

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.glance.appwidget.GlanceAppWidgetManager
import com.evrerix.tvtime.widget.continuewatching.ContinueWatchingWidget
import com.evrerix.tvtime.widget.tonight.TonightWidget
import com.evrerix.tvtime.widget.upcoming.UpcomingWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Utility helper to force updates of our Jetpack Glance widgets and send the App Widget update broadcast.
 */
object WidgetRefreshUtil {

    const val ACTION_WIDGET_UPDATE = "com.evrerix.tvtime.ACTION_WIDGET_UPDATE"

    /**
     * Updates all Glance widget instances in this app on a background dispatcher.
     */
    fun refreshAllWidgets(context: Context) {
        // A new scope per call lets this return at once; the caller gets no Job, so it cannot
        // await or cancel the refresh.
        CoroutineScope(Dispatchers.IO).launch {
            // One try covers every step, so an exception in one widget type skips the later types
            // and the broadcast.
            try {
                val glanceManager = GlanceAppWidgetManager(context)
                
                // Update UpcomingWidget
                val upcomingWidget = UpcomingWidget()
                // With no instances of this widget placed, the id list is empty and nothing is
                // updated.
                glanceManager.getGlanceIds(UpcomingWidget::class.java).forEach { id ->
                    upcomingWidget.update(context, id)
                }

                // Update ContinueWatchingWidget
                val continueWatchingWidget = ContinueWatchingWidget()
                glanceManager.getGlanceIds(ContinueWatchingWidget::class.java).forEach { id ->
                    continueWatchingWidget.update(context, id)
                }

                // Update TonightWidget
                val tonightWidget = TonightWidget()
                glanceManager.getGlanceIds(TonightWidget::class.java).forEach { id ->
                    tonightWidget.update(context, id)
                }

                // Send the standard App Widget update broadcast to this package
                val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                    // The broadcast carries no widget ids and reaches only receivers in this
                    // package.
                    setPackage(context.packageName)
                }
                context.sendBroadcast(intent)
                
                Log.i("WidgetRefreshUtil", "All Glance widget instances updated!")
            } catch (e: Exception) {
                Log.e("WidgetRefreshUtil", "Error updating widgets: ${e.message}")
            }
        }
    }
}
