/*
 * Builds the continue-watching home-screen widget. Each update reads the repository list, drops
 * items without a usable air date, fetches one bitmap per remaining item and passes these to the
 * composable content. All loading finishes before provideContent, so composition only renders data
 * already in memory.
 */
package com.evrerix.tvtime.widget.continuewatching

import android.content.Context
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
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
