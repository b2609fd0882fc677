package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDatePickerColors
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.SimpleDate

/**
 * Internal composable implementation for Nepali date range picker with English date mode.
 *
 * Displays calendar with Nepali date selection and synchronized English dates.
 * Supports both vertical and horizontal month layouts.
 *
 * @param state The [NepaliDateRangePickerState]
 * @param calendarModel Calendar model
 * @param colors Custom colors
 * @param showTodayButton Whether to show the "Today" button
 * @param today The current date
 * @param englishDateLocale Locale for English date formatting
 * @param showMonthsVertically Whether to use vertical scrolling mode
 * @param showYearPickerAndMonthNavigation Whether to show Year picker and Month navigation
 *
 * @see NepaliDateRangePickerState
 */
@Composable
internal fun NepaliDateRangePickerWithEnglishDateContent(
    state: NepaliDateRangePickerState,
    calendarModel: NepaliCalendarModel,
    colors: NepaliDatePickerColors,
    showTodayButton: Boolean,
    today: SimpleDate,
    englishDateLocale: NepaliDateLocale,
    showMonthsVertically: Boolean,
    showYearPickerAndMonthNavigation: Boolean
) {
    // These values are read from state in this composition and passed to the entry content. The
    // picker lambda below reads state directly instead.
    val nepaliStartDate = state.selectedStartNepaliDate
    val nepaliEndDate = state.selectedEndNepaliDate
    val nepaliSelectableDates = state.nepaliSelectableDates
    val yearRange = state.yearRange
    val nepaliDatePickerLang = state.locale.language
    val displayMode = state.displayMode

    // Remembered per state, so the same callback instance is passed down on every recomposition.
    // An IllegalArgumentException from setSelection is caught here, so a rejected start/end pair
    // never reaches the caller.
    val onRangeSelectionChange = remember(state) {
        { start: CustomCalendar?, end: CustomCalendar? ->
            try {
                state.setSelection(start, end)
            } catch (_: IllegalArgumentException) {
                // Invalid ranges are ignored
            }
        }
    }

    // Which content shows depends on displayMode. The English-date picker is passed as a lambda
    // and runs only when that content invokes it.
    SwitchableNepaliDateRangeEntryContent(
        nepaliStartDate = nepaliStartDate,
        nepaliEndDate = nepaliEndDate,
        onRangeChange = onRangeSelectionChange,
        model = calendarModel,
        yearRange = yearRange,
        nepaliSelectableDates = nepaliSelectableDates,
        displayMode = displayMode,
        colors = colors,
        nepaliDatePickerLang = nepaliDatePickerLang,
        nepaliDateRangePickerContentWithEnglish = {
            NepaliEnglishDateRangePicker(selectedStartNepaliDate = state.selectedStartNepaliDate,
                selectedEndNepaliDate = state.selectedEndNepaliDate,
                displayedMonth = state.displayedMonth,
                onDatesSelectionChange = onRangeSelectionChange,
                onDisplayedMonthChange = { newMonth -> state.setDisplayedMonth(newMonth) },
                calendarModel = calendarModel,
                yearRange = state.yearRange,
                nepaliSelectableDates = state.nepaliSelectableDates,
                showArrows = showTodayButton,
                colors = colors,
                today = today,
                locale = englishDateLocale,
                showMonthsVertically = showMonthsVertically,
                showNavigation = showYearPickerAndMonthNavigation)
        })
}
