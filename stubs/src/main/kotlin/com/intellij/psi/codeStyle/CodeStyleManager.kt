// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.codeStyle

import com.intellij.formatting.FormattingMode
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/** The formatter of a project. The stand-in has no formatting engine: a new line keeps the indent of the line above. */
class CodeStyleManager private constructor() {
  /** The indent of a line started at [offset] of [file]. */
  fun getLineIndent(file: PsiFile, offset: Int, mode: FormattingMode): String? {
    val text = file.text
    val lineStart = text.lastIndexOf('\n', (offset - 1).coerceAtLeast(0)).let { if (offset == 0 || it < 0) 0 else it + 1 }
    return text.substring(lineStart, offset.coerceAtMost(text.length)).takeWhile { it == ' ' || it == '\t' }
  }

  companion object {
    private val instance = CodeStyleManager()

    @JvmStatic
    fun getInstance(project: Project): CodeStyleManager = instance
  }
}
