// Stand-in for the Nepali date-picker library's picker composables, a part that no registry here
// serves: plain versions written for this project from what the vendored picker files call.
package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDatePickerColors
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import dev.zalmemex.nepalidatepickerkmp.data.NepaliMonthCalendar
import dev.zalmemex.nepalidatepickerkmp.data.SimpleDate

/** Header (title, headline, mode toggle) over a divider and the content. */
@Composable
internal fun NepaliDateEntryContainer(
    modifier: Modifier,
    title: @Composable () -> Unit,
    headline: @Composable () -> Unit,
    modeToggleButton: (@Composable () -> Unit)?,
    headerHeight: Dp,
    headlineTypography: TextStyle,
    colors: NepaliDatePickerColors,
    content: @Composable () -> Unit,
) {
    Column(modifier.background(colors.containerColor)) {
        Column(Modifier.fillMaxWidth().heightIn(min = headerHeight), verticalArrangement = Arrangement.SpaceBetween) {
            title()
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) { ProvideTextStyle(headlineTypography) { headline() } }
                modeToggleButton?.invoke()
            }
        }
        HorizontalDivider(color = colors.dividerColor)
        content()
    }
}

@Composable
internal fun NepaliDisplayModeToggleButton(
    modifier: Modifier,
    displayMode: NepaliDisplayMode,
    onDisplayModeChange: (NepaliDisplayMode) -> Unit,
) {
    if (displayMode == NepaliDisplayMode.Picker) {
        IconButton(onClick = { onDisplayModeChange(NepaliDisplayMode.Input) }, modifier) { Icon(Icons.Filled.Edit, "Switch to text input") }
    } else {
        IconButton(onClick = { onDisplayModeChange(NepaliDisplayMode.Picker) }, modifier) { Icon(Icons.Filled.DateRange, "Switch to calendar") }
    }
}

/** The picker in picker mode; in input mode two fields taking year/month/day (Bikram Sambat). */
@Composable
internal fun SwitchableNepaliDateRangeEntryContent(
    nepaliStartDate: CustomCalendar?,
    nepaliEndDate: CustomCalendar?,
    onRangeChange: (CustomCalendar?, CustomCalendar?) -> Unit,
    model: NepaliCalendarModel,
    yearRange: IntRange,
    nepaliSelectableDates: NepaliSelectableDates,
    displayMode: NepaliDisplayMode,
    colors: NepaliDatePickerColors,
    nepaliDatePickerLang: NepaliDatePickerLang,
    nepaliDateRangePickerContentWithEnglish: @Composable () -> Unit,
) {
    if (displayMode == NepaliDisplayMode.Picker) return nepaliDateRangePickerContentWithEnglish()
    fun text(date: CustomCalendar?) = date?.let { model.localizeNumber("${it.year}/${it.month}/${it.dayOfMonth}", nepaliDatePickerLang) } ?: ""
    fun parse(text: String): CustomCalendar? {
        val (y, m, d) = text.split("/").map { it.trim().toIntOrNull() ?: return null }.takeIf { it.size == 3 } ?: return null
        if (y !in yearRange || m !in 1..12 || d !in 1..model.getNepaliMonth(y, m).totalDays) return null
        return CustomCalendar(y, m, d).takeIf(nepaliSelectableDates::isSelectableDate)
    }
    var startText by remember { mutableStateOf(text(nepaliStartDate)) }
    var endText by remember { mutableStateOf(text(nepaliEndDate)) }
    val update = { parse(startText).let { onRangeChange(it, if (it == null) null else parse(endText)) } }
    Row(Modifier.padding(datePickerHorizontalPadding), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(startText, { startText = it; update() }, Modifier.weight(1f), label = { Text(nepaliDatePickerLang.startDate) },
            placeholder = { Text("yyyy/mm/dd") }, singleLine = true, colors = colors.dayActionTextFieldColorScheme)
        OutlinedTextField(endText, { endText = it; update() }, Modifier.weight(1f), label = { Text(nepaliDatePickerLang.endDate) },
            placeholder = { Text("yyyy/mm/dd") }, singleLine = true, colors = colors.dayActionTextFieldColorScheme)
    }
}

