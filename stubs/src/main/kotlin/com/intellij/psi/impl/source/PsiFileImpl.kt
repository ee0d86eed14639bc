// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** A file's tree over its text, read from the disk when the file is opened. */
open class PsiFileImpl(override val project: Project, override val virtualFile: VirtualFile) : PsiFile {
  private var content: String = String(virtualFile.contentsToByteArray())
  private var contentElementType: com.intellij.psi.tree.IElementType? = null

  /** The node type whose parse gives this file's tree (a template's data language). */
  fun setContentElementType(type: com.intellij.psi.tree.IElementType) {
    contentElementType = type
  }

  override val containingFile: PsiFile get() = this
  override val name: String get() = virtualFile.name
  override val text: String get() = content
  override val textRange: TextRange get() = TextRange(0, content.length)

  private var tree: com.intellij.psi.impl.source.tree.CompositeElement? = null
  private var treeText: String? = null

  /** A template's data-language file has the tree of its data, parsed from its document's text anew when it changed. */
  override val node: com.intellij.lang.ASTNode?
    @Synchronized get() {
      // Only a template's data file has a tree here; in the host every PSI file has one.
      val template = contentElementType as? com.intellij.psi.templateLanguages.TemplateDataElementType ?: return null
      val text = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(virtualFile)?.text ?: content
      if (tree == null || text != treeText) {
        val definitions = com.intellij.lang.LanguageParserDefinitions.INSTANCE
        val definition = definitions.forLanguage(language) ?: return null
        val baseLexer = definitions.forLanguage(viewProvider.baseLanguage)?.createLexer(project) ?: return null
        tree = (template.parseContents(text, baseLexer, definition, project) as com.intellij.psi.impl.source.tree.CompositeElement).also { it.setPsi(this) }
        treeText = text
      }
      return tree
    }

  override val children: Array<PsiElement> get() = node?.getChildren(null).orEmpty().map { it.psi }.toTypedArray()

  override fun findElementAt(offset: Int): PsiElement? {
    var element: PsiElement = this
    while (true) element = element.children.firstOrNull { it.textRange.contains(offset) } ?: return element.takeIf { it !== this }
  }

  /** Changes the file's document when one is loaded, as the host's PSI changes do, and saves it; else the file on disk. */
  override fun replaceText(range: TextRange, text: String) {
    content = content.substring(0, range.startOffset) + text + content.substring(range.endOffset)
    val documents = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance()
    val document = documents.getCachedDocument(virtualFile) ?: return VfsUtil.saveText(virtualFile, content)
    document.replaceString(range.startOffset, range.endOffset, text)
    documents.saveDocument(document)
  }

  override fun toString(): String = "${javaClass.simpleName}(${virtualFile.name})"
}
