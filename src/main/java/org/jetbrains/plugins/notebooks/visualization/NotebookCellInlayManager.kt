package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key

/** The inlays of a notebook editor's cells: the controllers that the factories make for each cell, by cell. */
class NotebookCellInlayManager private constructor(val editor: EditorImpl) {
  /**
   * Keyed by interval pointer; a cell without controllers has no entry.
   */
  private val controllers = HashMap<NotebookIntervalPointer, List<NotebookCellInlayController>>()

  private val pointerFactory: NotebookIntervalPointerFactory
    get() = NotebookIntervalPointerFactory.get(editor)

  /** Told after the inlays changed. */
  var changedListener: InlaysChangedListener? = null

  /** The controllers of the inlays of [interval]'s cell. */
  fun inlaysForInterval(interval: NotebookCellLines.Interval): List<NotebookCellInlayController> =
    controllers[pointerFactory.create(interval)].orEmpty()

  fun update(pointer: NotebookIntervalPointer) = update(listOf(pointer))

  /** Makes the inlays of the pointers' cells again; a controller that a factory does not keep is disposed with its inlay. */
  fun update(pointers: Collection<NotebookIntervalPointer>) {
    val intervals = NotebookCellLines.get(editor).intervals
    for (pointer in pointers) {
      // Null when the cell is gone; computed is then empty and all its controllers are disposed.
      val interval = pointer.get()
      val current = controllers[pointer].orEmpty()
      val computed = if (interval == null) emptyList()
      else NotebookCellInlayController.Factory.EP_NAME.extensionList.mapNotNull {
        // The iterator starts at index interval.ordinal, which relies on each interval's ordinal
        // equalling its index in intervals.
        it.compute(editor, current, intervals.listIterator(interval.ordinal))
      }
      // A factory may update the cell again while it computes (the markdown manager, made by the first compute): those go too.
      (current + controllers[pointer].orEmpty()).distinct().filter { it !in computed }.forEach { Disposer.dispose(it.inlay) }
      // A cell left with no controllers leaves the map, so the map never holds empty lists.
      if (computed.isEmpty()) controllers.remove(pointer) else controllers[pointer] = computed
    }
    // Fires once per call, even when pointers is empty.
    changedListener?.inlaysChanged()
  }

  /** Makes the inlays of the cells that touch [lines] again. */
  fun updateImmediately(lines: IntRange) =
    update(NotebookCellLines.get(editor).intervals.filter { it.lines.first <= lines.last && lines.first <= it.lines.last }.map(pointerFactory::create))

  fun updateAll() = update(NotebookCellLines.get(editor).intervals.map(pointerFactory::create))

  companion object {
    private val KEY = Key.create<NotebookCellInlayManager>("org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager")

    /** Gives [editor] its manager and the inlays of its cells. */
    fun install(editor: EditorImpl) {
      val manager = NotebookCellInlayManager(editor)
      // Stored before updateAll, so a factory that calls get(editor) while computing finds this
      // manager.
      editor.putUserData(KEY, manager)
      manager.updateAll()
    }

    // Null for an editor that install was never called on.
    fun get(editor: Editor): NotebookCellInlayManager? = editor.getUserData(KEY)
  }
}
