/*
 * Refreshes every placed instance of three home-screen widgets when a custom update broadcast or
 * device boot arrives. The receiver keeps the broadcast open, runs the work on an IO coroutine,
 * and for each widget class asks the Glance manager for its ids and updates each id in turn:
 * upcoming, continue watching, then tonight.
 */
package com.evrerix.tvtime.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidgetManager
import com.evrerix.tvtime.util.WidgetRefreshUtil
import com.evrerix.tvtime.widget.continuewatching.ContinueWatchingWidget
import com.evrerix.tvtime.widget.tonight.TonightWidget
import com.evrerix.tvtime.widget.upcoming.UpcomingWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == WidgetRefreshUtil.ACTION_WIDGET_UPDATE || intent.action == Intent.ACTION_BOOT_COMPLETED) {
            // goAsync lets the work outlive onReceive; the matching finish call below releases the
            // broadcast.
            val pendingResult = goAsync()
            // This scope is tied to no lifecycle, so nothing cancels the launched work.
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    val glanceManager = GlanceAppWidgetManager(context)

                    // Update Upcoming Widget
                    val upcomingWidget = UpcomingWidget()
                    // When no widget of this class is placed, the id list is empty and the loop
                    // does nothing.
                    val upcomingGlanceIds = glanceManager.getGlanceIds(UpcomingWidget::class.java)
                    for (glanceId in upcomingGlanceIds) {
                        upcomingWidget.update(context, glanceId)
                    }
                    
                    // Update Continue Watching Widget
                    val continueWatchingWidget = ContinueWatchingWidget()
                    val continueWatchingGlanceIds = glanceManager.getGlanceIds(ContinueWatchingWidget::class.java)
                    for (glanceId in continueWatchingGlanceIds) {
                        continueWatchingWidget.update(context, glanceId)
                    }
                    
                    // Update Tonight Widget
                    val tonightWidget = TonightWidget()
                    val tonightGlanceIds = glanceManager.getGlanceIds(TonightWidget::class.java)
                    for (glanceId in tonightGlanceIds) {
                        tonightWidget.update(context, glanceId)
                    }
                } catch (e: Exception) {
                    // Update failures are ignored
                } finally {
                    // Runs after success or any exception; an exception skips the remaining
                    // widgets but still releases the broadcast.
                    pendingResult.finish()
                }
            }
        }
    }
}
