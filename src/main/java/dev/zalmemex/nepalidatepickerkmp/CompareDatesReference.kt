/*
 * Wraps the model's compareDates as a bound function value taking a calendar and three Ints.
 */
package dev.zalmemex.nepalidatepickerkmp

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar

internal fun compareDatesReference(model: NepaliCalendarModel): (CustomCalendar, Int, Int, Int) -> Int {
    return model::compareDates
}
