/*
 * Builds a home-screen widget that lists upcoming TV episodes grouped by show. provideGlance reads
 * settings and upcoming episodes from the application's repositories. It drops episodes without a
 * usable air date and groups the rest by show id. For each group it then fetches a poster bitmap
 * and a Plex availability flag before handing the finished list to UpcomingWidgetContent. That
 * composable draws either an empty-state message or a header plus one card per show, with the
 * group's first episode supplying the label, date, countdown and mark-watched action.
 */
package com.evrerix.tvtime.widget.upcoming

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.evrerix.tvtime.MainActivity
import com.evrerix.tvtime.R
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.repository.PlexRepository
import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.util.WidgetImageUtil
import com.evrerix.tvtime.widget.continuewatching.MarkWatchedGlanceAction
import java.util.Locale

class UpcomingWidget : GlanceAppWidget() {

    /**
     * The layout below never reads the current widget size, so the same content is laid out at
     * each of these five breakpoints.
     */
    override val sizeMode: SizeMode.Responsive = SizeMode.Responsive(
        setOf(SMALL, MEDIUM, TALL, LARGE, EXTRA_LARGE)
    )

    /**
     * All loading, including bitmap fetches and Plex lookups, finishes here before provideContent,
     * so the composable only renders prepared data. If the application context is not a
     * TvTimeApplication, app is null, the episode list is empty and opacity falls back to 80, so
     * the widget shows its empty state.
     */
    override suspend fun provideGlance(context: Context, id: androidx.glance.GlanceId) {
        val app = context.applicationContext as? TvTimeApplication
        val mediaRepository = app?.mediaRepository
        val settingsRepo = app?.settingsRepository
        val settings = settingsRepo?.getSettingsSync()
        
        val plexRepository = PlexRepository(context)
        // The stored opacity is a string percentage, so "65" becomes 65f; a null or non-numeric
        // value gives 80f.
        val opacity = settings?.widgetOpacity?.toFloatOrNull() ?: 80f
        val currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        val rawEpisodes = mediaRepository?.getUpcomingEpisodesSync() ?: emptyList()
        
        // Drop episodes without a usable air date or whose year lies past the current one
        val validUpcomingEpisodes = rawEpisodes.filter { 
            // take(4) reads a leading year: with currentYear 2025, "2031-05-01" yields 2031 and is
            // dropped. A value such as "Mar 3" yields null, which passes the year test, so the
            // other checks alone decide whether it stays.
            val episodeYear = it.airDate.take(4).toIntOrNull()
            it.airDate.isNotBlank() && 
            !it.airDate.equals("TBA", ignoreCase = true) && 
            !it.airDate.equals("UNKNOWN DATE", ignoreCase = true) &&
            (episodeYear == null || episodeYear <= currentYear)
        }
        
        // groupBy keeps the order in which show ids first appear and the episode order within each
        // show. Card order and each group's first episode therefore follow the order returned by
        // getUpcomingEpisodesSync, and no group is ever empty, so first() cannot fail.
        val grouped = validUpcomingEpisodes.groupBy { it.showId }.map { (showId, showEpisodes) ->
            val first = showEpisodes.first()
            val widgetBitmap = WidgetImageUtil.fetchWidgetBitmap(context, first.posterPath)
            // The Plex lookup runs once per show rather than per episode, passing the show id, the
            // type "SHOW" and the title.
            val isAvailableOnPlex = plexRepository.isAvailableOnPlex(first.showId, "SHOW", first.showTitle)
            
            UpcomingWidgetGroupItem(
                showId = first.showId,
                showTitle = first.showTitle,
                posterBitmap = widgetBitmap,
                isPlexAvailable = isAvailableOnPlex,
                episodes = showEpisodes
            )
        }

        provideContent {
            UpcomingWidgetContent(
                groups = grouped,
                opacityVal = opacity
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

@Composable
fun UpcomingWidgetContent(groups: List<UpcomingWidgetGroupItem>, opacityVal: Float) {
    val context = LocalContext.current
    // Opens MainActivity with no extras; the empty-state box and the header use it, while show
    // cards build their own intent.
    val intent = Intent(context, MainActivity::class.java)
    
    val WHITE = ColorProvider(R.color.white)
    val YELLOW = ColorProvider(R.color.yellow)
    val RED = ColorProvider(R.color.red)
    val GREEN = ColorProvider(R.color.green)
    
    // Converts the percentage to an 8-bit alpha: 80 gives 0.8 and then 204. Out-of-range settings
    // are clamped, so 150 gives 382, which clamps to 255, and negative values clamp to 0.
    val BASE_ALPHA = opacityVal / 100f
    val alpha = (BASE_ALPHA * 255).toInt().coerceIn(0, 255)
    // Only the alpha varies; the RGB channels of the background are fixed.
    val bgColor = Color(8, 11, 22, alpha)
    val bgProvider = ColorProvider(bgColor)
    
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bgProvider)
            .cornerRadius(18.dp)
            .padding(6.dp) 
    ) {
        // An empty list, including the case where no repository was available, shows a single
        // tappable message instead of the list.
        if (groups.isEmpty()) {
            Box(modifier = GlanceModifier.fillMaxSize().clickable(actionStartActivity(intent)), contentAlignment = Alignment.Center) {
                Text(
                    text = "No upcoming episodes", 
                    style = TextStyle(color = WHITE, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                )
            }
        } else {
            LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
                // Section Header
                item {
                    Row(
                        modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp).clickable(actionStartActivity(intent)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "UPCOMING EPISODES",
                            style = TextStyle(color = WHITE, fontSize = 13.sp, fontWeight = FontWeight.Bold) 
                        )
                    }
                }

                // One card per show group; the header above is a separate list item, so it scrolls
                // away with the cards.
                items(groups) { group ->
                    val firstEp = group.episodes.first()
                    // Pads season and episode to two digits, so season 3 episode 7 becomes
                    // "S03E07", while numbers of 100 or more keep all their digits.
                    val epLabel = "S${firstEp.seasonNumber.toString().padStart(2, '0')}E${firstEp.episodeNumber.toString().padStart(2, '0')}"
                    val dateText = DateUtils.getWidgetDateText(firstEp.airDate, firstEp.airTime, group.showTitle)
                    // Counts the group's episodes whose air date is today or earlier according to
                    // DateUtils.getDaysUntilAir; the badge below uses this count.
                    val unwatchedCount = group.episodes.count { DateUtils.getDaysUntilAir(it.airDate) <= 0 }
                    
                    // NEW_TASK lets the activity start from the widget's non-activity context, and
                    // CLEAR_TOP reuses an existing MainActivity instance in the task. The show id
                    // travels as the "showId" extra.
                    val showIntent = Intent(context, MainActivity::class.java).apply {
                        putExtra("showId", group.showId)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    Column(
                        modifier = GlanceModifier
                            .fillMaxWidth()
                            .padding(bottom = 5.dp)
                            
                    ) {
                        Box(
                            modifier = GlanceModifier
                                .fillMaxWidth()
                                .background(ImageProvider(R.drawable.widget_glass_card_bg))
                                .padding(horizontal = 12.dp, vertical = 9.dp)
                                .clickable(actionStartActivity(showIntent))
                        ) {
                            Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                // Poster Section
                                if (group.posterBitmap != null) {
                                    Image(
                                        provider = ImageProvider(group.posterBitmap),
                                        contentDescription = group.showTitle,
                                        modifier = GlanceModifier.width(49.dp).height(69.dp).cornerRadius(8.dp),
                                        contentScale = ContentScale.Crop
                                    )
                                    Spacer(modifier = GlanceModifier.width(12.dp))
                                }
                                // Main Content Section
                                Column(modifier = GlanceModifier.defaultWeight()) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        text = group.showTitle,
                                        modifier = GlanceModifier.defaultWeight(),
                                        style = TextStyle(color = WHITE, fontSize = 16.sp, fontWeight = FontWeight.Bold),
                                        maxLines = 1
                                    )
                                    // The "+N" badge appears only when at least two episodes of
                                    // the show count as aired, so a single aired episode shows no
                                    // badge.
                                    if (unwatchedCount > 1) {
                                        Spacer(modifier = GlanceModifier.width(6.dp))
                                        Text(
                                            text = "+$unwatchedCount",
                                            style = TextStyle(color = WHITE, fontSize = 12.sp, fontWeight = FontWeight.Bold) 
                                        )
                                    }
                                }
                                
                                Spacer(modifier = GlanceModifier.height(2.dp))
                                
                                // Countdown appended when the episode airs within the next 24 hours
                                val remainingMillis = DateUtils.getAirTimeInMillis(firstEp.airDate, firstEp.airTime, group.showTitle) - System.currentTimeMillis()
                                // Worked example: 5,430,000 ms remaining gives 5,430,000 /
                                // 3,600,000 = 1 hour and (5,430,000 / 60,000) % 60 = 30 minutes,
                                // producing " • 01h 30m". Negative values for times already
                                // passed, and anything of 86,400,000 ms or more, give an empty
                                // suffix. Locale.US keeps the digits ASCII whatever the device
                                // locale.
                                val countdown = if (remainingMillis > 0L && remainingMillis < 86400000L) {
                                    String.format(
                                        Locale.US,
                                        " • %02dh %02dm",
                                        (remainingMillis / 3600000L).toInt(),
                                        (remainingMillis / 60000L % 60L).toInt()
                                    )
                                } else {
                                    ""
                                }
                                
                                // The episode label and the optional countdown share one line, and
                                // maxLines = 1 truncates it on narrow sizes.
                                Text(
                                    text = epLabel + countdown,
                                    style = TextStyle(color = YELLOW, fontSize = 14.sp, fontWeight = FontWeight.Bold), 
                                    maxLines = 1
                                )
                                
                                Spacer(modifier = GlanceModifier.height(3.dp))
                                
                                // dateText was computed from the same air date and time, so it
                                // always describes the episode shown in the label above.
                                Text(
                                    text = dateText,
                                    style = TextStyle(color = RED, fontSize = 13.sp, fontWeight = FontWeight.Bold),
                                    maxLines = 1
                                )
                            }
                            
                            Spacer(modifier = GlanceModifier.width(8.dp))
                            
                            // Action Buttons Section
                                Column(
                                    modifier = GlanceModifier.height(69.dp).padding(end = 10.dp),
                                    horizontalAlignment = Alignment.End
                                ) {
                                // The check mark has its own click action, separate from the
                                // card's navigation. It passes the first episode's identifiers and
                                // titles to MarkWatchedGlanceAction through the keys that action
                                // defines.
                                Text(
                                    text = "✔",
                                    modifier = GlanceModifier.clickable(actionRunCallback<MarkWatchedGlanceAction>(actionParametersOf(
                                        MarkWatchedGlanceAction.episodeIdKey to firstEp.episodeId,
                                        MarkWatchedGlanceAction.showIdKey to firstEp.showId,
                                        MarkWatchedGlanceAction.seasonNumKey to firstEp.seasonNumber,
                                        MarkWatchedGlanceAction.episodeNumKey to firstEp.episodeNumber,
                                        MarkWatchedGlanceAction.epTitleKey to firstEp.episodeTitle,
                                        MarkWatchedGlanceAction.showTitleKey to group.showTitle
                                    ))),
                                    style = TextStyle(color = GREEN, fontSize = 18.sp, fontWeight = FontWeight.Bold) 
                                )
                                
                                // This weighted spacer takes up the remaining height, pushing the
                                // Plex badge to the bottom of the column.
                                Spacer(modifier = GlanceModifier.defaultWeight())
                                
                                // The badge reflects the lookup made once per show in
                                // provideGlance, so it does not change until the widget is updated
                                // again.
                                if (group.isPlexAvailable) {
                                        Image(
                                            provider = ImageProvider(R.drawable.ic_plex_badge),
                                            contentDescription = "Plex",
                                            modifier = GlanceModifier.height(22.dp).width(50.dp)
                                        )
                                }
                            }
                            }
                        }
                    }
                }
                
            }
        }
    }
}
