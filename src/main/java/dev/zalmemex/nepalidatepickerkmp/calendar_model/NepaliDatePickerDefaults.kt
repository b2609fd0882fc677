/*
 * Builds the picker's default colors from the current Material 3 color scheme and supplies two
 * small composables that lay out date text, plus shared constants. The color builder reads
 * MaterialTheme and OutlinedTextFieldDefaults, so it must run inside composition, and its values
 * follow whatever theme is active at the call site. The disabled colors mostly use
 * onSurfaceVariant at DisabledAlpha opacity. The column stacks a Nepali date above an optional
 * English date that animates in and out. The row shows a start–end range and falls back to the
 * language's placeholder labels when a bound is null.
 */
package dev.zalmemex.nepalidatepickerkmp.calendar_model

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang

@Composable
internal fun getDefaultNepaliDatePickerColors(): NepaliDatePickerColors {
    // A new NepaliDatePickerColors is built on each call, so a theme change shows up at the next
    // recomposition. The constructor takes no reference to any earlier instance.
    return NepaliDatePickerColors(
        // Base themed colors
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        containerColorDialog = MaterialTheme.colorScheme.onSurfaceVariant,
        containerPickerColor = MaterialTheme.colorScheme.onSurfaceVariant,
        containerBoundedSelectColor = MaterialTheme.colorScheme.onSurface,
        containerRangeSelectionHeaderColor = MaterialTheme.colorScheme.onSurfaceVariant,
        containerRangeSelectionBodyColor = MaterialTheme.colorScheme.onSurface,
        containerRangeSelectionBodyUnselectedColor = MaterialTheme.colorScheme.onSurface,
        containerRangeSelectionBodyUnselectedDisabledColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(
            alpha = DisabledAlpha
        ),

        // Day
        dayActionContentColor = MaterialTheme.colorScheme.primary,

        // Selected Day
        dayActionSelectedContentColor = MaterialTheme.colorScheme.onPrimary,
        dayActionSelectedContentDisabledColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = DisabledAlpha),
        dayActionSelectedContainerColor = MaterialTheme.colorScheme.primary,
        dayActionSelectedContainerDisabledColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = DisabledAlpha),

        // Today
        dayActionTodayContentColor = MaterialTheme.colorScheme.onSurface,
        dayActionTodayContentDisabledColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = DisabledAlpha),
        dayActionTodaySelectedContentColor = MaterialTheme.colorScheme.onPrimary,
        dayActionTodaySelectedContentDisabledColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = DisabledAlpha),
        dayActionTodayContainerColor = MaterialTheme.colorScheme.primary,
        dayActionTodayContainerDisabledColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = DisabledAlpha),
        dayActionTodaySelectedContainerColor = MaterialTheme.colorScheme.primary,
        dayActionTodaySelectedContainerDisabledColor = MaterialTheme.colorScheme.primary,
        dayActionRangeSelectionContentColor = MaterialTheme.colorScheme.secondaryContainer,
        dayActionRangeSelectionStartEndContentColor = MaterialTheme.colorScheme.onSecondaryContainer,
        dayActionRangeSelectionDateGridColor = MaterialTheme.colorScheme.outlineVariant,
        dayActionTextFieldColorScheme = OutlinedTextFieldDefaults.colors()
    )
}


// Private helper for normal mode
@Composable
private fun NepaliEnglishDateColumn(
    nepaliDate: String,
    englishFormattedDate: String?,
    modifier: Modifier = Modifier
) {
    // Height is clamped between 72dp and 92dp. spacedBy with CenterVertically keeps 8dp between
    // the two lines and centers the pair when the column is taller than its content.
    Column(
        modifier = modifier.heightIn(min = 72.dp, max = 92.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = nepaliDate,
            modifier = Modifier,
            maxLines = 1
        )
        // Both null and "" hide the English line. orEmpty is still needed because the condition is
        // passed as a plain Boolean, so the lambda does not smart-cast englishFormattedDate to
        // non-null.
        AnimatedVisibility(!englishFormattedDate.isNullOrEmpty()) {
            Text(
                text = englishFormattedDate.orEmpty(),
                modifier = Modifier,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

// Helper for range mode
@Composable
internal fun NepaliEnglishDateRow(
    customStartDate: String?,
    customEndDate: String?,
    lang: NepaliDatePickerLang,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only null selects the placeholder. An empty string renders as blank text, unlike the
        // column above, which hides empty values.
        if (customStartDate != null) Text(text = customStartDate, style = style)
        else Text(text = lang.startDate, style = style)
        // The separator ignores the style parameter and takes the ambient text style, so a custom
        // style changes only the two dates.
        Text(text = "-")
        if (customEndDate != null) Text(text = customEndDate, style = style)
        else Text(text = lang.endDate, style = style)
    }
}

internal const val DurationShort2 = 100.0

/**
 * Applied as the alpha of the disabled colors above, so those variants draw at 38% of their base
 * opacity.
 */
internal const val DisabledAlpha = 0.38f
