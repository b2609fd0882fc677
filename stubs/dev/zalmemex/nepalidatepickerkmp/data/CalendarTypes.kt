// Stand-in for the Nepali date-picker library's data types, a part that no registry here serves:
// written for this project from what the vendored picker files and the Monthly screen call.
package dev.zalmemex.nepalidatepickerkmp.data

/** A date as year, month (1-12) and day; Bikram Sambat or Gregorian, as the function giving it says. */
data class CustomCalendar(val year: Int, val month: Int, val dayOfMonth: Int)

/** One Bikram Sambat month: its length and the weekday of its first day (1 = Sunday ... 7 = Saturday). */
data class NepaliMonthCalendar(val year: Int, val month: Int, val totalDays: Int, val firstDayOfMonth: Int) {
    /** Months since Baisakh of years.first, as SimpleDate.indexIn counts them. */
    fun indexIn(years: IntRange): Int = (year - years.first) * 12 + (month - 1)
}

enum class NameFormat { FULL, SHORT }

/** Language of a picker side and the form of its weekday header. */
data class NepaliDateLocale(
    val language: NepaliDatePickerLang = NepaliDatePickerLang.ENGLISH,
    val weekDayName: NameFormat = NameFormat.SHORT,
)

class LocalName(val full: String, val short: String)

private fun names(full: String, short: String = full) = full.split(" ").zip(short.split(" "), ::LocalName)

/** Names and words of the picker: Nepali months (Baisakh first), Gregorian months, weekdays (Sunday first). */
enum class NepaliDatePickerLang(
    val months: List<LocalName>,
    val englishMonths: List<LocalName>,
    val weekDays: List<LocalName>,
    val today: String,
    val startDate: String,
    val endDate: String,
    val selectDates: String,
    val enterDates: String,
) {
    ENGLISH(
        names("Baisakh Jestha Asar Shrawan Bhadra Asoj Kartik Mangsir Poush Magh Falgun Chaitra",
            "Bai Jes Asa Shr Bha Aso Kar Man Pou Mag Fal Cha"),
        names("January February March April May June July August September October November December",
            "Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec"),
        names("Sunday Monday Tuesday Wednesday Thursday Friday Saturday", "Sun Mon Tue Wed Thu Fri Sat"),
        "Today", "Start date", "End date", "Select dates", "Enter dates",
    ),
    NEPALI(
        names("बैशाख जेठ असार साउन भदौ असोज कात्तिक मंसिर पुस माघ फागुन चैत"),
        names("जनवरी फेब्रुअरी मार्च अप्रिल मे जुन जुलाई अगस्ट सेप्टेम्बर अक्टोबर नोभेम्बर डिसेम्बर"),
        names("आइतबार सोमबार मंगलबार बुधबार बिहीबार शुक्रबार शनिबार", "आइत सोम मंगल बुध बिही शुक्र शनि"),
        "आज", "सुरु मिति", "अन्तिम मिति", "मितिहरू छान्नुहोस्", "मितिहरू लेख्नुहोस्",
    ),
}
