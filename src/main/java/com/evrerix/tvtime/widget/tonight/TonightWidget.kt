/*
 * Builds the Tonight widget from upcoming episodes whose air date equals today's date string,
 * grouped into one entry per show with a single fetched poster bitmap. All data loading and bitmap
 * fetching finish before provideContent, so TonightWidgetContent gets a fixed, ready list.
 */
package com.evrerix.tvtime.widget.tonight

import android.content.Context
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.util.WidgetImageUtil

class TonightWidget : GlanceAppWidget() {

    /**
     * Responsive mode lays out the content for each of these five sizes, and the host picks the
     * best fit.
     */
    override val sizeMode = SizeMode.Responsive(
        setOf(SMALL, MEDIUM, TALL, LARGE, EXTRA_LARGE)
    )

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val app = context.applicationContext as? TvTimeApplication
        // A missing application or repository gives an empty list, so the widget still renders,
        // just with no shows.
        val upcomingItems = app?.mediaRepository?.getUpcomingEpisodesSync() ?: emptyList()
        val today = DateUtils.getTodayString()

        val todaysEpisodes = upcomingItems.filter { it.airDate == today }

        val groupedEpisodes = todaysEpisodes.groupBy { it.showId }
        val processedItems = groupedEpisodes.map { (_, episodes) ->
            val first = episodes.first()
            val bitmap = WidgetImageUtil.fetchWidgetBitmap(context, first.posterPath)
            TonightWidgetGroupItem(first.showId, first.showTitle, bitmap, episodes)
        }

        provideContent {
            TonightWidgetContent(processedItems)
        }
    }

    companion object {
        private val SMALL = DpSize(120.dp, 120.dp)
        private val MEDIUM = DpSize(240.dp, 120.dp)
        private val TALL = DpSize(120.dp, 240.dp)
        private val LARGE = DpSize(240.dp, 240.dp)
        private val EXTRA_LARGE = DpSize(320.dp, 320.dp)
    }
}
