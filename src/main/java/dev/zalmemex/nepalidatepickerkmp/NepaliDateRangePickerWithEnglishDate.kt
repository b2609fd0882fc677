/*
 * Composes a range picker that shows Nepali (Bikram Sambat) months together with the English dates
 * they overlap. The public entry puts a title, a headline and an optional mode toggle in
 * NepaliDateEntryContainer and hands the body to the range picker content.
 * NepaliEnglishDateRangePicker builds a navigation row with a Nepali header and an English
 * month-pair header, then the weekday row, the scrolling month list and a year picker that slides
 * over the list. One LazyListState, indexed in months from the first month of yearRange, is shared
 * by scrolling, the Today button, the year picker and displayed-month reporting. Date taps go
 * through updateNepaliDateSelection to onDatesSelectionChange, and the caller owns the selected
 * dates and the displayed month.
 */
package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDatePickerColors
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDatePickerDefaults
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import dev.zalmemex.nepalidatepickerkmp.data.NepaliMonthCalendar
import dev.zalmemex.nepalidatepickerkmp.data.SimpleDate
import kotlinx.coroutines.launch

/**
 * Headline inset is wider at the start than at the end, with a small gap below. Only the default
 * headline parameter below applies it.
 */
private val NepaliEnglishDateRangePickerHeadlinePadding =
    PaddingValues(start = 24.dp, end = 12.dp, bottom = 4.dp)

/**
 * A date range picker that displays both English and Nepali calendars.
 *
 * @param state State of the date range picker
 * @param modifier Modifier to be applied to the layout
 * @param locale Locale for the date picker
 * @param title Composable for the picker title
 * @param headline Composable for the selected dates headline
 * @param showDisplayModeToggle Whether to show the display mode toggle button
 * @param showMonthsVertically Whether to show months vertically or horizontally
 * @param showNavigation Whether to show month navigation buttons
 * @param showExtras Whether to show extra calendar elements and days
 * @param colors Colors for the date picker
 */
@Composable
fun NepaliDateRangePickerWithEnglishDate(
    state: NepaliDateRangePickerState,
    modifier: Modifier = Modifier,
    locale: NepaliDateLocale = NepaliDatePickerDefaults.defaultLocale,
    title: @Composable () -> Unit = {
        NepaliDatePickerDefaults.NepaliDateRangePickerTitle(
            modifier = Modifier.padding(nepaliDateRangePickerTitlePadding),
            language = state.locale.language,
            displayMode = state.displayMode,
        )
    },
    headline: @Composable () -> Unit = {
        NepaliDatePickerDefaults.NepaliDateRangePickerHeadlineWithEnglishDate(
            startNepaliDateState = state.selectedStartNepaliDate,
            endNepaliDateState = state.selectedEndNepaliDate,
            startEnglishDate = state.selectedStartEnglishDate,
            endEnglishDate = state.selectedEndEnglishDate,
            nepaliLocale = state.locale,
            englishLocale = locale,
            modifier = Modifier.padding(NepaliEnglishDateRangePickerHeadlinePadding),
        )
    },
    showDisplayModeToggle: Boolean = true,
    showMonthsVertically: Boolean = true,
    showNavigation: Boolean = true,
    showExtras: Boolean = true,
    colors: NepaliDatePickerColors = NepaliDatePickerDefaults.colors(),
) {
    // The model is built from the Nepali locale held by state, while the locale parameter only
    // supplies English names. Today's date is read from this model and shared with the content, so
    // highlighting and the Today shortcut use the same date.
    val calendar = NepaliCalendarModel(state.locale)
    val today = calendar.getTodayNepaliSimpleDate()

    // This is null when the toggle is hidden, so the container gets no toggle slot at all rather
    // than an empty one. The change callback is remembered per state, which keeps it stable across
    // recompositions, and it writes the chosen mode straight into state.displayMode.
    val modeToggle: (@Composable () -> Unit)? = if (showDisplayModeToggle) {
        {
            NepaliDisplayModeToggleButton(
                modifier = Modifier.padding(nepaliDatePickerModeTogglePadding),
                displayMode = state.displayMode,
                onDisplayModeChange = remember(state) { { mode -> state.displayMode = mode } },
            )
        }
    } else {
        null
    }

    // Uses titleLarge from the theme with only its font size replaced by 21sp. Every other
    // property of the theme style is kept.
    val headlineStyle = MaterialTheme.typography.titleLarge.copy(fontSize = 21.sp)

    // The header height is the range header constant minus an offset, and the result is converted
    // to dp.
    NepaliDateEntryContainer(
        modifier = modifier,
        title = title,
        headline = headline,
        modeToggleButton = modeToggle,
        headerHeight = (nepaliRangeSelectionHeaderContainerHeight - nepaliRangePickerHeaderHeightOffset).dp,
        headlineTypography = headlineStyle,
        colors = colors,
    ) {
        // The flags are renamed on the way in. showNavigation controls the year picker and month
        // navigation, and showExtras controls the Today button. The locale parameter reaches the
        // content as the English date locale.
        NepaliDateRangePickerWithEnglishDateContent(
            state = state,
            calendarModel = calendar,
            colors = colors,
            showMonthsVertically = showMonthsVertically,
            today = today,
            englishDateLocale = locale,
            showYearPickerAndMonthNavigation = showNavigation,
            showTodayButton = showExtras,
        )
    }
}

