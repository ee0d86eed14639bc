// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

/** An element whose text holds a fragment of another language. */
interface PsiLanguageInjectionHost : PsiElement {
  fun isValidHost(): Boolean = true

  fun updateText(text: String): PsiLanguageInjectionHost = this

  fun createLiteralTextEscaper(): LiteralTextEscaper<out PsiLanguageInjectionHost> = LiteralTextEscaper.createSimple(this)
}
