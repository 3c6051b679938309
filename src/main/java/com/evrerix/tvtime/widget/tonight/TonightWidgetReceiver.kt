/*
 * Connects the Tonight widget to the system's app widget broadcasts by supplying a TonightWidget
 * instance.
 */
package com.evrerix.tvtime.widget.tonight

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class TonightWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TonightWidget()
}
