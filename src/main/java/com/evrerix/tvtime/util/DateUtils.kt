/*
 * Turns ISO yyyy-MM-dd air dates and loose clock strings like "4:00 PM" into header labels, day
 * counts, widget and countdown text, and epoch milliseconds, all judged against the current day in
 * the Europe/London zone. Each method parses independently, applies the London zone to both parser
 * and calendars, and truncates to midnight before comparing, so results follow UK calendar days.
 * The widget and countdown labels call isUkAirTimePassed to split the same-day case. Failures
 * never throw: each method falls back to a fixed value or the raw input. Only the three timestamp
 * formatters use the device zone.
 */
package com.evrerix.tvtime.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holds no state; every call creates its own SimpleDateFormat and Calendar objects, so nothing
 * carries over from one call to the next.
 */
object DateUtils {

    /**
     * Formats an ISO date string (YYYY-MM-DD) for row header display.
     * Returns: "TODAY", "TOMORROW", "YESTERDAY", or formatted date like "WED 18 FEB 2026"
     */
    fun formatAirDateHeader(dateString: String?): String {
        // Null or empty input never reaches the parser and gets a fixed label instead of the raw
        // string.
        if (dateString.isNullOrEmpty()) return "UNKNOWN DATE"
        return try {
            // Both the parser and every Calendar below use this zone, so today and the parsed date
            // are measured on the same UK calendar day.
            val tz = TimeZone.getTimeZone("Europe/London")
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = tz
            
            // SimpleDateFormat is lenient by default and parse(String) may stop before the end of
            // the text, so "2026-02-18T20:00" still yields 18 Feb; text that does not start with a
            // date throws and lands in the catch.
            val date = sdf.parse(dateString) ?: return dateString
            
            val today = Calendar.getInstance(tz)
            val dateCal = Calendar.getInstance(tz).apply { time = date }
            
            // Both YEAR and DAY_OF_YEAR must match, because the day-of-year number alone repeats
            // every year.
            val isToday = today.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) &&
                    today.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR)
            
