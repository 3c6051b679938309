package com.evrerix.tvtime.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evrerix.tvtime.TvTimeApplication
import com.evrerix.tvtime.data.local.entity.EpisodeEntity
import com.evrerix.tvtime.data.local.entity.TrackedShowEntity
import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.widget.continuewatching.ContinueWatchingWidgetReceiver
import com.evrerix.tvtime.widget.tonight.TonightWidgetReceiver
import com.evrerix.tvtime.widget.upcoming.UpcomingWidgetReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val repo get() = (context as TvTimeApplication).mediaRepository
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    private val today = DateUtils.getTodayString()

    private fun show(id: Int, title: String) = TrackedShowEntity(
        id, title, "", null, null, "Returning Series", "WATCHING", "2020-01-01", null, 1, 3, "Drama", 8.0
    )

    private fun episode(id: Int, showId: Int, number: Int, airDate: String, watched: Boolean = false) = EpisodeEntity(
        id, showId, 1, number, "Episode $number", null, null, airDate, null, 45, 7.0, watched
    )

    @Before
    fun seed() = runBlocking {
        repo.showDao.insertShow(show(501, "Night Harbour"))
        repo.showDao.insertShow(show(502, "Quiet Fields"))
        repo.episodeDao.insertEpisodes(
            listOf(
                episode(5011, 501, 1, "2020-01-01", watched = true),
                episode(5012, 501, 2, "2020-01-08"),
                episode(5013, 501, 3, today),
                episode(5021, 502, 1, today)
            )
        )
        repo.updateUpcomingEpisodesCache()
    }

    /** Binds a widget id to the receiver as a launcher does, then sends it the update broadcast. */
    private fun place(receiver: Class<*>, id: Int): Int {
        val provider = ComponentName(context, receiver)
        widgets.addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider; minWidth = 250; minHeight = 180 })
        widgets.bindAppWidgetId(id, provider)
        context.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id))
        )
        return id
    }

    /** Texts shown by the widget's views, list rows included. */
    private fun texts(view: View?): List<String> = when (view) {
        is AdapterView<*> -> (0 until (view.adapter?.count ?: 0)).flatMap { texts(view.adapter.getView(it, null, view)) }
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun awaitTexts(id: Int, until: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val shown = texts(widgets.getViewFor(id))
            if (until(shown)) return shown
            check(System.currentTimeMillis() < end) { "widget $id shows $shown" }
            Thread.sleep(50)
        }
    }

    @Test
    fun debugDump() {
        val id = place(UpcomingWidgetReceiver::class.java, 11)
        println("UPCOMING: " + awaitTexts(id) { it.isNotEmpty() })
        val cw = place(ContinueWatchingWidgetReceiver::class.java, 12)
        println("CW: " + awaitTexts(cw) { it.isNotEmpty() })
        val tn = place(TonightWidgetReceiver::class.java, 13)
        println("TONIGHT: " + awaitTexts(tn) { it.isNotEmpty() })
    }
}
