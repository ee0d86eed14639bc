/*
 * Computes the indent for a new line in Python-like notebook cells by formatting against the PSI
 * of the notebook's backing file. It commits the document, resolves the backing file and its view
 * provider, picks the PSI for the requested language, and asks the code-style manager for the
 * indent in adjust-on-enter mode. Any missing step returns null.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.formatting.FormattingMode
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.lineIndent.LineIndentProvider
import com.jetbrains.python.PythonLanguage
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect

class JupyterLineIndentProvider : LineIndentProvider {
  @Suppress("LocalVariableName")
  override fun getLineIndent(project: Project, editor: Editor, language: Language?, offset: Int): String? {
    language ?: return null

    val document = editor.document

    val _PsiDocumentManager = PsiDocumentManager.getInstance(project)
    // The document is committed first so the PSI reflects text typed up to the offset; an
    // uncommitted tree would indent against stale code.
    _PsiDocumentManager.commitDocument(document)

    val _FileDocumentManager = FileDocumentManager.getInstance()
    // Only documents whose file is a backed notebook pass takeIfBacked; for any other document the
    // method returns null.
    val file = _FileDocumentManager.getFile(document)
                 ?.let { BackedNotebookVirtualFile.takeIfBacked(it) }
                 ?.virtualFile ?: return null
    val viewProvider = PsiManager.getInstance(project).findViewProvider(file) ?: return null
    // Plain Python is swapped for the Jupyter dialect so its PSI tree is used; other languages are
    // requested as they are.
    val psi = PythonBaseFileViewProvider(viewProvider)
      .getPsi(if (language == PythonLanguage.getInstance()) JupyterPyDialect else language) ?: return null

    val _CodeStyleManager = CodeStyleManager.getInstance(project)

    return _CodeStyleManager.getLineIndent(psi, offset, FormattingMode.ADJUST_INDENT_ON_ENTER)
  }

  /**
   * Languages derived from Python count as suitable too; a null language does not.
   */
  override fun isSuitableFor(language: Language?): Boolean =
    language?.isKindOf(PythonLanguage.INSTANCE) ?: false
}
