/*
 * Builds the continue-watching home-screen widget. Each update reads the repository list, drops
 * items without a usable air date, fetches one bitmap per remaining item and passes these to the
 * composable content. All loading finishes before provideContent, so composition only renders data
 * already in memory.
 */
package com.evrerix.tvtime.widget.continuewatching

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
import com.evrerix.tvtime.util.WidgetImageUtil
import java.util.Calendar

/**
 * A Glance-based widget that displays "Continue Watching" items.
 * Adapts layout based on the widget size.
 */
class ContinueWatchingWidget : GlanceAppWidget() {

    /**
     * Glance composes the content once for each of these five sizes, and the host shows the
     * closest fit.
     */
    override val sizeMode = SizeMode.Responsive(
        setOf(
            SMALL,
            MEDIUM,
            TALL,
            LARGE,
            EXTRA_LARGE
        )
    )

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Manual Dependency Injection
        val repository = (context.applicationContext as? TvTimeApplication)?.mediaRepository

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        // Fetch the items
        val continueWatchingList = repository?.getContinueWatchingList()

        // Example with a current year of 2025: an airDate of 2030-01-01 is dropped and 2019-03-02
        // is kept. An airDate whose first four characters are not digits is also kept, because
        // releaseYear is then null.
        val filteredList = continueWatchingList?.filter { item ->
            val date = item.airDate
            val releaseYear = date?.take(4)?.toIntOrNull()
            // Exclude items with "TBA" air date, null air dates, or future release years
            date != null && 
            !date.equals("TBA", ignoreCase = true) && 
            (releaseYear == null || releaseYear <= currentYear)
        } ?: emptyList()

        // Pre-fetch images
        val preFetchedItems = filteredList.map { item ->
            val path = item.stillPath ?: item.posterPath
            // The still image is preferred, and the poster is used only when stillPath is null.
            val bitmap = WidgetImageUtil.fetchWidgetBitmap(context, path)
            ContinueWatchingWidgetStateItem(item, bitmap)
        }

