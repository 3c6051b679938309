/*
 * Connects the Upcoming widget to the system's app widget broadcasts by supplying an UpcomingWidget
 * instance.
 */
package com.evrerix.tvtime.widget.upcoming

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class UpcomingWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = UpcomingWidget()
}