/**
 * Renders a range picker displaying both Nepali and English calendar months,
 * complete with navigation controls, weekday headers, and a year picker overlay.
 *
 * @param selectedStartNepaliDate The currently selected start Nepali date (Bikram Sambat) for the range.
 * @param selectedEndNepaliDate The currently selected end Nepali date for the range.
 * @param displayedMonth The Nepali month currently displayed in the calendar.
 * @param onDatesSelectionChange Callback triggered when a range of dates is selected.
 * @param onDisplayedMonthChange Callback invoked when the currently displayed month changes.
 * @param calendarModel Model handling conversions between Nepali/Gregorian calendars and formatting.
 * @param yearRange The valid range of years available for selection in the picker.
 * @param nepaliSelectableDates Interface specifying which dates are allowed to be selected.
 * @param showArrows Whether to display previous/next navigation arrows.
 * @param colors Color scheme used for styling the picker.
 * @param today The current date, used for "Today" shortcuts and highlighting.
 * @param locale Formatting and translation configurations.
 * @param showMonthsVertically If `true`, displays months vertically instead of horizontally.
 * @param showNavigation Whether to display the header navigation (arrows, month/year toggles).
 */
@Composable
internal fun NepaliEnglishDateRangePicker(
    selectedStartNepaliDate: CustomCalendar?,
    selectedEndNepaliDate: CustomCalendar?,
    displayedMonth: NepaliMonthCalendar,
    onDatesSelectionChange: (CustomCalendar?, CustomCalendar?) -> Unit,
    onDisplayedMonthChange: (NepaliMonthCalendar) -> Unit,
    calendarModel: NepaliCalendarModel,
    yearRange: IntRange,
    nepaliSelectableDates: NepaliSelectableDates,
    showArrows: Boolean,
    colors: NepaliDatePickerColors,
    today: SimpleDate,
    locale: NepaliDateLocale,
    showMonthsVertically: Boolean,
    showNavigation: Boolean,
) {
    // Gives the position of the displayed month in the list, counted in months from the first
    // month of yearRange. The derived state is recreated whenever displayedMonth changes.
    val displayedMonthIndex by remember(displayedMonth) {
        derivedStateOf { displayedMonth.indexIn(yearRange) }
    }
    // Today's position in the same month numbering. Comparing it with displayedMonthIndex tells
    // whether today's month is on screen, and navigation receives that result as
    // currentMonthVisible.
    val todayIndex = today.indexIn(yearRange)
    val isCurrentMonthVisible by remember(displayedMonthIndex) {
        derivedStateOf { displayedMonthIndex == todayIndex }
    }

    // The language of the English-date locale passed in. It names the English months and localizes
    // the English year. The language value below comes from the calendar model's Nepali locale
    // instead.
    val chosenLanguage = locale.language

    // The initial index is read only when the list state is first created. Later month changes
    // move the list through the scroll helpers, not through this argument.
    val state = rememberLazyListState(initialFirstVisibleItemIndex = displayedMonthIndex)
    val coroutineScope = rememberCoroutineScope()
    // Saved with rememberSaveable, so an open year picker stays open when the state is saved and
    // restored.
    val yearPickerVisible = rememberSaveable { mutableStateOf(false) }

    val language = calendarModel.locale.language
    val weekDayString = calendarModel.locale.weekDayName

    // Month numbers are 1-based, hence the minus one: month 1 selects language.months[0]. The year
    // is localized in the same Nepali language, so month 3 of 2081 shows the third month name
    // followed by 2081 written in that language's digits.
    val nepaliHeader =
        "${language.months[displayedMonth.month - 1].full} ${calendarModel.localizeNumber(displayedMonth.year.toString(), language)}"

    // Gives the English date for day 2 of the displayed Nepali month, and its month and year label
    // the English side of the header. It is recomputed only when displayedMonth changes.
    val firstWeekendDayOfMonth = remember(displayedMonth) {
        derivedStateOf {
            calendarModel.convertToEnglishDate(displayedMonth.year, displayedMonth.month, 2)
        }
    }
    val englishMonth = firstWeekendDayOfMonth.value.month
    val englishMonthName = calendarModel.getEnglishMonthName(englishMonth, chosenLanguage, NameFormat.SHORT)
    val englishYear = calendarModel.localizeNumber(firstWeekendDayOfMonth.value.year.toString(), chosenLanguage)
    // Computes the following English month and wraps past December. For example, englishMonth 12
    // gives m = 13, so nextMonth is 1, while englishMonth 4 gives 5. The header therefore names
    // two consecutive English months for each Nepali month.
    val m = englishMonth + 1
    val nextMonth = if (m > 12) m - 12 else m
    val nextEnglishMonthName = calendarModel.getEnglishMonthName(nextMonth, chosenLanguage, NameFormat.SHORT)

    // Only one year is shown, and it comes from day 2. A Nepali month whose day 2 falls in
    // December therefore reads as the short names for December and January followed by December's
    // year.
    val englishHeader = "$englishMonthName/$nextEnglishMonthName $englishYear"

    // Each navigation callback launches its scroll on the composition's coroutine scope and then
    // evaluates Unit. That makes the lambda a () -> Unit instead of returning the Job from launch.
    // Keying remember on state and scope gives the navigation row stable lambdas.
    val onPreviousMonth = remember(state, coroutineScope) {
        {
            coroutineScope.launch { scrollToPreviousMonth(state) }
            Unit
        }
    }
    val onNextMonth = remember(state, coroutineScope) {
        {
            coroutineScope.launch { state.scrollToNextMonth() }
            Unit
        }
    }
    // Scrolls back to todayIndex. todayIndex is also a key, so the remembered lambda is replaced
    // whenever that index changes.
    val onTodayClick = remember(state, coroutineScope, todayIndex) {
        {
            coroutineScope.launch { scrollToInitialMonth(state, todayIndex) }
            Unit
        }
    }
    // Flips the shared visibility flag. The same flag drives the overlay below and the year-picker
    // state shown in the navigation row.
    val onYearPickerToggle = remember(yearPickerVisible) {
        { yearPickerVisible.value = !yearPickerVisible.value }
    }

    Column {
        // When showNavigation is false, no arrows, Today button or year-picker button are
        // rendered, so nothing here opens the overlay.
        if (showNavigation) {
            // Arrow availability comes straight from the list state's scroll limits. The arrows
            // therefore turn off at the first and last month of yearRange.
            NepaliEnglishMonthsNavigation(
                modifier = Modifier.padding(horizontal = datePickerHorizontalPadding),
                nextAvailable = state.canScrollForward,
                currentMonthVisible = isCurrentMonthVisible,
                todayString = language.today,
                previousAvailable = state.canScrollBackward,
                yearPickerVisible = yearPickerVisible.value,
                nepaliHeader = nepaliHeader,
                englishHeader = englishHeader,
                onPreviousClicked = onPreviousMonth,
                onNextClicked = onNextMonth,
                showNavigationArrows = showArrows,
                onTodayClicked = onTodayClick,
                onYearPickerButtonClicked = onYearPickerToggle,
                colors = colors,
            )
        }

        // The Box stacks the year picker on top of the weekday row and month list rather than
        // replacing them. The list keeps its scroll position while the picker is open.
        Box {
            Column(modifier = Modifier.padding(horizontal = datePickerHorizontalPadding)) {
                NepaliWeekDays(
                    colors = colors,
                    nepaliLanguage = language,
                    weekdayString = weekDayString,
                )
                // Both month layouts share the one LazyListState, so the arrows, Today and year
                // jumps act on whichever layout is showing.
                HorizontalVerticalMonthsList(
                    today = today,
                    state = state,
                    selectedStartNepaliDate = selectedStartNepaliDate,
                    selectedEndNepaliDate = selectedEndNepaliDate,
                    chosenLanguage = language,
                    onDatesSelectionChange = onDatesSelectionChange,
                    onDisplayedMonthChange = onDisplayedMonthChange,
                    calendar = calendarModel,
                    locale = chosenLanguage,
                    yearRange = yearRange,
                    nepaliSelectableDates = nepaliSelectableDates,
                    showMonthsVertically = showMonthsVertically,
                    colors = colors,
                )
            }
            // Written fully qualified to get the standalone AnimatedVisibility rather than the
            // ColumnScope or RowScope extension. It expands while fading in from 0.6 alpha, and
            // shrinks while fading out.
            androidx.compose.animation.AnimatedVisibility(
                visible = yearPickerVisible.value,
                modifier = Modifier.clipToBounds(),
                enter = expandVertically() + fadeIn(initialAlpha = 0.6f),
                exit = shrinkVertically() + fadeOut(),
            ) {
                // In vertical mode the picker only gets horizontal padding. In horizontal mode it
                // is forced to a fixed height so that it covers the month pager.
                val minusContentHeight =
                    if (showMonthsVertically) {
                        Modifier.padding(
                            horizontal = datePickerHorizontalPadding,
                        )
                    } else {
                        // Seven day-cell rows tall, less the divider thickness
                        val height =
                            (recommendedSizeForAccessibility * 7).dp - 1.dp

                        Modifier
                            .requiredHeight(height)
                            .padding(horizontal = datePickerHorizontalPadding)
                    }

                Column {
                    NepaliYearPicker(
                        modifier = minusContentHeight,
                        today = today.year,
                        displayedYear = displayedMonth.year,
                        onYearClick = remember(yearPickerVisible, displayedMonth, state, coroutineScope, yearRange) {
                            { year ->
                                yearPickerVisible.value = !yearPickerVisible.value
                                // Picking a year first closes the picker, then scrolls the list to
                                // the displayed month in the chosen year. The lambda is remembered
                                // against every value it captures.
                                coroutineScope.launch {
                                    scrollToDisplayedMonth(state, year, yearRange, displayedMonth)
                                }
                                Unit
                            }
                        },
                        nepaliSelectableDates = nepaliSelectableDates,
                        calendar = calendarModel,
                        yearRange = yearRange,
                        colors = colors,
                    )
                    // The divider marks the lower edge of the overlay against the list underneath.
                    HorizontalDivider(color = colors.dividerColor)
                }
            }
        }
    }
}

