/*
 * Converts dates and times between string patterns and Date or Calendar objects for screen text,
 * backend requests, graph labels and week views. Most parsers read English-locale "yyyy-MM-dd" or
 * ISO-like strings and write a display pattern. On failure they usually return null, a fixed
 * message or -1; the methods marked @Throws let ParseException reach the caller instead. The
 * methods that read the current time use java.time on API 26 and above and SimpleDateFormat below
 * it. Every formatter is created inside the method that uses it, and sessionManager is read only
 * by getCurrentYear.
 */
package com.velmetix.small_business.utils

import android.os.Build
import android.util.Log

import com.velmetix.small_business.data.pref.SessionManager

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * sessionManager supplies the locale for the API 26+ branch of getCurrentYear and is not read by
 * any other method here.
 */
class DateUtility @Inject constructor(val sessionManager: SessionManager) {

    /**
     * Both branches give the same zero-padded "dd-MM-yyyy" text with English digits, so callers
     * see one format on every API level.
     */
    fun getCurrentDate(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDate = LocalDateTime.now()
            currentDate.format(DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ENGLISH))
        } else {
            val dateCalendar = Date()
            val format = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            format.format(dateCalendar)
        }
    }

    fun getCurrentYear(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDate = LocalDateTime.now()
            // Only this branch uses the user's stored locale preference; the older branch always
            // formats in English, so the digits can differ between API levels.
            currentDate.format(DateTimeFormatter.ofPattern("yyyy", Locale(sessionManager.getUserLocalePref())))
        } else {
            val dateCalendar = Date()
            val format = SimpleDateFormat("yyyy", Locale.ENGLISH)
            format.format(dateCalendar)
        }
    }

    fun getCurrentDateAsDate(): Date {
        val currentDate = Calendar.getInstance()
        return currentDate.time
    }

    fun getDateAsString(date: Date): String {
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        return format.format(date)
    }

    fun getDateAsStringToBePassed(date: Date): String {
        val format = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        return format.format(date)
    }

    /**
     * Turns backend "yyyy-MM-dd" into view "dd-MM-yyyy"; a null or unparsable input ends in the
     * catch and yields null.
     */
    fun getDateInViewFormat(date: String?): String? {
        return try {
            SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date) as Date
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The input is read in English, but the month name is written in the device's default locale.
     */
    fun getDateForGraphTitleFormat(date: String?): String? {
        return try {
            SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date) as Date
            )
        } catch (e: Exception) {
            null
        }
    }

    fun getDateForGraphTitleDifferentMonthsFormat(date: String?): String? {
        return try {
            SimpleDateFormat("MMM", Locale.getDefault()).format(
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date) as Date
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads a bare year and writes it again in the device locale, so only the digit style can
     * change.
     */
    fun getDateForGraphTitleYearFormat(date: String?): String? {
        return try {
            SimpleDateFormat("yyyy", Locale.getDefault()).format(
                SimpleDateFormat("yyyy", Locale.ENGLISH).parse(date) as Date
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The input must be an English month abbreviation such as "Mar"; the output is the same month
     * abbreviated in the device locale, and failures are logged before returning null.
     */
    fun getDateForExpensesGraphMonthlyTitle(date: String?): String? {
        return try {
            SimpleDateFormat("MMM", Locale.getDefault()).format(
                SimpleDateFormat("MMM", Locale.ENGLISH).parse(date) as Date
            )
        } catch (e: Exception) {
            Log.e("Date_Exception_Error", e.message.toString())
            null
        }
    }

    /**
     * "M" gives the month number without padding, from 1 to 12.
     */
    fun getMonthFormat(date: String?): String? {
        return try {
            SimpleDateFormat("M", Locale.getDefault()).format(
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date) as Date
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Short axis label with no padding: day 7 of month 9 becomes "7/9".
     */
    fun getDateForGraph(date: String?): String? {
        return try {
            SimpleDateFormat("d/M", Locale.ENGLISH).format(
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date) as Date
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The input must carry milliseconds; a string without the ".SSS" part fails to parse and gives
     * null.
     */
    fun getGroupedItemsDate(date: String): String? {

        return try {
            SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH).parse(date) as Date
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Any exception here returns the literal message text instead of a date, so callers cannot
     * tell a failure apart by type.
     */
    fun getDateInIsoFormat(date: Date): String {

        return try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH).format(date)
        } catch (e: Exception) {
            "Can't parse date"
        }
    }

    fun getDateForVacationRequests(date: Date): String {

        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date)
        } catch (e: Exception) {
            "Can't parse date"
        }
    }

    /**
     * parse throws ParseException on malformed text, and nothing here catches it; the empty-string
     * result comes only when parse returns null.
     */
    fun convertViewFormatToBackendFormat(currentFormattedDate: String): String {
        val date: Date? =
            SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(currentFormattedDate)
        return if (date != null) SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) else ""
    }

    /**
     * The minutes are the literal "00", so the hour is cut off rather than rounded: 14:37 becomes
     * "14:00".
     */
    fun getCurrentTime(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDate = LocalDateTime.now()
            currentDate.format(DateTimeFormatter.ofPattern("HH:00"))
        } else {
            val dateCalendar = Date()
            val format = SimpleDateFormat("HH:00")
            format.format(dateCalendar)
        }
    }

    /**
     * Calendar.add carries into the next day, so at 23:15 this returns "00:00".
     */
    fun getCurrentTimePlusOne(): String {
        val currentTime = Calendar.getInstance()
        currentTime.add(Calendar.HOUR, 1)

        val tomorrow: Date = currentTime.time
        val format = SimpleDateFormat("HH:00", Locale.ENGLISH)
        return format.format(tomorrow)
    }

    fun getTimeAsString(date: Date): String {
        val format = SimpleDateFormat("HH:mm")
        return format.format(date)
    }

    /**
     * Changes the caller's Calendar in place and returns that same object; a null argument fails
     * at !!, is logged, and gives null.
     */
    fun getTheNextHour(date: Calendar?): Calendar? {
        return try {
            date!!.add(Calendar.HOUR, 1)
            date
        } catch (e: Exception) {
            Log.d("DateUtility", "getTheNextHour: ${e.message}")
            null
        }
    }

    /**
     * Joins the two parts with one space and checks neither.
     */
    fun getStartTimeDate(date: String, time: String): String {
        return "$date $time"
    }

    /**
     * On a parse failure this returns the current time instead of null, so a bad string cannot be
     * told apart from "now".
     */
    fun getWeekViewTime(date: String): Calendar {

        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        val tempCalendar = Calendar.getInstance()
        try {
            format.parse(date)?.let {
                tempCalendar.time = it
            }
        } catch (e: Exception) {
            System.out.print(e.message)
        }

        return tempCalendar
    }

    /**
     * A null or unparsable string returns null; on success the Calendar holds local midnight of
     * that day.
     */
    fun getLastSavedDate(date: String?): Calendar? {

        val format = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        val tempCalendar = Calendar.getInstance()
        try {
            format.parse(date)?.let {
                tempCalendar.time = it
            }
        } catch (e: Exception) {
            System.out.print(e.message)
            return null
        }

        return tempCalendar
    }

    /**
     * The 'Z' is matched as a literal, so the time is read in the device time zone rather than
     * UTC; the result is an hour from 0 to 23, or -1 on failure.
     */
    fun getTempCalendarTime(date: String): Int {

        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        val tempCalendar = Calendar.getInstance()
        try {
            format.parse(date)?.let {
                tempCalendar.time = it
            }
        } catch (e: Exception) {
            System.out.print(e.message)
            return -1
        }
        return tempCalendar.get(Calendar.HOUR_OF_DAY)
    }

    /**
     * Rewrites "yyyy-MM-dd" as English "MMM dd, yyyy", so day 5 of month 3 gives "Mar 05, "
     * followed by the year.
     */
    fun getEmployeeRequestDate(dateString: String): String {
        return try {
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dateString) as Date
            SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(date)
        } catch (e: Exception) {
            System.out.print(e.message)
            "Failed to parse date"
        }
    }

    /**
     * No locale is passed, so the short weekday name "E" follows the device default.
     */
    fun getTodayDateForHeader(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val currentDate = LocalDateTime.now()
            currentDate.format(DateTimeFormatter.ofPattern("E, dd-MM-yyyy"))
        } else {
            val dateCalendar = Date()
            val format = SimpleDateFormat("E, dd-MM-yyyy")
            format.format(dateCalendar)
        }
    }

    fun getDateForHeader(date: Date): String {
        return SimpleDateFormat("MMM d, yyyy").format(date)
    }

    /**
     * Expects "yyyy-MM-dd" and writes the weekday header format; both steps use the default locale
     * and print to standard output.
     */
    fun getLastSavedDateForHeader(date: String?): String? {
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd")
            val tempDate = format.parse(date) as Date
            println("==Date is ==$tempDate")
            val stringDate = SimpleDateFormat("E, dd-MM-yyyy").format(tempDate)
            println("==String date is : $stringDate")
            stringDate
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Calendar.add handles month and year rollover, so the last day of a month moves to the first
     * of the next.
     */
    fun getTheNextDay(date: String?): String? {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val c = Calendar.getInstance()
            c.time = sdf.parse(date) as Date
            c.add(Calendar.DATE, 1)
            sdf.format(c.time)
        } catch (e: Exception) {
            null
        }
    }

    fun getThePreviousDay(date: String?): String? {
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val c = Calendar.getInstance()
            c.time = dateFormat.parse(date) as Date
            c.add(Calendar.DATE, -1)
            dateFormat.format(c.time)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A general form of the two methods above: a negative difference moves back, and zero returns
     * the same date in normalized form.
     */
    fun getUpcomingOrPreviousDate(date: String?, difference: Int): String? {
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val c = Calendar.getInstance()
            c.time = dateFormat.parse(date) as Date
            c.add(Calendar.DATE, difference)
            dateFormat.format(c.time)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The parsed Date is January 1 of the given year, so only the year field shifts.
     */
    fun getUpcomingOrPreviousYear(date: String?, difference: Int): String? {
        Log.i("zzdateUtility", date.toString())
        return try {
            val dateFormat = SimpleDateFormat("yyyy", Locale.ENGLISH)
            val c = Calendar.getInstance()
            c.time = dateFormat.parse(date) as Date
            c.add(Calendar.YEAR, difference)
            val nextDate = dateFormat.format(c.time)
            Log.i("zzdatenextDate", nextDate)
            nextDate
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Both dates are read as UTC midnights, so a clock change between them leaves whole 24-hour
     * days; TimeUnit.convert then truncates toward zero. If newDate is earlier than old, the result
     * is negative.
     */
    @Throws(ParseException::class)
    fun getDifferenceBetweenDates(old: String?, newDate: String): Int {

        val myFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        myFormat.timeZone = TimeZone.getTimeZone("UTC")
        val firstDate = myFormat.parse(old) as Date
        val secondDate = myFormat.parse(newDate) as Date

        // Dates three days apart differ by 259,200,000 ms, which converts to 3.
        val diff: Long = secondDate.time - firstDate.time
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS).toInt()
    }

    /**
     * The result is local midnight of the parsed day; malformed text throws ParseException to the
     * caller.
     */
    @Throws(ParseException::class)
    fun convertStringIntoDate(dateInString: String): Date {

        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        return formatter.parse(dateInString) as Date
    }

    /**
     * Only the time of day is set and the date part is the epoch day, so two values from here
     * compare by time of day alone.
     */
    @Throws(ParseException::class)
    fun convertTimeIntoDate(timeInString: String): Date {

        val formatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        return formatter.parse(timeInString) as Date
    }

    /**
     * Equal dates count as valid, so a range that starts and ends on the same instant passes.
     */
    fun isStartDateBeforeEndDate(startDate: Date, endDate: Date): Boolean {
        return startDate == endDate || startDate < endDate
    }

    fun isStartTimeBeforeEndTime(startTime: Date, endTime: Date): Boolean {
        return startTime == endTime || startTime < endTime
    }

    /**
     * The < operator calls Calendar.compareTo, which compares the instants in milliseconds.
     */
    fun isStartDateBeforeEndDate(startDate: Calendar, endDate: Calendar): Boolean {
        return startDate == endDate || startDate < endDate
    }

    /**
     * Unlike getGroupedItemsDate, this throws on bad input instead of returning null, and writes
     * in the default locale.
     */
    @Throws(ParseException::class)
    fun dateFormatForGroup(date: String): String {

        val parsedDate: Date? =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH).parse(date)
        return SimpleDateFormat("dd-MM-yyyy").format(parsedDate)
    }
}
