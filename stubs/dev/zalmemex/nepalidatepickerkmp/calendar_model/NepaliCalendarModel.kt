// Stand-in for the Nepali date-picker library's calendar model and converter, a part that no
// registry here serves: written for this project from what the picker files and the Monthly screen call.
package dev.zalmemex.nepalidatepickerkmp.calendar_model

import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import dev.zalmemex.nepalidatepickerkmp.data.NepaliMonthCalendar
import dev.zalmemex.nepalidatepickerkmp.data.SimpleDate
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

private const val FIRST_YEAR = 2075
private const val DAY_MS = 86_400_000L

/**
 * Bikram Sambat month lengths, Baisakh to Chaitra, one row per year from FIRST_YEAR, as published
 * in the calendar data of the npm package nepali-date-converter 3.4.0.
 */
private val monthLengths = arrayOf(
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2075
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2076
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2077
    intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2078
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2079
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2080
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2081
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2082
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2083
    intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31), // 2084
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2085
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2086
    intArrayOf(31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30), // 2087
    intArrayOf(30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30), // 2088
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2089
    intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2090
)

private val utc = TimeZone.getTimeZone("UTC")

private fun epochDay(year: Int, month: Int, day: Int): Long =
    GregorianCalendar(utc).run { clear(); set(year, month - 1, day); timeInMillis / DAY_MS }

private fun gregorian(epochDay: Long): Calendar = GregorianCalendar(utc).apply { timeInMillis = epochDay * DAY_MS }

/** Baisakh 1, 2075 was 14 April 2018. */
private val firstYearStart = epochDay(2018, 4, 14)

private fun lengths(year: Int): IntArray {
    require(year in NepaliCalendarModel.supportedYears) { "BS year $year is outside ${NepaliCalendarModel.supportedYears}" }
    return monthLengths[year - FIRST_YEAR]
}

class NepaliCalendarModel(val locale: NepaliDateLocale = NepaliDateLocale()) {

    internal fun getTodayNepaliSimpleDate(): SimpleDate {
        val now = Calendar.getInstance()
        val today = convertToNepaliDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))
        return SimpleDate(today.year, today.month, today.dayOfMonth)
    }

    /** Gregorian date (month 1-12) to Bikram Sambat. */
    fun convertToNepaliDate(year: Int, month: Int, dayOfMonth: Int): CustomCalendar {
        var days = epochDay(year, month, dayOfMonth) - firstYearStart
        var bsYear = FIRST_YEAR
        while (days >= lengths(bsYear).sum()) days -= lengths(bsYear++).sum()
        require(days >= 0) { "$year-$month-$dayOfMonth is before BS $FIRST_YEAR" }
        var bsMonth = 1
        while (days >= lengths(bsYear)[bsMonth - 1]) days -= lengths(bsYear)[bsMonth++ - 1]
        return CustomCalendar(bsYear, bsMonth, days.toInt() + 1)
    }

    /** Bikram Sambat date to Gregorian (month 1-12). */
    fun convertToEnglishDate(year: Int, month: Int, dayOfMonth: Int): CustomCalendar =
        gregorian(nepaliEpochDay(year, month, dayOfMonth)).let {
            CustomCalendar(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DAY_OF_MONTH))
        }

    private fun nepaliEpochDay(year: Int, month: Int, dayOfMonth: Int): Long =
        firstYearStart + (FIRST_YEAR until year).sumOf { lengths(it).sum() } + lengths(year).take(month - 1).sum() + dayOfMonth - 1

    fun getNepaliMonth(year: Int, month: Int): NepaliMonthCalendar =
        NepaliMonthCalendar(year, month, lengths(year)[month - 1], gregorian(nepaliEpochDay(year, month, 1)).get(Calendar.DAY_OF_WEEK))

    fun plusNepaliMonths(current: NepaliMonthCalendar, monthsToIncrement: Int): NepaliMonthCalendar {
        val index = current.year * 12 + current.month - 1 + monthsToIncrement
        return getNepaliMonth(Math.floorDiv(index, 12), Math.floorMod(index, 12) + 1)
    }

    fun getNepaliMonthName(month: Int, format: NameFormat, language: NepaliDatePickerLang): String =
        language.months[month - 1].let { if (format == NameFormat.FULL) it.full else it.short }

    fun getEnglishMonthName(month: Int, language: NepaliDatePickerLang, format: NameFormat): String =
        language.englishMonths[month - 1].let { if (format == NameFormat.FULL) it.full else it.short }

    /** Writes the digits of number in the language: Devanagari digits for Nepali. */
    fun localizeNumber(number: String, language: NepaliDatePickerLang): String =
        if (language == NepaliDatePickerLang.NEPALI) number.map { if (it in '0'..'9') '०' + (it - '0') else it }.joinToString("") else number

    /** Negative, zero or positive as date is before, on or after year/month/dayOfMonth. */
    fun compareDates(date: CustomCalendar, year: Int, month: Int, dayOfMonth: Int): Int =
        compareValuesBy(date, CustomCalendar(year, month, dayOfMonth), { it.year }, { it.month }, { it.dayOfMonth })

    /** "Baisakh 5, 2081", or for a Gregorian date (english) "April 17, 2024", in the language's words and digits. */
    fun formatDate(date: CustomCalendar, language: NepaliDatePickerLang, format: NameFormat, english: Boolean = false): String {
        val month = if (english) getEnglishMonthName(date.month, language, format) else getNepaliMonthName(date.month, format, language)
        return "$month ${localizeNumber("${date.dayOfMonth}", language)}, ${localizeNumber("${date.year}", language)}"
    }

    companion object {
        val supportedYears = FIRST_YEAR until FIRST_YEAR + monthLengths.size
    }
}

object NepaliDateConverter {
    private val model = NepaliCalendarModel()

    fun convertEnglishToNepali(year: Int, month: Int, dayOfMonth: Int): CustomCalendar = model.convertToNepaliDate(year, month, dayOfMonth)

    fun getMonthName(month: Int, format: NameFormat, language: NepaliDatePickerLang): String =
        model.getNepaliMonthName(month, format, language)
}
