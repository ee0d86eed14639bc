package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.util.EventDispatcher

/** Makes pointers to the cells of a document and tells how the cells that they follow change. */
interface NotebookIntervalPointerFactory {
  /** A pointer to [interval], the same one for each call while the cell lives. */
  fun create(interval: NotebookCellLines.Interval): NotebookIntervalPointer

  /** Changes that the document's text does not show: a cell that is to count as removed, or two cells that traded places. */
  fun modifyPointers(changes: Iterable<Change>)

  val changeListeners: EventDispatcher<ChangeListener>

  sealed interface Change

  /** [interval]'s pointer points nowhere from now on. */
  data class Invalidate(val interval: NotebookCellLines.Interval) : Change

  /** The pointers of the cells [firstOrdinal] and [secondOrdinal] trade their cells. */
  data class Swap(val firstOrdinal: Int, val secondOrdinal: Int) : Change

  fun interface ChangeListener : java.util.EventListener {
    fun onUpdated(event: NotebookIntervalPointersEvent)
  }

  companion object {
    private val KEY = Key.create<NotebookIntervalPointerFactory>("org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory")

    /**
     * Throws when the document has no cell lines.
     */
    fun get(editor: Editor): NotebookIntervalPointerFactory = getOrNull(editor)!!

    fun get(project: Project, document: Document): NotebookIntervalPointerFactory = getOrNull(project, document)!!

    fun getOrNull(editor: Editor): NotebookIntervalPointerFactory? = getOrNull(editor.project, editor.document)

    /** The factory of a document that has cell lines, made on first use. */
    fun getOrNull(project: Project?, document: Document): NotebookIntervalPointerFactory? {
      // The lock is skipped once the factory exists.
      document.getUserData(KEY)?.let { return it }
      if (!NotebookCellLines.hasSupport(document)) return null
      // The check is repeated under the document's lock, so two threads that race here make one
      // factory.
      return synchronized(document) {
        document.getUserData(KEY) ?: NotebookIntervalPointerFactoryImpl(NotebookCellLines.get(document)).also { document.putUserData(KEY, it) }
      }
    }
  }
}

/**
 * Keeps one pointer a live cell. After a document change, the cells before and after the changed ones keep their
 * pointers; among the others, cells of the same type and text are matched from both ends, the remaining pairs count
 * as edited, and what is left over as inserted or removed.
 */
internal class NotebookIntervalPointerFactoryImpl(private val cellLines: NotebookCellLines) : NotebookIntervalPointerFactory {
  private inner class Pointer(var interval: NotebookCellLines.Interval?) : NotebookIntervalPointer {
    override fun get(): NotebookCellLines.Interval? = interval
    override fun toString(): String = "NotebookIntervalPointer($interval)"
  }

  /**
   * Rule kept by every update: pointers[i] follows cellLines.intervals[i], and both lists have the
   * same size.
   */
  private val pointers = ArrayList<Pointer>(cellLines.intervals.map { Pointer(it) })
  override val changeListeners: EventDispatcher<NotebookIntervalPointerFactory.ChangeListener> =
    EventDispatcher.create(NotebookIntervalPointerFactory.ChangeListener::class.java)

  init {
    cellLines.intervalListeners.addListener { event -> documentChanged(event) }
  }

  /**
   * Looks the pointer up by ordinal, so [interval] must be one of the current intervals.
   */
  override fun create(interval: NotebookCellLines.Interval): NotebookIntervalPointer = pointers[interval.ordinal]

  override fun modifyPointers(changes: Iterable<NotebookIntervalPointerFactory.Change>) {
    val events = ArrayList<NotebookIntervalPointersEvent.Change>()
    for (change in changes) {
      when (change) {
        is NotebookIntervalPointerFactory.Invalidate -> {
          // The old pointer reads null from now on. A fresh pointer takes the same cell, reported
          // as an edit whose interval is the same before and after.
          val old = pointers[change.interval.ordinal]
          old.interval = null
          pointers[change.interval.ordinal] = Pointer(change.interval)
          events.add(NotebookIntervalPointersEvent.OnEdited(pointers[change.interval.ordinal], change.interval, change.interval))
        }
        is NotebookIntervalPointerFactory.Swap -> {
          // The pointers trade places in the list, then each takes the interval now at its new
          // place.
          val first = pointers[change.firstOrdinal]
          val second = pointers[change.secondOrdinal]
          pointers[change.firstOrdinal] = second
          pointers[change.secondOrdinal] = first
          second.interval = cellLines.intervals[change.firstOrdinal]
          first.interval = cellLines.intervals[change.secondOrdinal]
          events.add(NotebookIntervalPointersEvent.OnSwapped(
            NotebookIntervalPointersEvent.PointerSnapshot(second, second.interval!!),
            NotebookIntervalPointersEvent.PointerSnapshot(first, first.interval!!)))
        }
      }
    }
    // The whole batch goes out as one event. There is no cell lines event, since the text didn't
    // change.
    if (events.isNotEmpty()) changeListeners.multicaster.onUpdated(NotebookIntervalPointersEvent(events, null))
  }

