/*
 * Checks NepaliDateConverter and NepaliCalendarModel against fixed pairs of English and Nepali
 * dates in both directions, and checks month-name lookup in both languages. The same pairs are
 * used for the reverse conversion, so the two directions must agree.
 */
package dev.zalmemex.nepalidatepickerkmp

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import org.junit.Assert.assertEquals
import org.junit.Test

class NepaliDateConverterTest {
    @Test
    fun convertsKnownDatesBothWaysWithMonthNames() {
        // Dates from the calendar data that the table comes from, New Year days among them.
        assertEquals(CustomCalendar(2075, 5, 1), NepaliDateConverter.convertEnglishToNepali(2018, 8, 17))
        // 12 and 13 April 2024 are consecutive days, the last day of 2080 and the first of 2081.
        // An off-by-one at the change of year fails one of the two.
        assertEquals(CustomCalendar(2080, 12, 30), NepaliDateConverter.convertEnglishToNepali(2024, 4, 12))
        assertEquals(CustomCalendar(2081, 1, 1), NepaliDateConverter.convertEnglishToNepali(2024, 4, 13))
        // Day 31 of month 6 in 2082 requires the table to give that month at least 31 days.
        assertEquals(CustomCalendar(2082, 6, 31), NepaliDateConverter.convertEnglishToNepali(2025, 10, 17))
        assertEquals(CustomCalendar(2083, 8, 29), NepaliDateConverter.convertEnglishToNepali(2026, 12, 15))
        assertEquals(CustomCalendar(2085, 1, 1), NepaliDateConverter.convertEnglishToNepali(2028, 4, 14))
        assertEquals(CustomCalendar(2088, 1, 1), NepaliDateConverter.convertEnglishToNepali(2031, 4, 15))
        // Month numbers are 1-based: 1 is the first month and 12 the last. NEPALI gives Devanagari
        // names and ENGLISH gives Latin spellings.
        assertEquals("बैशाख", NepaliDateConverter.getMonthName(1, NameFormat.FULL, NepaliDatePickerLang.NEPALI))
        assertEquals("Chaitra", NepaliDateConverter.getMonthName(12, NameFormat.FULL, NepaliDatePickerLang.ENGLISH))

        val model = NepaliCalendarModel()
        // The reverse conversion returns a CustomCalendar holding the English year, month and day,
        // the inverse of the pairs checked above.
        assertEquals(CustomCalendar(2024, 4, 13), model.convertToEnglishDate(2081, 1, 1))
        assertEquals(CustomCalendar(2026, 12, 15), model.convertToEnglishDate(2083, 8, 29))
    }
}