/**
 * Chooses between a horizontal pager and a vertical list of months, and wires both to one
 * selection handler and to displayed-month reporting. In either layout, item 0 is month 1 of
 * yearRange.first.
 */
@Composable
private fun HorizontalVerticalMonthsList(
    today: SimpleDate,
    state: LazyListState,
    selectedStartNepaliDate: CustomCalendar?,
    selectedEndNepaliDate: CustomCalendar?,
    chosenLanguage: NepaliDatePickerLang,
    onDatesSelectionChange: (startDate: CustomCalendar?, endDate: CustomCalendar?) -> Unit,
    onDisplayedMonthChange: (NepaliMonthCalendar) -> Unit,
    calendar: NepaliCalendarModel,
    locale: NepaliDatePickerLang,
    yearRange: IntRange,
    nepaliSelectableDates: NepaliSelectableDates,
    showMonthsVertically: Boolean,
    colors: NepaliDatePickerColors,
) {
    // Holds the month that list index 0 stands for. The derived state is recreated only when
    // yearRange changes.
    val nepaliCalendarFirstMonth by remember(yearRange) {
        derivedStateOf { calendar.getNepaliMonth(yearRange.first, 1) }
    }

    // bodyLarge becomes the default text style for all content of both layouts, the day cells
    // included.
    ProvideTextStyle(MaterialTheme.typography.bodyLarge) {
        // Each tap passes the new date, together with the current start and end, to
        // updateNepaliDateSelection. That function chooses the new pair using the handler from
        // getDateSelectionHandler(calendar) and reports it through onDatesSelectionChange. The
        // current selection is a key, so the lambda is rebuilt whenever the range changes.
        val onDateSelectionChange = remember(selectedStartNepaliDate, selectedEndNepaliDate, onDatesSelectionChange, calendar) { { nepaliCalendar: CustomCalendar ->
            updateNepaliDateSelection(
                newSelection = nepaliCalendar,
                startDateState = selectedStartNepaliDate,
                endDateState = selectedEndNepaliDate,
                onDatesSelectionChange = onDatesSelectionChange,
                getDateSelectionHandler(calendar),
            )
        } }

        if (showMonthsVertically) {
            VerticalNepaliEnglishMonthView(
                state = state,
                today = today,
                yearRange = yearRange,
                calendar = calendar,
                nepaliCalendarFirstMonth = nepaliCalendarFirstMonth,
                chosenLanguage = chosenLanguage,
                locale = locale,
                nepaliSelectedStartDate = selectedStartNepaliDate,
                nepaliSelectedEndDate = selectedEndNepaliDate,
                onDateSelectionChange = onDateSelectionChange,
                nepaliSelectableDates = nepaliSelectableDates,
                colors = colors,
            )
        } else {
            HorizontalNepaliEnglishMonthView(
                state = state,
                today = today,
                yearRange = yearRange,
                calendar = calendar,
                locale = locale,
                nepaliCalendarFirstMonth = nepaliCalendarFirstMonth,
                nepaliSelectedStartDate = selectedStartNepaliDate,
                nepaliSelectedEndDate = selectedEndNepaliDate,
                onDateSelectionChange = onDateSelectionChange,
                nepaliSelectableDates = nepaliSelectableDates,
                colors = colors,
            )
        }
    }

    // Keyed only on state, so the effect starts once per list state and keeps the calendar,
    // callback and yearRange it captured at launch. updateDisplayedMonth reports the month at the
    // scroll position through onDisplayedMonthChange.
    LaunchedEffect(state) {
        updateDisplayedMonth(
            state,
            calendar,
            onDisplayedMonthChange,
            yearRange,
        )
    }
}