  /**
   * The text includes the marker lines, so a changed marker makes the cells differ.
   */
  private fun sameCell(old: NotebookCellLines.Interval, oldText: String, new: NotebookCellLines.Interval, newText: String) =
    old.type == new.type && old.data == new.data && oldText == newText

  private fun documentChanged(event: NotebookCellLinesEvent) {
    val old = event.oldIntervals
    val new = event.newIntervals
    val oldTexts = textsBefore(event)
    // Without a document event every text is empty, and cells then match on type and data alone.
    val newTexts = new.map { event.documentEvent?.document?.getText(it) ?: "" }
    var prefix = 0
    while (prefix < old.size && prefix < new.size && sameCell(old[prefix], oldTexts[prefix], new[prefix], newTexts[prefix])) prefix++
    var suffix = 0
    // Bounded by size minus prefix, so the suffix never reaches into the prefix.
    while (suffix < old.size - prefix && suffix < new.size - prefix &&
           sameCell(old[old.size - 1 - suffix], oldTexts[old.size - 1 - suffix], new[new.size - 1 - suffix], newTexts[new.size - 1 - suffix])) suffix++
    val oldMiddle = prefix until old.size - suffix
    val newMiddle = prefix until new.size - suffix
    // Example: 5 old cells and 6 new ones, prefix 1, suffix 2. The old middle is 1..2 and the new
    // middle 1..3, so 2 cells are edited, none removed, and one pointer is inserted at index 3.
    val edited = minOf(oldMiddle.count(), newMiddle.count())

    val changes = ArrayList<NotebookIntervalPointersEvent.Change>()
    // toList copies the pointers, because subList is a view that clear() below empties.
    val removed = pointers.subList(prefix + edited, old.size - suffix).toList()
    // The removed pointers are cleared before they leave the list, so whoever holds them reads
    // null.
    removed.forEach { it.interval = null }
    pointers.subList(prefix + edited, old.size - suffix).clear()
    if (removed.isNotEmpty()) {
      changes.add(NotebookIntervalPointersEvent.OnRemoved(removed.zip(old.subList(prefix + edited, old.size - suffix)) { p, i ->
        NotebookIntervalPointersEvent.PointerSnapshot(p, i)
      }))
    }
    val inserted = (prefix + edited until new.size - suffix).map { Pointer(new[it]) }
    pointers.addAll(prefix + edited, inserted)
    // Kept, edited and inserted pointers all take the new interval at their index, which restores
    // the one-pointer-per-interval rule.
    for (i in pointers.indices) pointers[i].interval = new[i]
    for (i in prefix until prefix + edited) {
      // Edits are reported after the removals and before the insertions.
      changes.add(NotebookIntervalPointersEvent.OnEdited(pointers[i], old[i], new[i]))
    }
    if (inserted.isNotEmpty()) {
      changes.add(NotebookIntervalPointersEvent.OnInserted(inserted.map { NotebookIntervalPointersEvent.PointerSnapshot(it, it.interval!!) }))
    }
    if (changes.isNotEmpty()) changeListeners.multicaster.onUpdated(NotebookIntervalPointersEvent(changes, event))
  }

  /** The texts of the old intervals, from the document as it was before the change. */
  private fun textsBefore(event: NotebookCellLinesEvent): List<String> {
    // Without a document event every old text is empty, as for the new texts.
    val documentEvent = event.documentEvent ?: return event.oldIntervals.map { "" }
    val now = documentEvent.document.charsSequence
    // The change is undone on a copy to get the old text. With "ab\ncd" after inserting "X" at 1
    // (newLength 1, empty old fragment), "aXb\ncd" turns back into "ab\ncd".
    val before = StringBuilder(now).replace(documentEvent.offset, documentEvent.offset + documentEvent.newLength, documentEvent.oldFragment.toString())
    // Line start offsets: 0 and one past each '\n'. "ab\ncd" gives [0, 3].
    val lineStarts = listOf(0) + before.indices.filter { before[it] == '\n' }.map { it + 1 }
    return event.oldIntervals.map { interval ->
      val start = lineStarts.getOrNull(interval.lines.first) ?: before.length
      // Ends before the break of the interval's last line, or at the end of the text for the last
      // line, matching Document.getText(interval).
      val end = lineStarts.getOrNull(interval.lines.last + 1)?.minus(1) ?: before.length
      // A start past the end gives empty text.
      if (start <= end) before.substring(start, end) else ""
    }
  }
}