/** Month/year button (opens the year picker), a today button and previous/next arrows. */
@Composable
internal fun NepaliEnglishMonthsNavigation(
    modifier: Modifier,
    nextAvailable: Boolean,
    currentMonthVisible: Boolean,
    todayString: String,
    previousAvailable: Boolean,
    yearPickerVisible: Boolean,
    nepaliHeader: String,
    englishHeader: String,
    onPreviousClicked: () -> Unit,
    onNextClicked: () -> Unit,
    showNavigationArrows: Boolean,
    onTodayClicked: () -> Unit,
    onYearPickerButtonClicked: () -> Unit,
    colors: NepaliDatePickerColors,
) {
    val buttonColors = ButtonDefaults.textButtonColors(contentColor = colors.dayActionContentColor)
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onYearPickerButtonClicked, Modifier.weight(1f), colors = buttonColors) {
            Column(Modifier.weight(1f)) {
                Text(nepaliHeader)
                Text(englishHeader, style = MaterialTheme.typography.bodySmall)
            }
            Icon(if (yearPickerVisible) Icons.Filled.KeyboardArrowUp else Icons.Filled.ArrowDropDown, null)
        }
        if (!yearPickerVisible) {
            if (!currentMonthVisible) TextButton(onClick = onTodayClicked, colors = buttonColors) { Text(todayString) }
            if (showNavigationArrows) {
                IconButton(onClick = onPreviousClicked, enabled = previousAvailable) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Previous month")
                }
                IconButton(onClick = onNextClicked, enabled = nextAvailable) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Next month")
                }
            }
        }
    }
}

