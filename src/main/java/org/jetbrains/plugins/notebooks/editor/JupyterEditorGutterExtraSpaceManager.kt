/*
 * Reserves gutter width for execution counts and redoes it on each update: the old reservation is
 * disposed, then, if counts are shown, a new one is made and registered under the editor's
 * disposable.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Disposer
import com.intellij.util.ui.JBFont
import org.jetbrains.plugins.notebooks.ui.visualization.notebookAppearance

/** Reserves the room of the execution counts in a notebook editor's gutter, when the appearance shows them. */
class JupyterEditorGutterExtraSpaceManager(private val editor: EditorImpl) {
  private var reservation: Disposable? = null

  init {
    update()
  }

  fun update() {
    // Disposing first keeps repeated updates from stacking reservations, and drops the room when
    // counts get hidden.
    reservation?.let(Disposer::dispose)
    reservation = null
    val appearance = editor.notebookAppearance
    if (!appearance.shouldShowExecutionCounts()) return
    // Sized by the label "[000]", so counts up to three digits fit.
    val countWidth = editor.contentComponent.getFontMetrics(editor.contentComponent.font ?: JBFont.label()).stringWidth("[000]")
    val disposable = Disposer.newDisposable().also { reservation = it }
    Disposer.register(editor.disposable, disposable)
    editor.gutterComponentEx.reserveRightFreePaintersAreaWidth(disposable, countWidth + appearance.EXTRA_PADDING_EXECUTION_COUNT + appearance.LINE_NUMBERS_MARGIN)
  }
}
