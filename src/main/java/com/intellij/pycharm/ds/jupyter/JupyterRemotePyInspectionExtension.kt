package com.intellij.pycharm.ds.jupyter

import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.psi.PsiFile
import com.jetbrains.python.inspections.PyInspectionExtension
import com.jetbrains.python.psi.PyFile
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile

@Suppress("unused")
class JupyterRemotePyInspectionExtension : PyInspectionExtension() {

  /**
   * Unresolved references are not reported in files backed by a remote Jupyter file; other files are left to the
   * inspection.
   */
  override fun overrideUnresolvedReferenceInspection(file: PsiFile): Boolean? =
    if (BackedVirtualFile.getOriginFileIfBacked(file.virtualFile) is JupyterRemoteVirtualFile) false
    else null

  /**
   * Interpreter warnings are hidden only for files backed by a remote Jupyter file.
   */
  override fun ignoreInterpreterWarnings(file: PyFile): Boolean =
    BackedVirtualFile.getOriginFileIfBacked(file.virtualFile) is JupyterRemoteVirtualFile
}
