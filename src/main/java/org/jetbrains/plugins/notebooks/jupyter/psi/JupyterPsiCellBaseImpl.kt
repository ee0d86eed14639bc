package org.jetbrains.plugins.notebooks.jupyter.psi

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode
import com.intellij.psi.ElementManipulators
import com.intellij.psi.LiteralTextEscaper
import com.intellij.psi.PsiLanguageInjectionHost

/**
 * A marked cell that hosts the code language of its source: the injected text is the source, and an edit of it
 * replaces the cell through its manipulator.
 */
abstract class JupyterPsiCellBaseImpl(node: ASTNode) : ASTWrapperPsiElement(node), JupyterPsiCellBase, PsiLanguageInjectionHost {
  /**
   * The caret goes to the start of the cell's source. This implementation never gives null.
   */
  override val cellSelectionOffset: Int?
    get() = getSource().textOffset

  /**
   * Every cell may host injected code.
   */
  override fun isValidHost(): Boolean = true

  /**
   * The manipulator registered for this element rewrites the cell's text.
   */
  override fun updateText(text: String): PsiLanguageInjectionHost = ElementManipulators.handleContentChange(this, text)

  /**
   * Injected text maps one to one onto the host text, with no escapes.
   */
  override fun createLiteralTextEscaper(): LiteralTextEscaper<out PsiLanguageInjectionHost> =
    LiteralTextEscaper.createSimple(this)
}
