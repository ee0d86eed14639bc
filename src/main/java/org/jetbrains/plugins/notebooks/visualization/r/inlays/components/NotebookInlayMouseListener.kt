package org.jetbrains.plugins.notebooks.visualization.r.inlays.components

import com.intellij.openapi.editor.Editor
import com.intellij.util.messages.Topic
import java.awt.event.MouseEvent

/** Told of mouse presses on the inlays (outputs) of a notebook editor, on the application's message bus. */
fun interface NotebookInlayMouseListener {
  fun mousePressed(event: MouseEvent, editor: Editor)

  companion object {
    // Subscribers connect through the application's message bus. Since this is a fun interface, a
    // lambda can serve as the listener.
    val topic: Topic<NotebookInlayMouseListener> = Topic.create("NotebookInlayMouseListener", NotebookInlayMouseListener::class.java)
  }
}
