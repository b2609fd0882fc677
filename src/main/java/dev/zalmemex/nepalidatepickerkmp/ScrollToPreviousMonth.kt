package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.foundation.lazy.LazyListState

// Scroll to previous month
internal suspend fun scrollToPreviousMonth(monthsListState: LazyListState) {
    try {
        // At index 0 this gives -1, which animateScrollToItem rejects, so the catch below turns it
        // into a no-op.
        val index = monthsListState.firstVisibleItemIndex - 1
        monthsListState.animateScrollToItem(index)
    } catch (_: IllegalArgumentException) {
        // Already at the first month; ignore the out-of-range index
    }
}
