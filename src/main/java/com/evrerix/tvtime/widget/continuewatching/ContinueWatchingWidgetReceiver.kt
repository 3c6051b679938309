/*
 * Connects the system's widget broadcasts to ContinueWatchingWidget through Glance's receiver base
 * class.
 */
package com.evrerix.tvtime.widget.continuewatching

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class ContinueWatchingWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ContinueWatchingWidget()
}
