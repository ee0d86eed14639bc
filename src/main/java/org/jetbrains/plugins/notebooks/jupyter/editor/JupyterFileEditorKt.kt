/*
 * Tells whether an editor shows a Jupyter notebook, using isJupyterInitialized first and otherwise
 * the document's PSI file type.
 */
@file:JvmName("JupyterFileEditorKt")

package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiDocumentManager
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType

val Editor.isJupyter: Boolean get() {
  if (isJupyterInitialized) {
    return true;
  }

  // An editor with no project, or a document with no PSI file, yields false.
  val psiDocumentManager = PsiDocumentManager.getInstance(project ?: return false)

  val psiFile = psiDocumentManager.getPsiFile(document) ?: return false

  return psiFile.fileType == JupyterFileType
}
