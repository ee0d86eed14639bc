// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.json.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** Makes JSON elements from text, to put in place of others. */
class JsonElementGenerator(private val project: Project) {
  /**
   * The literal here has no file, so containingFile is null.
   */
  fun createStringLiteral(unescapedContent: String): JsonStringLiteral = object : JsonStringLiteral {
    override val value: String = unescapedContent
    override val text: String = com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(unescapedContent)
    override val project: Project get() = this@JsonElementGenerator.project
    override val containingFile: PsiFile? get() = null
    override val textRange: TextRange get() = TextRange(0, text.length)
  }
}
