/*
 * Factory that builds a ConcatenatedMultiOutput for the given editor, with its children's lifetime
 * bound to the given parent disposable.
 */
package com.intellij.pycharm.ds.jupyter.inlays.components

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.MultiOutputProvider
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.NotebookInlayState

class ConcatenatedMultiOutputProvider : MultiOutputProvider {
  override fun create(editor: Editor, parent: Disposable): NotebookInlayState {
    return ConcatenatedMultiOutput(editor, parent)
  }

}
