/*
 * Moves the month list straight to a given index without animating the scroll.
 */
package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.foundation.lazy.LazyListState

// Scroll to initial month
internal suspend fun scrollToInitialMonth(monthsListState: LazyListState, initialIndex: Int) {
    monthsListState.scrollToItem(initialIndex)
}