            // Adding a day to the current instant lets Calendar carry the year over, so on 31 Dec
            // tomorrow compares as 1 Jan of the next year; yesterday works the same way in
            // reverse.
            val tomorrow = Calendar.getInstance(tz).apply { add(Calendar.DAY_OF_YEAR, 1) }
            val isTomorrow = tomorrow.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) &&
                    tomorrow.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR)
            
            val yesterday = Calendar.getInstance(tz).apply { add(Calendar.DAY_OF_YEAR, -1) }
            val isYesterday = yesterday.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR) &&
                    yesterday.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR)

            when {
                isToday -> "TODAY"
                isTomorrow -> "TOMORROW"
                isYesterday -> "YESTERDAY"
                else -> {
                    // Day and month names come from the device locale, so the uppercase text
                    // differs by language; in English 2026-02-18 becomes WED 18 FEB 2026.
                    val displaySdf = SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault())
                    displaySdf.timeZone = tz
                    displaySdf.format(date).uppercase()
                }
            }
        } catch (e: Exception) {
            // Any parse or format exception returns the input unchanged, so the header still shows
            // something.
            dateString
        }
    }

    /**
     * Calculates the number of days until the air date compared to today
     */
    fun getDaysUntilAir(dateString: String?): Int {
        // -1 is the result for missing input, a null parse and any exception alike.
        if (dateString.isNullOrEmpty()) return -1
        val tz = TimeZone.getTimeZone("Europe/London")

        // Dates in a future year are only estimated roughly
        val currentYear = Calendar.getInstance(tz).get(Calendar.YEAR)
        // Only the first four characters are read as the year, before any full parse, so
        // "2028-01-05" checked in 2026 gives 2 * 365 = 730 whatever the month and day.
        val dateYearStr = dateString.take(4)
        val dateYear = dateYearStr.toIntOrNull()
        if (dateYear != null && dateYear > currentYear) {
            return (dateYear - currentYear) * 365
        }

        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = tz
            val date = sdf.parse(dateString) ?: return -1
            
            // Both calendars are truncated to midnight so the difference counts whole calendar
            // days, not the hours left in today.
            val today = Calendar.getInstance(tz).apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            
            val dateCal = Calendar.getInstance(tz).apply {
                time = date
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            
            val diffMs = dateCal.timeInMillis - today.timeInMillis
            // Rounding rather than truncating absorbs the 23- and 25-hour days at clock changes: a
            // 23-hour gap gives 0.958, which rounds to 1 where truncation would give 0; past dates
            // give negative counts.
            Math.round(diffMs.toDouble() / (1000 * 60 * 60 * 24)).toInt()
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Parses ISO date (YYYY-MM-DD) and time (4:00 PM) to raw epoch milliseconds in UK Time
     */
    fun getAirTimeInMillis(airDateStr: String?, airTimeStr: String?, networkStr: String? = null): Long {
        // A missing date yields an instant one day (86400000 ms) after now, the same fallback used
        // for a null parse and for any exception below.
        if (airDateStr.isNullOrEmpty()) return System.currentTimeMillis() + 86400000L
        val tz = TimeZone.getTimeZone("Europe/London")
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = tz
            val date = sdf.parse(airDateStr) ?: return System.currentTimeMillis() + 86400000L
            
            // 21:00 UK is kept when neither a time nor a network is given.
            var targetHourInUk = 21 // Default
            var targetMinuteInUk = 0
            var dayShift = 0
            
            // Worked example: "8:30 PM" sets isPm, cleans to "8:30", gives h = 20 and m = 30, so
            // the UK target becomes 1:30 on the day after the air date.
            if (!airTimeStr.isNullOrBlank()) {
                // Explicit air time provided
                val upper = airTimeStr.trim().uppercase(Locale.ROOT)
                val isPm = upper.contains("PM")
                val isAm = upper.contains("AM")
                // Stripping everything but digits and colons drops AM/PM markers and spaces; text
                // with no leading digits leaves an empty first part, so h falls back to 20 and the
                // target becomes 1 after the shift.
                val clean = upper.replace(Regex("[^0-9:]"), "")
                val parts = clean.split(":")
                var h = parts[0].toIntOrNull() ?: 20
                // Only two characters of the minute part are read, so seconds or extra digits
                // after them are ignored.
                val m = if (parts.size > 1) parts[1].take(2).toIntOrNull() ?: 0 else 0
                // "12:00 PM" stays 12 and "12:15 AM" becomes 0, which maps to 5:15 UK; a 24-hour
                // string without markers passes through unchanged.
                if (isPm && h < 12) h += 12
                if (isAm && h == 12) h = 0
                
                // Shift by +5 hours to get the UK air hour; a shift past midnight moves to the next day
                targetHourInUk = (h + 5) % 24
                targetMinuteInUk = m
                dayShift = (h + 5) / 24
            } else if (!networkStr.isNullOrBlank()) {
                // No air time: guess it from the network
                val up = networkStr.uppercase(Locale.ROOT)
                // Each flag is a plain substring test on the uppercased name, so short keywords
                // also match inside longer words.
                val isStreaming = up.contains("NETFLIX") || up.contains("DISNEY") || up.contains("APPLE") || up.contains("AMAZON") || up.contains("HULU") || up.contains("PEACOCK") || up.contains("PARAMOUNT") || up.contains("MAX")
                val isBbcUkTerr = up.contains("BBC") || up.contains("ITV") || up.contains("CHANNEL 4") || up.contains("LINE OF FIRE")
                val isSkyUk = up.contains("SKY")
                val isHbo = up.contains("HBO") || up.contains("SHOWTIME") || up.contains("STARZ")
                val isUsBroadcast = up.contains("CBS") || up.contains("NBC") || up.contains("ABC") || up.contains("CW") || up.contains("FOX")
                
                // The when takes the first true flag, so a name that matches a streaming keyword
                // and also a later group gets the streaming hour of 8:00; names matching nothing
                // keep 21:00.
                when {
                    isStreaming -> {
                        targetHourInUk = 8
                        targetMinuteInUk = 0
                    }
                    isBbcUkTerr -> {
                        targetHourInUk = 21
                        targetMinuteInUk = 0
                    }
                    isSkyUk -> {
                        targetHourInUk = 22
                        targetMinuteInUk = 0
                    }
                    isHbo -> {
                        targetHourInUk = 2
                        targetMinuteInUk = 0
                    }
                    // US broadcast networks are assumed to air at 1 AM UK time
                    isUsBroadcast -> {
                        targetHourInUk = 1
                        targetMinuteInUk = 0
                    }
                    else -> {
                        targetHourInUk = 21
                        targetMinuteInUk = 0
                    }
                }
            }
            
            // Assigning time = date replaces the current instant with the parsed midnight, so
            // milliseconds are already zero and only hour, minute and second need setting; the day
            // is the parsed day plus any day shift, so a network target of 1 gives 01:00 on that
            // date.
            val cal = Calendar.getInstance(tz).apply {
                time = date
                add(Calendar.DAY_OF_MONTH, dayShift)
                set(Calendar.HOUR_OF_DAY, targetHourInUk)
                set(Calendar.MINUTE, targetMinuteInUk)
                set(Calendar.SECOND, 0)
            }
            return cal.timeInMillis
        } catch (e: Exception) {
            return System.currentTimeMillis() + 86400000L
        }
    }

    /**
     * Checks if the current time in UK has passed the expected airing time
     */
    fun isUkAirTimePassed(airTime: String?, networkStr: String? = null): Boolean {
        // A blank time counts as not yet passed, so the same-day labels show the airing wording.
        if (airTime.isNullOrBlank()) return false
        return try {
            val tz = TimeZone.getTimeZone("Europe/London")
            val cal = Calendar.getInstance(tz)
            // Only the hour of the current UK time is read; minutes on either side play no part in
            // the comparison.
            val currentHourInUk = cal.get(Calendar.HOUR_OF_DAY)
            
            // Clean time string to parse
            val upper = airTime.trim().uppercase(Locale.ROOT)
            val isPm = upper.contains("PM")
            val isAm = upper.contains("AM")
            
            val clean = upper.replace(Regex("[^0-9:]"), "")
            val parts = clean.split(":")
            // Unlike getAirTimeInMillis there is no default hour here: a time with no leading
            // digits returns false.
            var h = parts[0].toIntOrNull() ?: return false
            
            // Worked example: "4:00 PM" becomes 16, target 21, so the check is false until 21:00
            // UK and true from then until midnight.
            if (isPm && h < 12) h += 12
            if (isAm && h == 12) h = 0
            
            // Shift by +5 hours to get the UK air hour
            val targetHourInUk = (h + 5) % 24
            
            // It has passed if the current hour is greater than or equal to the target hour; a
            // shift past midnight airs on the next UK day, so it has not passed today
            h + 5 < 24 && currentHourInUk >= targetHourInUk
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Returns a clean date label for the Widget UI:
     * - TBA (if no date)
     * - d MMM yyyy, or the year if unparseable (if future year)
     * - Aired / Airing Today, Airing Tomorrow, In X days, d MMM yyyy
     */
    fun getWidgetDateText(dateString: String?, airTime: String? = null, networkStr: String? = null): String {
        // "TBA" in any letter case is treated like a missing date.
        if (dateString.isNullOrEmpty() || dateString.equals("TBA", ignoreCase = true)) return "TBA"
        
        val tz = TimeZone.getTimeZone("Europe/London")
        val currentYear = Calendar.getInstance(tz).get(Calendar.YEAR)
        // The year prefix is checked before parsing, so a date in any later year skips the
        // relative labels entirely.
        val dateYearStr = dateString.take(4)
        val dateYear = dateYearStr.toIntOrNull()
        
        if (dateYear != null && dateYear > currentYear) {
            // Future year
            return try {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                sdf.timeZone = tz
                // A bare year such as "2027" makes parse throw, so the catch returns just the
                // year; the null branch returns it too.
                val date = sdf.parse(dateString)
                if (date != null) {
                    val displaySdf = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
                    displaySdf.timeZone = tz
                    displaySdf.format(date)
                } else {
                    dateYear.toString()
                }
            } catch (e: Exception) {
                dateYear.toString()
            }
        }
        
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = tz
            val date = sdf.parse(dateString) ?: return dateString
            
            // Same midnight truncation and rounding as getDaysUntilAir, so for dates not in a
            // later year days equals that method's result.
            val today = Calendar.getInstance(tz).apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val airDay = Calendar.getInstance(tz).apply {
                time = date
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            
            val diffMs = airDay.timeInMillis - today.timeInMillis
            val days = Math.round(diffMs.toDouble() / (1000 * 60 * 60 * 24)).toInt()
            
            val displaySdf = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
            displaySdf.timeZone = tz
            val dateStr = displaySdf.format(date)
            
            // Bucket example: 3 days gives "In 3 days", while 7 or more days ahead and any past
            // day show the plain date such as "18 Feb 2026".
            if (days < 0) {
                // In the past (Aired)
                dateStr // Just show the date for aired episodes
            } else if (days == 0) {
                // Today
                val isNowAiredOrAiring = isUkAirTimePassed(airTime, networkStr)
                // A blank or unparseable air time makes isUkAirTimePassed return false, so the
                // label reads Airing Today.
                if (isNowAiredOrAiring) {
                    "Aired Today"
                } else {
                    "Airing Today"
                }
            } else if (days == 1) {
                "Airing Tomorrow"
            } else if (days < 7) {
                "In $days days"
            } else {
                // A week or more away, show date
                dateStr
            }
        } catch (e: Exception) {
            // Any exception shows the raw input.
            dateString
        }
    }

    /**
     * Convert an ISO yyyy-MM-dd string to a relative, aesthetic unreleased / upcoming reference string.
     */
    fun getAirDateCountdown(dateString: String?, airTime: String? = null, networkStr: String? = null): String {
        // Same TBA check as getWidgetDateText but with a longer fixed label.
        if (dateString.isNullOrEmpty() || dateString.equals("TBA", ignoreCase = true)) return "Air date TBA"
        
        val tz = TimeZone.getTimeZone("Europe/London")
        val currentYear = Calendar.getInstance(tz).get(Calendar.YEAR)
        val dateYearStr = dateString.take(4)
        val dateYear = dateYearStr.toIntOrNull()
        
        // Example: in 2026, "2027-03-01" gives "Releasing in 2027 (1 Mar 2027)", while "2027"
        // alone fails to parse and gives "Releasing in 2027 (2027)".
        if (dateYear != null && dateYear > currentYear) {
            // Future year release: show the full date, or the raw string if it can't be parsed
            var fullDateStr: String = dateString
            // The empty catch leaves fullDateStr as the raw input, so a parse failure still
            // produces a label.
            try {
                 val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                 sdf.timeZone = tz
                 val date = sdf.parse(dateString)
                 if (date != null) {
                     val displaySdf = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
                     displaySdf.timeZone = tz
                     fullDateStr = displaySdf.format(date)
                 }
            } catch (e: Exception) {}
            
            return "Releasing in $dateYear ($fullDateStr)"
        }
        
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = tz
            val date = sdf.parse(dateString) ?: return dateString
            
            val today = Calendar.getInstance(tz).apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val airDay = Calendar.getInstance(tz).apply {
                time = date
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            
            val diffMs = airDay.timeInMillis - today.timeInMillis
            val days = Math.round(diffMs.toDouble() / (1000 * 60 * 60 * 24)).toInt()
            
            val dateStr = SimpleDateFormat("d MMM yyyy", Locale.getDefault()).apply {
                timeZone = tz
            }.format(date)
            
            // Branches are tested in order, so each needs only an upper bound: 2 to 13 days show
            // the count, 14 to 29 show weeks, 30 and more show months.
            when {
                days < 0 -> "Aired ($dateStr)"
                days == 0 -> {
                    val isNowAiredOrAiring = isUkAirTimePassed(airTime, networkStr)
                    if (isNowAiredOrAiring) "Aired Today" else "Airing Today"
                }
                days == 1 -> "Airing Tomorrow"
                days < 14 -> "In $days days ($dateStr)"
                days < 30 -> {
                    // Integer division rounds down: 14 to 20 days give 2 weeks, 21 to 27 give 3,
                    // and 28 or 29 give 4.
                    val weeks = days / 7
                    "In $weeks week${if (weeks > 1) "s" else ""} ($dateStr)"
                }
                else -> {
                    
                    // Months are 30-day blocks: 45 days give 1 month, 90 give 3.
                    val months = days / 30
                    if (months > 0) "In $months month${if (months > 1) "s" else ""} ($dateStr)" else "In $days days ($dateStr)"
                }
            }
        } catch (e: Exception) {
            // Any exception returns the raw input.
            dateString
        }
    }

    /**
     * Returns the air time trimmed, as given.
     * Returns an empty string if the air time is null or blank.
     */
    fun getUkAirTime(airTime: String?, networkStr: String? = null): String {
        if (airTime.isNullOrBlank()) {
            return ""
        }
        return airTime.trim()
    }

    /**
     * No zone is set on this formatter, so unlike the parsing methods it renders in the device
     * default zone and locale; formatDateOnly and formatTimeOnly do the same.
     */
    fun formatDateTime(timestamp: Long): String {
        val date = Date(timestamp)
        val sdf = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatDateOnly(timestamp: Long): String {
        val date = Date(timestamp)
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatTimeOnly(timestamp: Long): String {
        val date = Date(timestamp)
        // HH is the 24-hour clock, so 8 PM shows as 20:00 in every locale.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        return sdf.format(date)
    }

    /**
     * Uses the London zone, so near midnight it can differ from the device's own date; the output
     * has the same yyyy-MM-dd form the other methods parse.
     */
    fun getTodayString(): String {
        val tz = TimeZone.getTimeZone("Europe/London")
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.timeZone = tz
        return sdf.format(Date())
    }

    fun isDateInPast(dateString: String?): Boolean {
        if (dateString.isNullOrEmpty()) return false
        return try {
            val tz = TimeZone.getTimeZone("Europe/London")
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = tz
            val date = sdf.parse(dateString) ?: return false
            
            val todayCal = Calendar.getInstance(tz).apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // The parsed midnight is compared with today's midnight, so only days before today
            // count as past; today itself does not.
            date.before(todayCal.time)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The complement of isDateInPast for parseable input: today and later return true, and both
     * methods return false for null, empty or unparseable strings.
     */
    fun isDateFuture(dateString: String?): Boolean {
        if (dateString.isNullOrEmpty()) return false
        return try {
            val tz = TimeZone.getTimeZone("Europe/London")
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.timeZone = tz
            val date = sdf.parse(dateString) ?: return false
            
            val todayCal = Calendar.getInstance(tz).apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            !date.before(todayCal.time)
        } catch (e: Exception) {
            false
        }
    }
}
