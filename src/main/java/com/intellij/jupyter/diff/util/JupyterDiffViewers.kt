package com.intellij.jupyter.diff.util

import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.EditorGutterFreePainterAreaState

fun paintEditor(editor: EditorEx) {
  // Cell-relative line numbers are installed first; the revalidate then lays out the gutter for
  // them.
  JupyterLineNumberConverterUpdater.getInstance().setConverterToEditor(editor)
  editor.gutterComponentEx.let { gutterComponent ->
    gutterComponent.setRightFreePaintersAreaState(EditorGutterFreePainterAreaState.SHOW)
    gutterComponent.setPaintBackground(true)
    gutterComponent.revalidate()
  }
}
