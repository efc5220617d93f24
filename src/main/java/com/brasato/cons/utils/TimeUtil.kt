/*
 * Converts between date-time strings, timestamps and readable durations, using SimpleDateFormat in
 * the default time zone. getDate2 and getDateNoYearSS take milliseconds, the other getDate*
 * formatters take seconds, and the dateToStamp* parsers return milliseconds. The duration helpers
 * split a count by integer division and remainders, and some fields are zero-padded.
 */
package com.brasato.cons.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {
    val data_format = "yyyy-MM-dd HH:mm:ss"
    /**
     * The current device time in data_format, computed afresh on each read.
     */
    val currentData: String
        get() {
            val simpleDateFormat = SimpleDateFormat(data_format)
            return simpleDateFormat.format(Date())
        }

    /**
     * 判断时间大小
     *
     * @param data_1
     *
     * @param data_2
     *
     * @return
     */
    fun compareToData(data_1: String,
    data_2: String): Int {
        // This is a lexicographic comparison, so it orders times only when both strings share one
        // zero-padded pattern such as data_format. A negative result means data_1 sorts earlier.
        return data_1.compareTo(data_2)
    }

    /*** 10位的时间戳 */
    fun getSecondTimestamp(time: Long): Long {
        // Converts milliseconds to seconds by truncating division, so 1500 gives 1.
        return time / 1000
    }

    @Throws(ParseException::class)
    fun dateToStamp(time: String): Long {
        /* 此处时间格式可根据要转换的时间格式进行对应改变，否则转换失败。*/
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // parse throws ParseException when the start of the text does not match the pattern.
        val date = simpleDateFormat.parse(time)
        return date.time
    }

    fun dateToStamp2(time: String): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // Minute-precision variant; a mismatched string still makes parse throw ParseException.
        val date = simpleDateFormat.parse(time)
        return date.time
    }

    @Throws(ParseException::class)
    fun dateToStampNoSep(time: String): Long {
        /* 此处时间格式可根据要转换的时间格式进行对应改变，否则转换失败。*/
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val date = simpleDateFormat.parse(time)
        return date.time
    }

    /*** 时间戳转换成字符串 */
    fun getDate(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // The argument is in seconds, and multiplying by 1000 gives the milliseconds that Date
        // expects.
        return format.format(Date(time * 1000))
    }

    /*** 时间戳 */
    fun getDateNoEnd(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return format.format(Date(time * 1000))
    }

    /*** 时间戳 */
    fun getDateNohh(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // Gives the same output as getDateNoEnd and getDateNoHHMMSSToSS: seconds in, date only
        // out.
        return format.format(Date(time * 1000))
    }

    /*** 毫秒时间戳 */
    fun getDateNoYearSS(time: Long): String {
        val format = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
        // Unlike the neighbouring methods, this takes milliseconds directly with no
        // multiplication.
        return format.format(Date(time))
    }

    /*** 时间戳转换成字符串 */
    fun getDateNoSSToSS(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        return format.format(Date(time * 1000))
    }

    fun getDateDayTime(time: Long): String {
        val format = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
        // Seconds in, with the month and day followed by the 月 and 日 markers.
        return format.format(Date(time * 1000))
    }

    fun getDateNoHHMMSSToSS(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return format.format(Date(time * 1000))
    }

    /*** 时间戳转换成字符串2 */
    fun getDate2(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // format receives the Long itself, and DateFormat accepts a Number as milliseconds.
        return simpleDateFormat.format(time)
    }

    /*** 秒数转换成时分秒 */
    fun getTime(time: Long): String {
        // Seconds in. Hours are not capped at 24, so 90061 gives 25小时01分01秒.
        val h = time / 3600
        val h0 = if (h.toString().length == 1) "0$h" else h.toString()
        val minute = (time - h * 3600) / 60
        val minuteStr = if (minute.toString().length == 1) "0$minute" else minute.toString()
        val second = time % 60
        val secondStr = if (second.toString().length == 1) "0$second" else second.toString()
        return h0 + "小时" + minuteStr + "分" + secondStr + "秒"
    }

    /*** 秒数转换成 时:分:秒 */
    fun getTime2(time: Long): String {
        // Uses the same split as getTime, so 3725 gives 01:02:05.
        val h = time / 3600
        val h0 = if (h.toString().length == 1) "0$h" else h.toString()
        val minute = (time - h * 3600) / 60
        val minuteStr = if (minute.toString().length == 1) "0$minute" else minute.toString()
        val second = time % 60
        val secondStr = if (second.toString().length == 1) "0$second" else second.toString()
        return "$h0:$minuteStr:$secondStr"
    }

    fun getDay(number: Long): String {
        // Milliseconds in; only the days and the leftover hours are kept, so 90000000 gives
        // 01天01时.
        val d = number / (24 * 60 * 60 * 1000)
        val day: String
        if (d.toString().length == 1) {
            day = "0$d"
        } else {
            day = d.toString()
        }
        val d2 = number % (24 * 60 * 60 * 1000)
        val d3 = d2 / (60 * 60 * 1000)
        val d3Str: String
        if (d3.toString().length == 1) {
            d3Str = "0$d3"
        } else {
            d3Str = d3.toString()
        }
        return "$day" + "天" + "$d3Str" + "时"
    }

    fun getHour(number: Long): String {
        // Milliseconds in; whole days are discarded, so 90060000 gives 01:01.
        val h = number % (24 * 60 * 60 * 1000)
        val h1 = h / (60 * 60 * 1000)

        val h11 = if (h1.toString().length == 1) "0$h1" else h1.toString()

        val m = number % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000)
        val hMString = if (m.toString().length == 1) "0$m" else m.toString()
        return "$h11:$hMString"
    }

    fun getMinute(number: Long): String {

        // Milliseconds in, with no zero padding, so 90060000 gives 1天1时1分.
        val d = number / (24 * 60 * 60 * 1000)

        val h = number % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)

        val m = number % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000)
        return "$d" + "天" + "$h" + "时" + "$m" + "分"
    }

    fun getSS(number: Long): String {

        // Seconds in; only the minutes and seconds are padded, so 90061 gives 1天1小时01分01秒.
        val d = number / (24 * 60 * 60)

        val h = number % (24 * 60 * 60) / (60 * 60)

        val m = number % (24 * 60 * 60) % (60 * 60) / 60
        val mStr = if (m.toString().length == 1) "0$m" else m.toString()

        val s = number % (24 * 60 * 60) % (60 * 60) % 60
        val sStr = if (s.toString().length == 1) "0$s" else s.toString()
        return "$d" + "天" + "$h" + "小时" + "$mStr" + "分" + "$sStr" + "秒"
    }

    /**
     * 获取两个时间相差的年数
     *
     * @param currentTime 当前时间
     *
     * @param firstTime 时间
     *
     * @return
     */
    fun getBetweenTime(currentTime: Date, firstTime: Date): String {
        var between = currentTime.time - firstTime.time

        var year = 0
        var month = 0
        var day = 0
        var hour = 0
        var minute = 0
        var second = 0
        // The year, month and day differences come from calendar fields. A negative day borrows
        // the length of the month before currentTime's month.
        val calendar1 = dataToCalendar(currentTime)
        val calendar2 = dataToCalendar(firstTime)
        year = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR)
        month = calendar1.get(Calendar.MONTH) - calendar2.get(Calendar.MONTH)
        day = calendar1.get(Calendar.DAY_OF_MONTH) - calendar2.get(Calendar.DAY_OF_MONTH)
        if (day < 0) {
            month--
            //当前月的最大的天数
            calendar1.add(Calendar.MONTH, -1)
            val max_day = calendar1.getActualMaximum(Calendar.DAY_OF_MONTH)
            day += max_day
        }

        // Example: month indexes 2 and 5 give -3, so month becomes 9 and year drops by one.
        if (month < 0) {
            month = month + 12
            year--
        }
        run {
            //计算时差
            between = between - between / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000)
            hour = (between / (60 * 60 * 1000) - between / (24 * 60 * 60 * 1000) * 24).toInt()

            between = between - between / (60 * 60 * 1000) * (60 * 60 * 1000)
            minute = (between / (60 * 1000) - between / (60 * 60 * 1000) * 60).toInt()

            second = (between / 1000).toInt()
        }
        // Only the year difference is returned, as text, so less than a full year gives "0".
        return "" + year
    }

    /**
     * 将java.util.Date对象转换为Calendar对象,以便使用Calendar对日期进行操作
     *
     * @param date
     * @return
     */
    fun dataToCalendar(date: Date): Calendar {
        // Calendar.getInstance uses the default time zone and locale, so the fields follow the
        // device settings.
        val cal = Calendar.getInstance()
        cal.time = date
        return cal
    }
}
