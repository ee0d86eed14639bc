/*
 * Lets the user toggle trust for the notebook in one editor with a checkbox action, whose checked
 * state is read from and written to a JupyterTrustManager.FileSpecificView. Each change of state
 * saves the document, then closes and reopens the file at an offset just past any leading
 * collapsed cell-marker folds. `create` stores the action in the editor's user data so that
 * `trust(editor)` can later find it and mark the file trusted. Editors with no trust view get
 * AlwaysUntrustedAction instead.
 */
package org.jetbrains.plugins.notebooks.jupyter.trust

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.CheckboxAction
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.impl.PsiAwareFileEditorManagerImpl
import com.intellij.openapi.util.Key
import org.jetbrains.plugins.notebooks.editor.ui.isCellMarker
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

class JupyterTrustAction private constructor(
  private val trustView: JupyterTrustManager.FileSpecificView,
  private val editor: EditorImpl,
) : CheckboxAction(
  JupyterBundle.messagePointer("jupyter.trust.text"),
  JupyterBundle.messagePointer("jupyter.trust.description"),
  null,
), CustomComponentAction {

  override fun isSelected(e: AnActionEvent): Boolean = trustView.trusted

  override fun setSelected(e: AnActionEvent, state: Boolean) = setTrustedState(state)

  /**
   * The trust value is stored before anything else, and the document is saved before the file is
   * closed. The offset is computed before the close, while this editor's folding model is still in
   * use.
   */
  private fun setTrustedState(state: Boolean) {
    trustView.trusted = state
    
    FileDocumentManager.getInstance().saveDocument(editor.document)

    val file = editor.virtualFile
    // Without a project, the new trust value and the save still take effect, but the file is not
    // reopened.
    val project = editor.project ?: return
    val fileEditorManager = FileEditorManager.getInstance(project) as PsiAwareFileEditorManagerImpl
    val offset = calculateFirstAvailableOffset()
    fileEditorManager.currentWindow?.closeFile(file!!)
    fileEditorManager.openFileEditor(OpenFileDescriptor(project, file!!, offset), true)
  }

  /**
   * Walks forward through consecutive collapsed cell-marker folds starting at 0. For example,
   * folds [0,10) and [10,25) give 25. The `offset < endOffset` check stops the loop on a fold that
   * does not advance, and the result is clamped to the document length.
   */
  private fun calculateFirstAvailableOffset(): Int {
    var offset = 0
    var firstFoldRegion = editor.foldingModel.getCollapsedRegionAtOffset(offset)
    while (firstFoldRegion != null && firstFoldRegion.isCellMarker() && offset < firstFoldRegion.endOffset) {
      offset = firstFoldRegion.endOffset
      firstFoldRegion = editor.foldingModel.getCollapsedRegionAtOffset(offset)
    }
    return offset.coerceAtMost(editor.document.textLength)
  }

  /**
   * Off the UI thread is enough here, because isSelected only reads the trust view.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  companion object {
    /**
     * This does nothing unless `create` registered a JupyterTrustAction for this editor.
     */
    fun trust(editor: Editor) {
      editor.getUserData(trustActionKey)?.let {
        it.templatePresentation.isEnabled = true
        it.setTrustedState(true)
      }
    }

    /**
     * Only editors with a project and a resolvable file get a real trust action.
     */
    fun create(editor: EditorImpl): AnAction {
      val trustView = JupyterTrustManager.getForEditor(editor)
      return if (trustView != null) {
        JupyterTrustAction(trustView, editor).also { editor.putUserData(trustActionKey, it) }
      }
      else {
        AlwaysUntrustedAction()
      }
    }

    private val trustActionKey = Key<JupyterTrustAction>("JupyterTrustAction")
  }
}
