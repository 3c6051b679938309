package com.evrerix.tvtime.widget.upcoming

import android.content.Context
import androidx.compose.ui.unit.dp
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.PlexRepository
import com.evrerix.tvtime.util.WidgetImageUtil

class UpcomingWidget : GlanceAppWidget() {

    /**
     * Glance renders the content once for each of these sizes and picks the closest fit for the
     * placed widget.
     */
    override val sizeMode: SizeMode.Responsive = SizeMode.Responsive(
        setOf(SMALL, MEDIUM, TALL, LARGE, EXTRA_LARGE)
    )

    override suspend fun provideGlance(context: Context, id: androidx.glance.GlanceId) {
        val app = context.applicationContext as? TvTimeApplication
        val mediaRepository = app?.mediaRepository
        val settingsRepo = app?.settingsRepository
        val settings = settingsRepo?.getSettingsSync()
        
        val plexRepository = PlexRepository(context)
        // Falls back to 80 when the setting is missing or not a number; the value is not clamped
        // here.
        val opacity = settings?.widgetOpacity?.toFloatOrNull() ?: 80f
        val currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        val rawEpisodes = mediaRepository?.getUpcomingEpisodesSync() ?: emptyList()
        
        // Drop episodes without a usable air date or whose year lies past the current one
        val validUpcomingEpisodes = rawEpisodes.filter { 
            // take(4) assumes the air date starts with a four-digit year; if it does not parse,
            // the year check is skipped and the episode is kept.
            val episodeYear = it.airDate.take(4).toIntOrNull()
            it.airDate.isNotBlank() && 
            !it.airDate.equals("TBA", ignoreCase = true) && 
            !it.airDate.equals("UNKNOWN DATE", ignoreCase = true) &&
            (episodeYear == null || episodeYear <= currentYear)
        }
        
        // groupBy keeps the source order of shows and of episodes within each show, so the first
        // episode supplies the title, poster and Plex lookup for the whole group.
        val grouped = validUpcomingEpisodes.groupBy { it.showId }.map { (showId, showEpisodes) ->
            val first = showEpisodes.first()
            // One image fetch and one Plex lookup run per show, before any content is provided, so
            // a long list delays the first render.
            val widgetBitmap = WidgetImageUtil.fetchWidgetBitmap(context, first.posterPath)
            val isAvailableOnPlex = plexRepository.isAvailableOnPlex(first.showId, "SHOW", first.showTitle)
            
            UpcomingWidgetGroupItem(
                showId = first.showId,
                showTitle = first.showTitle,
                widgetBitmap = widgetBitmap,
                isAvailableOnPlex = isAvailableOnPlex,
                episodes = showEpisodes
            )
        }

        provideContent {
            UpcomingWidgetContent(
                groups = grouped,
                opacity = opacity
            )
        }
    }

    companion object {
        private val SMALL = androidx.compose.ui.unit.DpSize(120.dp, 120.dp)
        private val MEDIUM = androidx.compose.ui.unit.DpSize(240.dp, 120.dp)
        private val TALL = androidx.compose.ui.unit.DpSize(120.dp, 240.dp)
        private val LARGE = androidx.compose.ui.unit.DpSize(240.dp, 240.dp)
        private val EXTRA_LARGE = androidx.compose.ui.unit.DpSize(320.dp, 320.dp)
    }
}
