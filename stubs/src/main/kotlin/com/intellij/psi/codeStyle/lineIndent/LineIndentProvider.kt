// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.codeStyle.lineIndent

import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

/** Gives the indent of a new line at an offset, for the languages it suits (extension lineIndentProvider). */
interface LineIndentProvider {
  fun getLineIndent(project: Project, editor: Editor, language: Language?, offset: Int): String?

  fun isSuitableFor(language: Language?): Boolean
}
