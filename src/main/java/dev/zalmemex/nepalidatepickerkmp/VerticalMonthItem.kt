/*
 * Renders one entry of a vertically scrolling month list: a localized month-and-year heading above
 * the month grid. The entry's month comes from adding its list index to the first month, so index
 * 0 is firstMonth itself. When both ends of a range are chosen, per-month range info is computed
 * with the model's date comparison. That info is handed to NepaliMonth along with the raw
 * selection and the selection callback.
 */
package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDatePickerColors
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import dev.zalmemex.nepalidatepickerkmp.data.NepaliMonthCalendar
import dev.zalmemex.nepalidatepickerkmp.data.SimpleDate

@Composable
internal fun LazyItemScope.VerticalMonthItem(
    index: Int,
    calendarModel: NepaliCalendarModel,
    firstMonth: NepaliMonthCalendar,
    chosenLanguage: NepaliDatePickerLang,
    selectedNepaliStartDate: CustomCalendar?,
    selectedNepaliEndDate: CustomCalendar?,
    today: SimpleDate,
    nepaliSelectableDates: NepaliSelectableDates,
    onDateSelectionChange: (CustomCalendar) -> Unit,
    colors: NepaliDatePickerColors,
) {
    // Keyed on index, model and first month, so ordinary recompositions reuse the computed month
    // instead of recalculating it.
    val calendarForThisMonth = remember(index, calendarModel, firstMonth) {
        calendarModel.plusNepaliMonths(firstMonth, index)
    }

    val monthName = calendarModel.getNepaliMonthName(
        calendarForThisMonth.month,
        NameFormat.FULL,
        chosenLanguage
    )
    // The year is passed as text because localizeNumber takes a string, and the result follows the
    // chosen language.
    val year = calendarModel.localizeNumber(number = calendarForThisMonth.year.toString(), language = chosenLanguage)

    // fillParentMaxWidth from LazyItemScope makes each month span the full width of the list.
    Column(Modifier.fillParentMaxWidth()) {
        ProvideTextStyle(MaterialTheme.typography.titleSmall) {
            // The full month name and the localized year are joined with a single space.
            Text(
                text = "$monthName $year", // Display for the current item in the scrollable list
                modifier = Modifier.padding(calendarMonthSubheadPadding),
                color = colors.subheadContentColor,
            )
        }

        // Get selection state for the current monthData being processed
        val currentMonthSelectionState = if (selectedNepaliStartDate != null && selectedNepaliEndDate != null) {
            // Recomputed only when this item's month, the model or either end of the range changes.
            remember(calendarForThisMonth, calendarModel, selectedNepaliStartDate, selectedNepaliEndDate) {
                // The bound compareDates reference lets the range calculation order dates by this
                // model's calendar.
                NepaliSelectedRangeInfo.calculateRangeInfo(
                    monthInfo = calendarForThisMonth,
                    startDate = selectedNepaliStartDate,
                    endDate = selectedNepaliEndDate,
                    compareDates = calendarModel::compareDates
                )
            }
        } else {
            // Without both ends of a range, no range info is built and NepaliMonth receives null.
            null
        }

        NepaliMonth(
            nepaliMonthInfo = calendarForThisMonth, // Pass the NepaliMonthInfo for this item
            today = today,
            nepaliSelectedStartDate = selectedNepaliStartDate, // Pass selection down
            nepaliSelectedEndDate = selectedNepaliEndDate,
            calendarModel = calendarModel,
            nepaliSelectableDates = nepaliSelectableDates,
            onDateSelectionChange = onDateSelectionChange,
            colors = colors,
            nepaliSelectedRangeState = currentMonthSelectionState,
        )
    }
}
