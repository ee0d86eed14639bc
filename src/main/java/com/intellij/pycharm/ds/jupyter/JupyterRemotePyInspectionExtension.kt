package com.intellij.pycharm.ds.jupyter

import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.psi.PsiFile
import com.jetbrains.python.inspections.PyInspectionExtension
import com.jetbrains.python.psi.PyFile
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile

@Suppress("unused")
class JupyterRemotePyInspectionExtension : PyInspectionExtension() {

  /**
   * Both branches return null, so this never overrides the unresolved-reference inspection.
   */
  override fun overrideUnresolvedReferenceInspection(file: PsiFile): Boolean? =
    if (BackedVirtualFile.getOriginFileIfBacked(file.virtualFile) is JupyterRemoteVirtualFile) null
    else null

  /**
   * Interpreter warnings are hidden only for files backed by a remote Jupyter file.
   */
  override fun ignoreInterpreterWarnings(file: PyFile): Boolean =
    BackedVirtualFile.getOriginFileIfBacked(file.virtualFile) is JupyterRemoteVirtualFile
}
