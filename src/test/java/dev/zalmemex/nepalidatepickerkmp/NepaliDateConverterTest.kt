package dev.zalmemex.nepalidatepickerkmp

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import java.util.Calendar
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Test

class NepaliDateConverterTest {
    @Test
    fun convertsKnownDatesBothWaysWithMonthNames() {
        // Baisakh 1 of 2081 and 2082, and the last day of 2080 (Chaitra 30).
        assertEquals(CustomCalendar(2081, 1, 1), NepaliDateConverter.convertEnglishToNepali(2024, 4, 13))
        assertEquals(CustomCalendar(2082, 1, 1), NepaliDateConverter.convertEnglishToNepali(2025, 4, 14))
        assertEquals(CustomCalendar(2080, 12, 30), NepaliDateConverter.convertEnglishToNepali(2024, 4, 12))
        assertEquals("बैशाख", NepaliDateConverter.getMonthName(1, NameFormat.FULL, NepaliDatePickerLang.NEPALI))
        assertEquals("Chaitra", NepaliDateConverter.getMonthName(12, NameFormat.FULL, NepaliDatePickerLang.ENGLISH))

        val model = NepaliCalendarModel()
        assertEquals(CustomCalendar(2024, 4, 13), model.convertToEnglishDate(2081, 1, 1))
        assertEquals(CustomCalendar(2025, 4, 14), model.convertToEnglishDate(2082, 1, 1))
        // Every day from 2018-04-14 (Baisakh 1, 2075) to the end of 2033 converts there and back.
        val day = GregorianCalendar(2018, Calendar.APRIL, 14)
        while (day.get(Calendar.YEAR) < 2034) {
            val (y, m, d) = Triple(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
            val nepali = model.convertToNepaliDate(y, m, d)
            assertEquals(CustomCalendar(y, m, d), model.convertToEnglishDate(nepali.year, nepali.month, nepali.dayOfMonth))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
    }
}
