package org.jetbrains.plugins.notebooks.visualization

/** How the cells that pointers follow changed, by one document change ([cellLinesEvent]) or by the pointers' factory. */
data class NotebookIntervalPointersEvent(val changes: List<Change>, val cellLinesEvent: NotebookCellLinesEvent?) {
  data class PointerSnapshot(val pointer: NotebookIntervalPointer, val interval: NotebookCellLines.Interval)

  sealed interface Change

  /** New cells, one after another. */
  data class OnInserted(val subsequentPointers: List<PointerSnapshot>) : Change {
    /**
     * The list must not be empty, since first() throws on an empty list. These ordinals are the
     * cells' new places.
     */
    val ordinals: IntRange = subsequentPointers.first().interval.ordinal..subsequentPointers.last().interval.ordinal
  }

  /** A cell whose text changed. */
  data class OnEdited(val pointer: NotebookIntervalPointer, val intervalBefore: NotebookCellLines.Interval, val intervalAfter: NotebookCellLines.Interval) : Change {
    /**
     * The cell's place after the change.
     */
    val ordinal: Int get() = intervalAfter.ordinal
  }

  /** Cells that are gone, one after another, by their places before the change. */
  data class OnRemoved(val subsequentPointers: List<PointerSnapshot>) : Change {
    /**
     * The snapshots hold the old intervals, so these are the places before the change.
     */
    val ordinals: IntRange = subsequentPointers.first().interval.ordinal..subsequentPointers.last().interval.ordinal
  }

  /** Two cells that traded places. */
  data class OnSwapped(val first: PointerSnapshot, val second: PointerSnapshot) : Change {
    /**
     * After a swap, each snapshot holds the interval at its new place.
     */
    val firstOrdinal: Int get() = first.interval.ordinal
    val secondOrdinal: Int get() = second.interval.ordinal
  }
}
