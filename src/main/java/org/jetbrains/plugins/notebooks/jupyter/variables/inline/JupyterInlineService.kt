/*
 * Keeps one JupyterInlinePainter per origin notebook file in a project, created on first request
 * and disposed with the project. getInlineCallback hands the painter out as the frame callback,
 * and updateEditor forwards a newly opened editor only to a painter that already exists.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import java.util.concurrent.ConcurrentHashMap

class JupyterInlineService(private val project: Project) : Disposable {

  private var painters = ConcurrentHashMap<VirtualFile, JupyterInlinePainter>()

  fun getInlineCallback(notebookFile: VirtualFile): JupyterInlineCallback? {
    val originalFile = getOriginFile(notebookFile)
    // After disposal, no painter is created and null is returned.
    if (Disposer.isDisposed(this)) return null
    // Keyed by origin file, so every notebookFile with that origin shares one painter, built from
    // whichever came first.
    return painters.computeIfAbsent(originalFile) {
      val painter = JupyterInlinePainter(project, notebookFile)
      Disposer.register(project, painter)
      painter
    }
  }

  fun updateEditor(notebookFile: VirtualFile, editor: Editor) {
    val painter = painters[getOriginFile(notebookFile)]
    painter?.updateEditor(editor)
  }

  override fun dispose() {
    // Only drops the references; each painter is disposed through the project, where it was
    // registered.
    painters = ConcurrentHashMap()
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JupyterInlineService = project.service()

    fun install(editor: Editor, notebookFile: VirtualFile) {
      val project = editor.project ?: return
      // Uses the project service, so the painter it creates is in the shared map.
      getInstance(project).getInlineCallback(notebookFile)
    }
  }
}
