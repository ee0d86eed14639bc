// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.lang.LanguageExtension
import com.intellij.lang.ParserDefinition
import com.intellij.openapi.vfs.VirtualFile

/** The one PSI file of a file in one language: the file that the language's `lang.parserDefinition` makes. */
class SingleRootFileViewProvider(private val manager: PsiManager, private val file: VirtualFile, private val language: Language) : FileViewProvider {
  private val psi: PsiFile by lazy { PARSER_DEFINITIONS.forLanguage(language)!!.createFile(this) }

  override fun getManager(): PsiManager = manager
  override fun getVirtualFile(): VirtualFile = file
  override fun getBaseLanguage(): Language = language
  override fun getLanguages(): Set<Language> = setOf(language)
  override fun getAllFiles(): List<PsiFile> = listOf(psi)

  companion object {
    val PARSER_DEFINITIONS = LanguageExtension<ParserDefinition>("com.intellij.lang.parserDefinition")
  }
}
