/*
 * Reacts to each editor the editor factory creates, inside a read action: for a Jupyter editor
 * that has a project, it records the creation for feature usage statistics, runs notebook editor
 * setup and scroll-position keeping, then records that the notebook is fully loaded.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.editor.onNotebookFileEditorCreated
import org.jetbrains.plugins.notebooks.fus.JupyterFeatureCollectorManager

internal class JupyterDsEditorFactoryListener : EditorFactoryListener {
  override fun editorCreated(event: EditorFactoryEvent) {
    ReadAction.run<RuntimeException> {
      val editor = event.editor
      if (editor.isJupyter) {
        val editorImpl = event.editor as EditorImpl
        if (editorImpl.project != null) {
          JupyterFeatureCollectorManager.getInstance().notebookEditorCreated(editorImpl)
          onNotebookFileEditorCreated(editorImpl)
          initJupyterScrollingPositionKeeper(editorImpl)
          // Reported last so that it follows every setup step above.
          JupyterFeatureCollectorManager.getInstance().notebookFullyLoaded(editorImpl)
        }
      }
    }
  }
}
