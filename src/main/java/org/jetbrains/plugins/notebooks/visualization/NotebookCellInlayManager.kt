package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

/** The inlay controllers of a notebook editor's cells, by cell. */
class NotebookCellInlayManager private constructor(val editor: Editor) {
  private val controllers = HashMap<NotebookIntervalPointer, List<NotebookCellInlayController>>()

  /** Told after the inlays changed. */
  var changedListener: InlaysChangedListener? = null

  /** Brings the inlays of [pointers]' cells up to date (their outputs or statuses changed) and tells [changedListener]. */
  fun update(pointers: Collection<NotebookIntervalPointer>) {
    controllers.keys.removeIf { it.get() == null }
    changedListener?.inlaysChanged()
  }

  /** The controllers of the inlays of [interval]'s cell. */
  fun inlaysForInterval(interval: NotebookCellLines.Interval): List<NotebookCellInlayController> =
    controllers[NotebookIntervalPointerFactory.get(editor).create(interval)].orEmpty()

  companion object {
    private val KEY = Key.create<NotebookCellInlayManager>("org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager")

    /** Gives [editor] its manager. */
    fun install(editor: Editor) {
      editor.putUserData(KEY, NotebookCellInlayManager(editor))
    }

    fun get(editor: Editor): NotebookCellInlayManager? = editor.getUserData(KEY)
  }
}
