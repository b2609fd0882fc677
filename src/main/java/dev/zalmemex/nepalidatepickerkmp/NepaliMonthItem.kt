/*
 * Draws one month of a lazy month list. It finds the month by adding `index` months to
 * `firstMonth` through the calendar model, builds range info only once both ends of the selection
 * are set, and passes the month, the selection and that info to `NepaliEnglishMonth` inside a
 * full-width column.
 */
package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDatePickerColors
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import dev.zalmemex.nepalidatepickerkmp.data.NepaliMonthCalendar
import dev.zalmemex.nepalidatepickerkmp.data.SimpleDate

/**
 * `index` is the month's offset from `firstMonth`, so index 0 is `firstMonth` itself and index 2
 * is two months later; the `LazyItemScope` receiver is what makes `fillParentMaxWidth` available.
 */
@Composable internal fun LazyItemScope.NepaliMonthItem(index: Int,
                                                        calendarModel: NepaliCalendarModel,
                                                        firstMonth: NepaliMonthCalendar,
                                                        selectedNepaliStartDate: CustomCalendar?,
                                                        selectedNepaliEndDate: CustomCalendar?,
                                                        today: SimpleDate,
                                                        nepaliSelectableDates: NepaliSelectableDates,
                                                        onDateSelectionChange: (CustomCalendar) -> Unit,
                                                        englishDateLanguage: NepaliDatePickerLang,
                                                        colors: NepaliDatePickerColors) {
    // Keyed only on index, model and first month, so a change in the selected dates recomposes the
    // item without redoing the month arithmetic.
    val nepaliMonth: NepaliMonthCalendar = remember(index, calendarModel, firstMonth) { calendarModel.plusNepaliMonths(current = firstMonth, monthsToIncrement = index) }

    // Each month takes the full width of the lazy list's viewport, not just the width of its own
    // content.
    Column(modifier = Modifier.fillParentMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // Calculate month-specific range info
        val monthRangeInfo: NepaliSelectedRangeInfo? = remember(nepaliMonth, calendarModel, selectedNepaliStartDate, selectedNepaliEndDate) {
            // While only a start date is chosen and the end is still null, no range info is built
            // and `NepaliEnglishMonth` receives null.
            if (selectedNepaliStartDate != null && selectedNepaliEndDate != null) {
                // The model's `compareDates` is passed as the ordering that places the range
                // against this month.
                NepaliSelectedRangeInfo.calculateRangeInfo(monthInfo = nepaliMonth,
                    startDate = selectedNepaliStartDate,
                    endDate = selectedNepaliEndDate,
                    compareDates = calendarModel::compareDates)
            } else null
        }

        // `nepaliSelectableDates` goes in under the parameter name `nepaliDatePickerEnabled`.
        NepaliEnglishMonth(nepaliMonth = nepaliMonth,
            today = today,
            selectedDateRangeStart = selectedNepaliStartDate,
            selectedDateRangeEnd = selectedNepaliEndDate,
            calendarModel = calendarModel,
            nepaliDatePickerEnabled = nepaliSelectableDates,
            onDateSelectionChange = onDateSelectionChange,
            englishDateLanguage = englishDateLanguage,
            colors = colors,
            nepaliMonthRangeInfo = monthRangeInfo)
    }
}
