/*
 * Builds the Tonight widget from upcoming episodes whose air date equals today's date string,
 * grouped into one entry per show with a single fetched poster bitmap. All data loading and bitmap
 * fetching finish before provideContent, so TonightWidgetContent gets a fixed, ready list.
 */
package com.evrerix.tvtime.widget.tonight

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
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

/*
 * Draws the "Tonight" home-screen widget from a list of show groups, with one card per group. An
 * empty list shows a centred placeholder. Otherwise a header row comes first, followed by a lazy
 * list of cards. Each card reads only its group's first episode to build an SxxExx tag, a
 * countdown from DateUtils and, while the episode has not aired, a UK air time. Tapping the header
 * or the placeholder opens MainActivity with no extras, while tapping a card opens it with that
 * show's id.
 */
@Composable
fun TonightWidgetContent(groups: List<TonightWidgetGroupItem>) {
    val context = LocalContext.current
    // Shared by the placeholder and the header row, so both open the app without naming a show.
    val mainIntent = Intent(context, MainActivity::class.java)

    // The colours are resource-backed ColorProviders, so their values come from the colour
    // resources rather than being fixed here.
    val colorWhite = ColorProvider(R.color.white)
    val colorSecondary = ColorProvider(R.color.widget_secondary)
    val colorRed = ColorProvider(R.color.red)
    val colorGreen = ColorProvider(R.color.green)

    // The background and the 18dp corner radius apply before the 10dp padding, so the rounded
    // background fills the whole widget and only the content is inset.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ColorProvider(R.color.widget_bg))
            .cornerRadius(18.dp)
            .padding(10.dp)
    ) {
        // With no groups, the whole widget area is one tap target that opens the app.
        if (groups.isEmpty()) {
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .clickable(actionStartActivity(mainIntent)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Nothing airing today",
                    style = TextStyle(
                        color = colorWhite,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        } else {
            LazyColumn(modifier = GlanceModifier.fillMaxSize()) {
                // The header is the first item of the lazy column, so it scrolls away with the
                // cards instead of staying pinned.
                item {
                    Row(
                        modifier = GlanceModifier
                            .fillMaxWidth()
                            .padding(bottom = 6.dp)
                            .clickable(actionStartActivity(mainIntent)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "TONIGHT",
                            style = TextStyle(
                                color = colorWhite,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                }

                // The list is indexed by position, so each card is built from groups[groupIndex]
                // in list order.
                items(groups.size) { groupIndex ->
                    val group = groups[groupIndex]
                    // first() throws on an empty list, so every group must hold at least one
                    // episode. Later episodes in a group are never shown.
                    val firstEp = group.episodes.first()
                    // Each number is zero-padded to at least two digits, so season 3 episode 7
                    // gives "S03E07". Longer numbers are kept whole, so episode 112 gives "E112".
                    val epKey = "S${firstEp.seasonNumber.toString().padStart(2, '0')}E${firstEp.episodeNumber.toString().padStart(2, '0')}"
                    val countdownText = DateUtils.getAirDateCountdown(firstEp.airDate, firstEp.airTime, group.showTitle)
                    // Whether an episode has aired is judged only from the countdown text, so this
                    // depends on DateUtils starting its aired wording with "Aired".
                    val isAired = countdownText.startsWith("Aired")
                    // The leading " -- " separates the air time from the countdown shown just
                    // before it on the same row.
                    val subText = if (isAired) {
                        ""
                    } else {
                        " -- ${DateUtils.getUkAirTime(firstEp.airTime, group.showTitle)}"
                    }

                    // Each card builds its own intent so it can carry its own showId. NEW_TASK
                    // allows the start from outside an activity, and CLEAR_TOP brings an existing
                    // MainActivity in the task to the front, dropping activities above it.
                    val showIntent = Intent(context, MainActivity::class.java).apply {
                        putExtra("showId", group.showId)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }

                    // The vertical 4dp padding sits outside the card background, which spaces the
                    // cards apart. The 10dp padding after the background insets the card's
                    // content.
                    Box(
                        modifier = GlanceModifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .background(ColorProvider(R.color.widget_card_bg))
                            .cornerRadius(16.dp)
                            .padding(10.dp)
                            .clickable(actionStartActivity(showIntent))
                    ) {
                        Row(
                            modifier = GlanceModifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Without a bitmap, both the poster and its spacer are skipped, so the
                            // text starts at the card's left edge.
                            if (group.posterBitmap != null) {
                                Image(
                                    provider = ImageProvider(group.posterBitmap),
                                    contentDescription = group.showTitle,
                                    modifier = GlanceModifier
                                        .width(36.dp)
                                        .height(52.dp)
                                        .cornerRadius(8.dp),
                                    contentScale = ContentScale.Crop
                                )
                                Spacer(modifier = GlanceModifier.width(10.dp))
                            }
                            // defaultWeight lets the text column take whatever width the poster
                            // and spacer leave in the row.
                            Column(modifier = GlanceModifier.defaultWeight()) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The title and the episode tag each stay on one line. A long
                                    // title shares the row with the tag instead of wrapping.
                                    Text(
                                        text = group.showTitle,
                                        style = TextStyle(
                                            color = colorWhite,
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.Bold
                                        ),
                                        maxLines = 1
                                    )
                                    Text(
                                        text = " -- $epKey",
                                        style = TextStyle(
                                            color = colorSecondary,
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Medium
                                        ),
                                        maxLines = 1
                                    )
                                }
                                Spacer(modifier = GlanceModifier.height(3.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The countdown always shows, in red. The green air time
                                    // follows it only for episodes that have not aired.
                                    Text(
                                        text = countdownText,
                                        style = TextStyle(
                                            color = colorRed,
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Bold
                                        ),
                                        maxLines = 1
                                    )
                                    // This checks isAired again rather than relying on subText
                                    // being empty, so no empty Text is added for aired episodes.
                                    if (!isAired) {
                                        Text(
                                            text = subText,
                                            style = TextStyle(
                                                color = colorGreen,
                                                fontSize = 11.sp,
                                                fontWeight = FontWeight.Bold
                                            ),
                                            maxLines = 1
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
