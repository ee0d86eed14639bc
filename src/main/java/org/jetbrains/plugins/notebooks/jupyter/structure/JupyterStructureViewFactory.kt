/*
 * Supplies structure views for notebook files by delegating to the Markdown structure-view
 * factory. At construction it picks the first registered factory extension whose language is the
 * Markdown language id. For any non-Markdown file it then asks that factory for a builder over the
 * file's Markdown PSI. It returns null for Markdown files and whenever no such factory was found.
 */
package org.jetbrains.plugins.notebooks.jupyter.structure

import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.lang.LanguageExtensionPoint
import com.intellij.lang.PsiStructureViewFactory
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.notebooks.jupyter.markdownLanguage

class JupyterStructureViewFactory : PsiStructureViewFactory {
    private val mdStructureViewFactory : PsiStructureViewFactory?

    init {
        mdStructureViewFactory = getMarkdownStructureViewFactory()
    }

    private fun getMarkdownStructureViewFactory() : PsiStructureViewFactory? =
        PsiStructureViewFactory.EP_NAME.extensions.filter { (it as LanguageExtensionPoint<PsiStructureViewFactory>).language == markdownLanguage.id }.map { (it.instance as PsiStructureViewFactory) }.firstOrNull()

    override fun getStructureViewBuilder(psiFile: PsiFile) : StructureViewBuilder? {
        val mdLanguage = markdownLanguage
        // A Markdown file gets no builder here; only other languages are mapped onto their
        // Markdown view.
        if (psiFile.language == mdLanguage) {
            return null
        }
        val psi = psiFile.viewProvider.getPsi(mdLanguage)
        return mdStructureViewFactory?.getStructureViewBuilder(psi)
    }
}