/**
 * Pages months sideways in a LazyRow whose snap fling behaviour makes a fling settle on an item
 * boundary.
 */
@Composable
private fun HorizontalNepaliEnglishMonthView(
    state: LazyListState,
    today: SimpleDate,
    yearRange: IntRange,
    calendar: NepaliCalendarModel,
    locale: NepaliDatePickerLang,
    nepaliCalendarFirstMonth: NepaliMonthCalendar,
    nepaliSelectedStartDate: CustomCalendar?,
    nepaliSelectedEndDate: CustomCalendar?,
    onDateSelectionChange: (CustomCalendar) -> Unit,
    nepaliSelectableDates: NepaliSelectableDates,
    colors: NepaliDatePickerColors,
) {
    // The content lambda is remembered with every input it reads as a key. The row therefore gets
    // a new item description only when one of those inputs changes.
    LazyRow(
        modifier = Modifier,
        state = state,
        flingBehavior = rememberSnapFlingBehavior(state),
        content =
            remember(
                yearRange,
                today,
                calendar,
                nepaliCalendarFirstMonth,
                locale,
                nepaliSelectedStartDate,
                nepaliSelectedEndDate,
                onDateSelectionChange,
                nepaliSelectableDates,
                colors,
            ) {
                {
                    // Creates one item per month across yearRange. Each item receives its list
                    // index together with firstMonth, plus the current selection, today and the
                    // selectable-dates rule.
                    items(numberOfMonthsInRange(yearRange)) { value: Int ->
                        NepaliMonthItem(
                            index = value,
                            calendarModel = calendar,
                            firstMonth = nepaliCalendarFirstMonth,
                            selectedNepaliStartDate = nepaliSelectedStartDate,
                            selectedNepaliEndDate = nepaliSelectedEndDate,
                            today = today,
                            nepaliSelectableDates = nepaliSelectableDates,
                            onDateSelectionChange = onDateSelectionChange,
                            englishDateLanguage = locale,
                            colors = colors,
                        )
                    }
                }
            },
    )
}

