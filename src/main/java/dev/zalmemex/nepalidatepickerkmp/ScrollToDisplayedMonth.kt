/*
 * Jumps without animation to a month's item in the year-based month list.
 */
package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.foundation.lazy.LazyListState

import dev.zalmemex.nepalidatepickerkmp.data.NepaliMonthCalendar

// Scroll to displayed month
internal suspend fun scrollToDisplayedMonth(
    monthsListState: LazyListState,
    year: Int,
    yearRange: IntRange,
    displayedMonth: NepaliMonthCalendar
) {
    // There are twelve items per year, so a range starting at 2079 with year 2080 and month 3
    // gives index 14.
    val index = (year - yearRange.first) * 12 + displayedMonth.month - 1
    monthsListState.scrollToItem(index)
}
