/*
 * Checks NotificationUtil's exact episode alarms against Robolectric's AlarmManager and
 * NotificationManager shadows, with one show and episode fixed in schedule. Each test sets an
 * alarm and then either fires it or finds that none was set. It idles the main looper so the alert
 * is posted, then reads the text by the id passed in. The last test checks DateUtils' air-time
 * conversion in London time.
 */
package com.evrerix.tvtime.alerts

import com.evrerix.tvtime.AppTestRunner
import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import com.evrerix.tvtime.util.DateUtils
import com.evrerix.tvtime.util.NotificationUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.ZoneId
import java.time.ZonedDateTime

/** An episode alarm is set at air time less the lead time and, fired, posts the alert. */
@RunWith(AppTestRunner::class)
class EpisodeAlertTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    /**
     * Runs before each test, so every test starts with notification permission granted.
     */
    @Before
    fun grant() = shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    private fun schedule(id: Int, airTimeMs: Long, leadMins: Int) = NotificationUtil.scheduleExactEpisodeAlarm(
        context, id, "Night Harbour", "The Lighthouse", 2, 5, airTimeMs, leadMins, "8:00 PM"
    )

    /**
     * Reads the body text of the notification posted under that id; the id given to schedule also
     * serves as the notification id.
     */
    private fun postedText(id: Int): String =
        notifications.getNotification(id).extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()

    @Test
    fun alarmAtAirTimeLessLeadFiresNotificationNamingShowAndEpisode() {
        // Three hours ahead with a 30-minute lead, the trigger is air minus 1,800,000 ms. It is
        // still in the future, so an alarm is set and nothing is posted yet.
        val air = System.currentTimeMillis() + 3 * 3600_000L
        schedule(7, air, 30)
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(air - 30 * 60_000L, alarm.triggerAtTime)
        assertEquals(0, notifications.size())

        alarms.fireAlarm(alarm)
        // Idling the main looper lets the work started by the fired alarm run before the posted
        // text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Night Harbour • S02E05: The Lighthouse starting in 30 mins", postedText(7))
    }

    @Test
    fun zeroLeadAlarmsAtAirTimeAndSaysAiringNow() {
        // One hour ahead with zero lead, the trigger equals the air time exactly.
        val air = System.currentTimeMillis() + 3600_000L
        schedule(8, air, 0)
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(air, alarm.triggerAtTime)
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(postedText(8).endsWith("The Lighthouse airing now"))
    }

    @Test
    fun missedAlarmPostsAtOnceWithinFifteenMinutesElseNothing() {
        val now = System.currentTimeMillis()
        // Trigger passed ten minutes ago: no alarm, the alert is posted at once.
        schedule(9, now + 5 * 60_000L, 15)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertTrue(postedText(9).startsWith("Night Harbour • S02E05"))
        // Trigger passed twenty minutes ago: dropped.
        schedule(10, now - 5 * 60_000L, 15)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertNull(notifications.getNotification(10))
    }

    /** An evening slot shifted five hours past midnight airs on the next UK day, so not yet today. */
    @Test
    fun eveningAirTimeFallsOnTheNextUkDay() {
        // Expected instant: the 8:00 PM slot of 10 March moved five hours on is 01:00 on 11 March,
        // London time.
        val ukAir = ZonedDateTime.of(2026, 3, 11, 1, 0, 0, 0, ZoneId.of("Europe/London"))
        assertEquals(ukAir.toInstant().toEpochMilli(), DateUtils.getAirTimeInMillis("2026-03-10", "8:00 PM"))
        assertEquals("Airing Today", DateUtils.getWidgetDateText(DateUtils.getTodayString(), "8:00 PM"))
    }
}