/**
 * Stacks months in a LazyColumn with the default fling behaviour, so there is no snapping, and
 * renders each month with VerticalMonthItem.
 */
@Composable
private fun VerticalNepaliEnglishMonthView(
    state: LazyListState,
    today: SimpleDate,
    yearRange: IntRange,
    calendar: NepaliCalendarModel,
    nepaliCalendarFirstMonth: NepaliMonthCalendar,
    chosenLanguage: NepaliDatePickerLang,
    locale: NepaliDatePickerLang,
    nepaliSelectedStartDate: CustomCalendar?,
    nepaliSelectedEndDate: CustomCalendar?,
    onDateSelectionChange: (CustomCalendar) -> Unit,
    nepaliSelectableDates: NepaliSelectableDates,
    colors: NepaliDatePickerColors,
) {
    // As in the horizontal view, the content lambda is remembered with its inputs as keys, so the
    // item list is rebuilt only when one of them changes.
    LazyColumn(
        modifier = Modifier,
        state = state,
        content =
            remember(
                yearRange,
                today,
                calendar,
                nepaliCalendarFirstMonth,
                chosenLanguage,
                locale,
                nepaliSelectedStartDate,
                nepaliSelectedEndDate,
                onDateSelectionChange,
                nepaliSelectableDates,
                colors,
            ) {
                {
                    // Uses the same month count and indexing as the horizontal view, so a given
                    // list index means the same month in both layouts.
                    items(numberOfMonthsInRange(yearRange)) { value: Int ->
                        VerticalMonthItem(
                            index = value,
                            calendarModel = calendar,
                            firstMonth = nepaliCalendarFirstMonth,
                            chosenLanguage = chosenLanguage,
                            selectedNepaliStartDate = nepaliSelectedStartDate,
                            selectedNepaliEndDate = nepaliSelectedEndDate,
                            today = today,
                            nepaliSelectableDates = nepaliSelectableDates,
                            onDateSelectionChange = onDateSelectionChange,
                            colors = colors,
                        )
                    }
                }
            },
    )
}