        provideContent {
            ContinueWatchingWidgetContent(preFetchedItems)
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
 * Draws a Glance home-screen widget that lists shows in progress from a list of state items, each
 * holding an episode item and an optional poster bitmap. An empty list gives one tappable message,
 * and a non-empty list gives a scrolling column with a header followed by one card per entry.
 * Tapping a card's poster or text opens MainActivity with the show id as an extra. The green
 * button runs MarkWatchedGlanceAction as a callback, passing the show id, the season and episode
 * numbers and both titles as action parameters. The composable keeps no state of its own, so
 * everything it shows comes from the list argument.
 */
/**
 * The intents and click actions are built again on each composition, straight from the list passed
 * in.
 */
@Composable
fun ContinueWatchingWidgetContent(list: List<ContinueWatchingWidgetStateItem>) {
    // The widget context is used only to build explicit intents that target MainActivity.
    val context = LocalContext.current

    // Opens the app from the empty state and from the header
    val openAppIntent = Intent(context, MainActivity::class.java)

    // This outer box sets the widget's background, its 18dp rounding and its 8dp inset, which both
    // branches below share.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ColorProvider(R.color.widget_bg))
            .cornerRadius(18.dp)
            .padding(8.dp),
    ) {
        // Every modifier in the empty branch fills the whole widget area, so a tap anywhere on it
        // opens the app.
        if (list.isEmpty()) {
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .clickable(actionStartActivity(openAppIntent)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "No shows in progress",
                    style = TextStyle(
                        color = ColorProvider(R.color.white),
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                    ),
                )
            }
        } else {
            // A lazy column lets the widget scroll when there are more cards than fit, and the
            // header scrolls away with them because it is the first item.
            LazyColumn(
                modifier = GlanceModifier.fillMaxSize(),
            ) {
                // The header row uses the plain app intent, which carries no showId extra, so
                // tapping it only opens the app.
                item {
                    Row(
                        modifier = GlanceModifier
                            .fillMaxWidth()
                            .padding(bottom = 4.dp)
                            .clickable(actionStartActivity(openAppIntent)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "CONTINUE WATCHING",
                            style = TextStyle(
                                color = ColorProvider(R.color.white),
                                fontWeight = FontWeight.Bold,
                                fontSize = 13.sp,
                            ),
                        )
                    }
                }

                // One card is emitted per list entry, in the list's order.
                items(list) { stateItem ->
                    val item = stateItem.item
                    // padStart only pads up to two characters and never cuts a longer value, so
                    // season 3 episode 12 gives "S03E12" and season 100 episode 1 gives "S100E01".
                    val season = item.seasonNumber.toString().padStart(2, '0')
                    val episode = item.episodeNumber.toString().padStart(2, '0')
                    val epCode = "S${season}E$episode"

                    // Each card builds its own intent, so the showId extra matches that card.
                    // NEW_TASK lets the widget host start the activity, and CLEAR_TOP finishes any
                    // activities sitting above an existing MainActivity in its task.
                    val openShowIntent = Intent(context, MainActivity::class.java).apply {
                        putExtra("showId", item.showId)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }

                    // This spacer comes before every card, including the first, so it also sets
                    // the 5dp gap below the header.
                    Spacer(GlanceModifier.height(5.dp))

                    // The card draws a lighter background with 14dp corners behind each row.
                    Box(
                        modifier = GlanceModifier
                            .fillMaxWidth()
                            .background(ColorProvider(R.color.widget_card_bg))
                            .cornerRadius(14.dp)
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                    ) {
                        // Inside the row, the text column takes the remaining width through
                        // defaultWeight, which keeps the mark-watched button at the right edge
                        // whatever the title length.
                        Row(
                            modifier = GlanceModifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Poster
                            if (stateItem.posterBitmap != null) {
                                // The poster is only drawn when a bitmap is present. Crop fills
                                // the 36 by 52 dp slot and keeps the image's aspect ratio,
                                // trimming whatever overflows.
                                Image(
                                    provider = ImageProvider(stateItem.posterBitmap),
                                    contentDescription = item.showTitle,
                                    modifier = GlanceModifier
                                        .width(36.dp)
                                        .height(52.dp)
                                        .cornerRadius(8.dp)
                                        .clickable(actionStartActivity(openShowIntent)),
                                    contentScale = ContentScale.Crop,
                                )
                                // This gap sits inside the null check, so without a poster the
                                // text starts at the card's left padding.
                                Spacer(GlanceModifier.width(8.dp))
                            }

                            // Show title + episode
                            Column(
                                modifier = GlanceModifier
                                    .defaultWeight()
                                    .clickable(actionStartActivity(openShowIntent)),
                            ) {
                                // maxLines of 1 stops a long show title from making the card
                                // taller.
                                Text(
                                    text = item.showTitle,
                                    maxLines = 1,
                                    style = TextStyle(
                                        color = ColorProvider(R.color.white),
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 15.sp,
                                    ),
                                )
                                // This 2dp spacer separates the title from the episode code shown
                                // below it.
                                Spacer(GlanceModifier.height(2.dp))
                                Text(
                                    text = epCode,
                                    maxLines = 1,
                                    style = TextStyle(
                                        color = ColorProvider(R.color.red),
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 13.sp,
                                    ),
                                )
                            }

                            // Mark Watched button
                            Box(
                                modifier = GlanceModifier
                                    .background(ColorProvider(R.color.green))
                                    .cornerRadius(8.dp)
                                    .padding(horizontal = 10.dp, vertical = 6.dp)
                                    .clickable(actionRunCallback<MarkWatchedGlanceAction>(
                                        actionParametersOf(
                                            MarkWatchedGlanceAction.showIdKey to item.showId,
                                            MarkWatchedGlanceAction.seasonNumKey to item.seasonNumber,
                                            MarkWatchedGlanceAction.episodeNumKey to item.episodeNumber,
                                            MarkWatchedGlanceAction.epTitleKey to item.episodeTitle,
                                            MarkWatchedGlanceAction.showTitleKey to item.showTitle,
                                        )
                                    )),
                            ) {
                                // The button's box, not this label, holds the callback. Its
                                // parameters copy this card's show id, season, episode and titles,
                                // which lets the action tell which episode to mark and lets cards
                                // reuse it without knowing their position.
                                Text(
                                    "✓ Mark Watched",
                                    style = TextStyle(
                                        color = ColorProvider(R.color.white),
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 11.sp,
                                    ),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
