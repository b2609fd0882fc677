/*
 * Renders NepaliDateRangePickerWithEnglishDate in a Robolectric activity and taps two days to
 * check that the state records the range. The expected values come from state.displayedMonth and
 * the converter, not from fixed dates, so the test passes whatever month the picker opens on. Day
 * cells are found by a content description of the form "Month d, yyyy", and each cell's text must
 * be the English day of month.
 */
package dev.zalmemex.nepalidatepickerkmp

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class NepaliDateRangePickerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsAMonthAndTwoTapsSelectARange() {
        val state = NepaliDateRangePickerState()
        // The activity is built and given content by Robolectric. The empty compose rule then
        // finds that content without owning an activity of its own.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            MaterialTheme { NepaliDateRangePickerWithEnglishDate(state) }
        }
        // The picker opens on today's Nepali month; each day shows its English day too.
        val month = state.displayedMonth
        val name = NepaliDateConverter.getMonthName(month.month, NameFormat.FULL, NepaliDatePickerLang.ENGLISH)
        // The English date for day 3 of the displayed month is the text that the day-3 cell must
        // show, and the start date the state must report.
        val english3 = NepaliCalendarModel().convertToEnglishDate(month.year, month.month, 3)
        compose.onAllNodesWithText("$name ${month.year}").onFirst().assertIsDisplayed()

        // The first tap on day 3 sets the start of the range; its text must equal english3's day
        // of month.
        compose.onNodeWithContentDescription("$name 3, ${month.year}").assert(hasText("${english3.dayOfMonth}")).performClick()
        // The second tap, on day 6, ends the range, and that cell must then report itself as
        // selected.
        compose.onNodeWithContentDescription("$name 6, ${month.year}").performClick().assertIsSelected()

        assertEquals(CustomCalendar(month.year, month.month, 3), state.selectedStartNepaliDate)
        assertEquals(CustomCalendar(month.year, month.month, 6), state.selectedEndNepaliDate)
        // The English start date must match the converter's answer for the same Nepali day, so the
        // picker and the model cannot disagree.
        assertEquals(english3, state.selectedStartEnglishDate)
    }
}
