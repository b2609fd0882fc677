// Stand-in for the Nepali date-picker library's range state and selection helpers, a part that no
// registry here serves: written for this project from what the vendored picker files call.
package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.dp
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDatePickerDefaults
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliMonthCalendar

internal val nepaliDateRangePickerTitlePadding = PaddingValues(start = 24.dp, end = 12.dp, top = 16.dp)
internal val nepaliDatePickerModeTogglePadding = PaddingValues(end = 12.dp, bottom = 8.dp)
internal const val nepaliRangeSelectionHeaderContainerHeight = 128
internal const val nepaliRangePickerHeaderHeightOffset = 8
internal val datePickerHorizontalPadding = 12.dp
internal const val recommendedSizeForAccessibility = 48
internal val calendarMonthSubheadPadding = PaddingValues(start = 12.dp, top = 16.dp, bottom = 8.dp)

enum class NepaliDisplayMode { Picker, Input }

/** Which Nepali dates and years a user may pick; all of them unless overridden. */
interface NepaliSelectableDates {
    fun isSelectableDate(date: CustomCalendar): Boolean = true
    fun isSelectableYear(year: Int): Boolean = true
}

/**
 * Selected range of a NepaliDateRangePickerWithEnglishDate: start and end as Bikram Sambat dates
 * (null until picked) and as Gregorian dates. The month list opens on today's month.
 */
class NepaliDateRangePickerState(
    val locale: NepaliDateLocale = NepaliDatePickerDefaults.defaultLocale,
    val yearRange: IntRange = NepaliCalendarModel.supportedYears,
    val nepaliSelectableDates: NepaliSelectableDates = object : NepaliSelectableDates {},
    initialDisplayMode: NepaliDisplayMode = NepaliDisplayMode.Picker,
) {
    private val model = NepaliCalendarModel(locale)

    var displayMode by mutableStateOf(initialDisplayMode)
    var selectedStartNepaliDate by mutableStateOf<CustomCalendar?>(null)
        private set
    var selectedEndNepaliDate by mutableStateOf<CustomCalendar?>(null)
        private set
    val selectedStartEnglishDate: CustomCalendar? get() = selectedStartNepaliDate?.let(::toEnglish)
    val selectedEndEnglishDate: CustomCalendar? get() = selectedEndNepaliDate?.let(::toEnglish)
    private var shownMonth by mutableStateOf(
        model.getTodayNepaliSimpleDate().let { if (it.year in yearRange) model.getNepaliMonth(it.year, it.month) else model.getNepaliMonth(yearRange.first, 1) }
    )
    val displayedMonth: NepaliMonthCalendar get() = shownMonth

    private fun toEnglish(date: CustomCalendar) = model.convertToEnglishDate(date.year, date.month, date.dayOfMonth)

    /** Sets the range; an end without a start, or before the start, throws IllegalArgumentException. */
    fun setSelection(start: CustomCalendar?, end: CustomCalendar?) {
        require(end == null || start != null && model.compareDates(end, start.year, start.month, start.dayOfMonth) >= 0) {
            "The end date must not come before the start date"
        }
        selectedStartNepaliDate = start
        selectedEndNepaliDate = end
    }

    fun setDisplayedMonth(month: NepaliMonthCalendar) {
        shownMonth = month
    }
}

/** Days of one month that lie in the selected range (firstDay..lastDay). */
internal class NepaliSelectedRangeInfo(val firstDay: Int, val lastDay: Int) {
    companion object {
        /** Null when the range from startDate to endDate does not touch monthInfo. */
        fun calculateRangeInfo(
            monthInfo: NepaliMonthCalendar,
            startDate: CustomCalendar,
            endDate: CustomCalendar,
            compareDates: (CustomCalendar, Int, Int, Int) -> Int,
        ): NepaliSelectedRangeInfo? {
            val (year, month, last) = Triple(monthInfo.year, monthInfo.month, monthInfo.totalDays)
            if (compareDates(startDate, year, month, last) > 0 || compareDates(endDate, year, month, 1) < 0) return null
            return NepaliSelectedRangeInfo(
                if (compareDates(startDate, year, month, 1) < 0) 1 else startDate.dayOfMonth,
                if (compareDates(endDate, year, month, last) > 0) last else endDate.dayOfMonth,
            )
        }
    }
}

internal fun getDateSelectionHandler(calendar: NepaliCalendarModel) = compareDatesReference(calendar)

/** A tap on or after a lone start closes the range; any other tap starts a new range. */
internal fun updateNepaliDateSelection(
    newSelection: CustomCalendar,
    startDateState: CustomCalendar?,
    endDateState: CustomCalendar?,
    onDatesSelectionChange: (CustomCalendar?, CustomCalendar?) -> Unit,
    compareDates: (CustomCalendar, Int, Int, Int) -> Int,
) {
    if (startDateState != null && endDateState == null &&
        compareDates(newSelection, startDateState.year, startDateState.month, startDateState.dayOfMonth) >= 0
    ) {
        onDatesSelectionChange(startDateState, newSelection)
    } else {
        onDatesSelectionChange(newSelection, null)
    }
}

/** Reports the month at the top (or left) of the month list whenever the list scrolls. */
internal suspend fun updateDisplayedMonth(
    lazyListState: LazyListState,
    calendar: NepaliCalendarModel,
    onDisplayedMonthChange: (NepaliMonthCalendar) -> Unit,
    yearRange: IntRange,
) {
    val firstMonth = calendar.getNepaliMonth(yearRange.first, 1)
    snapshotFlow { lazyListState.firstVisibleItemIndex }.collect { onDisplayedMonthChange(calendar.plusNepaliMonths(firstMonth, it)) }
}

internal fun numberOfMonthsInRange(yearRange: IntRange): Int = (yearRange.last - yearRange.first + 1) * 12

internal suspend fun LazyListState.scrollToNextMonth() {
    if (canScrollForward) animateScrollToItem(firstVisibleItemIndex + 1)
}