@Composable
internal fun NepaliWeekDays(colors: NepaliDatePickerColors, nepaliLanguage: NepaliDatePickerLang, weekdayString: NameFormat) {
    Row(Modifier.fillMaxWidth().height(recommendedSizeForAccessibility.dp), verticalAlignment = Alignment.CenterVertically) {
        nepaliLanguage.weekDays.forEach {
            Text(
                if (weekdayString == NameFormat.FULL) it.full else it.short, Modifier.weight(1f),
                color = colors.containerRangeSelectionBodyColor, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
internal fun NepaliYearPicker(
    modifier: Modifier,
    today: Int,
    displayedYear: Int,
    onYearClick: (Int) -> Unit,
    nepaliSelectableDates: NepaliSelectableDates,
    calendar: NepaliCalendarModel,
    yearRange: IntRange,
    colors: NepaliDatePickerColors,
) {
    val gridState = rememberLazyGridState(initialFirstVisibleItemIndex = maxOf(0, displayedYear - yearRange.first - 3))
    LazyVerticalGrid(GridCells.Fixed(3), modifier.heightIn(max = 336.dp).background(colors.containerColor), gridState) {
        items(yearRange.last - yearRange.first + 1) {
            val year = yearRange.first + it
            val selected = year == displayedYear
            Box(
                Modifier.padding(4.dp).height(44.dp).clip(CircleShape)
                    .background(if (selected) colors.dayActionSelectedContainerColor else Color.Transparent)
                    .then(if (year == today) Modifier.border(1.dp, colors.dayActionTodayContainerColor, CircleShape) else Modifier)
                    .selectable(selected, enabled = nepaliSelectableDates.isSelectableYear(year)) { onYearClick(year) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    calendar.localizeNumber("$year", calendar.locale.language),
                    color = if (selected) colors.dayActionSelectedContentColor else colors.containerRangeSelectionBodyUnselectedColor,
                )
            }
        }
    }
}

/** Month grid of the plain Nepali list: Nepali days with their English days in English digits. */
@Composable
internal fun NepaliMonth(
    nepaliMonthInfo: NepaliMonthCalendar,
    today: SimpleDate,
    nepaliSelectedStartDate: CustomCalendar?,
    nepaliSelectedEndDate: CustomCalendar?,
    calendarModel: NepaliCalendarModel,
    nepaliSelectableDates: NepaliSelectableDates,
    onDateSelectionChange: (CustomCalendar) -> Unit,
    colors: NepaliDatePickerColors,
    nepaliSelectedRangeState: NepaliSelectedRangeInfo?,
) = NepaliEnglishMonth(
    nepaliMonthInfo, today, nepaliSelectedStartDate, nepaliSelectedEndDate, calendarModel, nepaliSelectableDates,
    onDateSelectionChange, NepaliDatePickerLang.ENGLISH, colors, nepaliSelectedRangeState,
)

/**
 * Month grid, weeks from Sunday: each day shows its Nepali number and, under it, its English day
 * number. Ends of the range are filled, days between them shaded, today outlined.
 */
@Composable
internal fun NepaliEnglishMonth(
    nepaliMonth: NepaliMonthCalendar,
    today: SimpleDate,
    selectedDateRangeStart: CustomCalendar?,
    selectedDateRangeEnd: CustomCalendar?,
    calendarModel: NepaliCalendarModel,
    nepaliDatePickerEnabled: NepaliSelectableDates,
    onDateSelectionChange: (CustomCalendar) -> Unit,
    englishDateLanguage: NepaliDatePickerLang,
    colors: NepaliDatePickerColors,
    nepaliMonthRangeInfo: NepaliSelectedRangeInfo?,
) {
    val language = calendarModel.locale.language
    val leading = nepaliMonth.firstDayOfMonth - 1
    Column {
        repeat((leading + nepaliMonth.totalDays + 6) / 7) { week ->
            Row(Modifier.fillMaxWidth()) {
                repeat(7) { column ->
                    val day = week * 7 + column - leading + 1
                    Box(Modifier.weight(1f).height(recommendedSizeForAccessibility.dp), contentAlignment = Alignment.Center) {
                        if (day in 1..nepaliMonth.totalDays) {
                            val date = CustomCalendar(nepaliMonth.year, nepaliMonth.month, day)
                            val english = calendarModel.convertToEnglishDate(date.year, date.month, day)
                            val endPoint = date == selectedDateRangeStart || date == selectedDateRangeEnd
                            val inRange = nepaliMonthRangeInfo != null && day in nepaliMonthRangeInfo.firstDay..nepaliMonthRangeInfo.lastDay
                            val enabled = nepaliDatePickerEnabled.isSelectableDate(date)
                            val isToday = today.year == date.year && today.month == date.month && today.dayOfMonth == day
                            val textColor = when {
                                !enabled -> colors.containerRangeSelectionBodyUnselectedDisabledColor
                                endPoint -> colors.dayActionSelectedContentColor
                                inRange -> colors.dayActionRangeSelectionStartEndContentColor
                                else -> colors.containerRangeSelectionBodyUnselectedColor
                            }
                            Column(
                                Modifier.fillMaxSize().padding(2.dp).clip(CircleShape)
                                    .background(
                                        when {
                                            endPoint -> colors.dayActionSelectedContainerColor
                                            inRange -> colors.dayActionRangeSelectionContentColor
                                            else -> Color.Transparent
                                        }
                                    )
                                    .then(if (isToday) Modifier.border(1.dp, colors.dayActionTodayContainerColor, CircleShape) else Modifier)
                                    .selectable(endPoint, enabled = enabled) { onDateSelectionChange(date) }
                                    .semantics { contentDescription = calendarModel.formatDate(date, language, NameFormat.FULL) },
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text(calendarModel.localizeNumber("$day", language), color = textColor)
                                Text(
                                    calendarModel.localizeNumber("${english.dayOfMonth}", englishDateLanguage),
                                    color = textColor, style = MaterialTheme.typography.labelSmall,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
