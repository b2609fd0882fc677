// Stand-in for the Nepali date-picker library's colors and defaults, a part that no registry here
// serves: written for this project from what the vendored picker files call.
package dev.zalmemex.nepalidatepickerkmp.calendar_model

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import dev.zalmemex.nepalidatepickerkmp.NepaliDisplayMode
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang

class NepaliDatePickerColors(
    val containerColor: Color,
    val containerColorDialog: Color,
    val containerPickerColor: Color,
    val containerBoundedSelectColor: Color,
    val containerRangeSelectionHeaderColor: Color,
    val containerRangeSelectionBodyColor: Color,
    val containerRangeSelectionBodyUnselectedColor: Color,
    val containerRangeSelectionBodyUnselectedDisabledColor: Color,
    val dayActionContentColor: Color,
    val dayActionSelectedContentColor: Color,
    val dayActionSelectedContentDisabledColor: Color,
    val dayActionSelectedContainerColor: Color,
    val dayActionSelectedContainerDisabledColor: Color,
    val dayActionTodayContentColor: Color,
    val dayActionTodayContentDisabledColor: Color,
    val dayActionTodaySelectedContentColor: Color,
    val dayActionTodaySelectedContentDisabledColor: Color,
    val dayActionTodayContainerColor: Color,
    val dayActionTodayContainerDisabledColor: Color,
    val dayActionTodaySelectedContainerColor: Color,
    val dayActionTodaySelectedContainerDisabledColor: Color,
    val dayActionRangeSelectionContentColor: Color,
    val dayActionRangeSelectionStartEndContentColor: Color,
    val dayActionRangeSelectionDateGridColor: Color,
    val dayActionTextFieldColorScheme: TextFieldColors,
) {
    val subheadContentColor: Color get() = containerRangeSelectionBodyColor
    val dividerColor: Color get() = dayActionRangeSelectionDateGridColor
}

object NepaliDatePickerDefaults {
    val defaultLocale = NepaliDateLocale()

    @Composable
    fun colors(): NepaliDatePickerColors = getDefaultNepaliDatePickerColors()

    @Composable
    fun NepaliDateRangePickerTitle(modifier: Modifier = Modifier, language: NepaliDatePickerLang, displayMode: NepaliDisplayMode) {
        Text(if (displayMode == NepaliDisplayMode.Picker) language.selectDates else language.enterDates, modifier)
    }

    /** The chosen range in Nepali dates, with the English dates under it once a start is chosen. */
    @Composable
    fun NepaliDateRangePickerHeadlineWithEnglishDate(
        startNepaliDateState: CustomCalendar?,
        endNepaliDateState: CustomCalendar?,
        startEnglishDate: CustomCalendar?,
        endEnglishDate: CustomCalendar?,
        nepaliLocale: NepaliDateLocale,
        englishLocale: NepaliDateLocale,
        modifier: Modifier = Modifier,
    ) {
        val model = NepaliCalendarModel(nepaliLocale)
        val nepali = nepaliLocale.language
        val english = englishLocale.language
        Column(modifier) {
            NepaliEnglishDateRow(
                startNepaliDateState?.let { model.formatDate(it, nepali, NameFormat.SHORT) },
                endNepaliDateState?.let { model.formatDate(it, nepali, NameFormat.SHORT) },
                nepali,
            )
            if (startEnglishDate != null) NepaliEnglishDateRow(
                model.formatDate(startEnglishDate, english, NameFormat.SHORT, english = true),
                endEnglishDate?.let { model.formatDate(it, english, NameFormat.SHORT, english = true) },
                english,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
