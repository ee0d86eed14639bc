package org.jetbrains.plugins.notebooks.visualization.outputs

import com.intellij.openapi.editor.Editor
import com.intellij.util.messages.Topic

/**
 * Told when a notebook editor's outputs are made or change size ([line] of their cell; null when it is not known).
 */
interface OutputListener {
  /**
   * The inlay controller sends these two as a pair around each rebuild of a cell's outputs.
   */
  fun beforeOutputCreated(editor: Editor, line: Int)
  fun outputCreated(editor: Editor, line: Int)
  fun outputSizeUpdated(editor: Editor, line: Int?) {}
}

/**
 * Published with syncPublisher, so subscribers run within the rebuild itself.
 */
val OUTPUT_LISTENER: Topic<OutputListener> = Topic.create("Notebook.Output", OutputListener::class.java)
