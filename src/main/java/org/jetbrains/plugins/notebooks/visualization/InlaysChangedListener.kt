package org.jetbrains.plugins.notebooks.visualization

/** Told by a [NotebookCellInlayManager] after it changed the inlays of its editor. */
interface InlaysChangedListener {
  /**
   * Called once per update call, after all of that call's cells are done.
   */
  fun inlaysChanged()
}
