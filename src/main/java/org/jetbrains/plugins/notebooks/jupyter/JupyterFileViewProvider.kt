/*
 * Builds the PSI files for one notebook document: a base file in JupyterLanguage, plus files for
 * the template data language and for markdownLanguage. getLanguages lists the languages, and
 * createFile builds one file for each of them using that language's registered parser definition.
 * The two secondary files get a content element type from JupyterTemplateTypes, so their content
 * is parsed as code-template or markdown-template elements.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.lang.Language
import com.intellij.lang.LanguageParserDefinitions
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTemplateTypes

open class JupyterFileViewProvider : MultiplePsiFilesPerDocumentFileViewProvider, TemplateLanguageFileViewProvider {

  override fun getTemplateDataLanguage(): Language = NotebookLanguageProvider.getTemplateLanguage(virtualFile)
  /**
   * setOfNotNull drops a null entry and merges equal ones, so the set can hold fewer than three
   * languages.
   */
  override fun getLanguages(): Set<Language> = setOfNotNull(baseLanguage, templateDataLanguage, markdownLanguage)
  override fun getBaseLanguage(): Language = JupyterLanguage

  constructor(manager: PsiManager, file: VirtualFile, eventSystemEnabled: Boolean): super(manager, file, eventSystemEnabled)

  /**
   * A copy is created with events disabled, whatever the original used.
   */
  override fun cloneInner(fileCopy: VirtualFile): JupyterFileViewProvider = JupyterFileViewProvider(manager, fileCopy, false)

  override fun createFile(lang: Language): PsiFile? {
    // Language.ANY returns null before any parser definition is looked up.
    if (lang == Language.ANY) return null
    val parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(lang)
    return when {
      // Branches compare by identity and are tried in order, so if the template language were the
      // same object as JupyterLanguage, the base branch wins. The parser definitions for the two
      // secondary languages must create a PsiFileImpl, or the cast throws.
      lang === JupyterLanguage -> parserDefinition.createFile(this)
      lang === templateDataLanguage -> (parserDefinition.createFile(this) as PsiFileImpl).apply {
        setContentElementType(JupyterTemplateTypes.CODE_TEMPLATE)
      }
      lang === markdownLanguage -> (parserDefinition.createFile(this) as PsiFileImpl).apply {
        setContentElementType(JupyterTemplateTypes.MARKDOWN_TEMPLATE)
      }
      else -> null
    }
  }
}
