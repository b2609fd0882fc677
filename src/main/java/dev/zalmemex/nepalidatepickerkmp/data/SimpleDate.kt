package dev.zalmemex.nepalidatepickerkmp.data

// Simple date representation for internal logic
internal data class SimpleDate(
    val year: Int,
    val month: Int,      // 1-12
    val dayOfMonth: Int = 1
) {
    /**
     * Months elapsed since January of years.first, with month taken as 1-12; for years 2000..2010,
     * March 2001 gives 12 + 2 = 14, and a year before the range gives a negative index.
     */
    fun indexIn(years: IntRange): Int = (year - years.first) * 12 + (month - 1)
}
