/*
 * Removes cell header lines from pasted text while header editing is off and the file type is
 * JupyterFileType. Any other paste is returned unchanged, and copy returns null.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.codeInsight.editorActions.CopyPastePreProcessor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RawText
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.notebooks.editor.NewJupyterEditorSwitch
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType

/**
 * If NewJupyterEditorSwitch.isHeaderEditingAllowed() is disabled, ignore headers when pasting to ipynb file
 */
class JupyterHeaderCopyPasteProcessor : CopyPastePreProcessor {

  override fun preprocessOnCopy(file: PsiFile?, startOffsets: IntArray?, endOffsets: IntArray?, text: String?): String? {
    return null
  }

  override fun preprocessOnPaste(project: Project, file: PsiFile, editor: Editor, text: String, rawText: RawText?): String {
    if (NewJupyterEditorSwitch.isHeaderEditingAllowed()) return text
    if (file.fileType != JupyterFileType) return text
    return removeHeaders(text)
  }

  private fun isHeader(line: String): Boolean {
    return line.startsWith("#%%")
  }

  /**
   * Text is split on "\n" only, and a dropped header loses its line break, so "a\n#%%\nb" becomes
   * "a\nb". Because matching is by prefix, a header ending in "\r" still counts.
   */
  private fun removeHeaders(text: String) = text
    .split("\n")
    .filterNot { isHeader(it) }
    .joinToString("\n")
}
