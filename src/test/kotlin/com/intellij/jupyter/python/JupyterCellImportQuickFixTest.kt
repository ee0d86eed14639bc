package com.intellij.jupyter.python

import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.PsiReference
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.util.QualifiedName
import com.jetbrains.python.codeInsight.imports.AutoImportHintAction
import com.jetbrains.python.codeInsight.imports.AutoImportQuickFix
import com.jetbrains.python.psi.PyElement
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTemplateTypes
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect

class JupyterCellImportQuickFixTest {
  // The Python view of a notebook of two cells, as the notebook's parser makes it: cell headers are OUTER elements.
  private val text = StringBuilder("#%%\nx = 1\n#%%\ny = sqrt(x)\n")
  private val project: Project = Files.createTempDirectory("imp").toFile().let { dir ->
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    ProjectImpl(dir, plugin)
  }

  private open inner class Element(private val range: TextRange, private val type: IElementType?, override val parent: PsiElement?) : PyElement {
    val kids = ArrayList<PsiElement>()
    override val project: Project get() = this@JupyterCellImportQuickFixTest.project
    override val containingFile: PsiFile? get() = file
    override val children: Array<PsiElement> get() = kids.toTypedArray()
    override val textRange: TextRange get() = range
    override val prevSibling: PsiElement? get() = parent?.children?.let { it.getOrNull(it.indexOf(this) - 1) }
    override val node: ASTNode? get() = type?.let { type ->
      object : ASTNode {
        override fun getElementType() = type
        override fun getText() = this@Element.text
        override fun getTextRange() = range
        override fun getStartOffset() = range.startOffset
        override fun getPsi() = this@Element
        override fun getChildren(filter: TokenSet?) = emptyArray<ASTNode>()
        override fun getTreeParent(): ASTNode? = null
      }
    }
  }

  private val file = PythonView()

  private inner class PythonView : Element(TextRange(0, 0), null, null), PsiFile {
    override val language: Language get() = JupyterPyDialect
    override val text: String get() = this@JupyterCellImportQuickFixTest.text.toString()
    override val textRange: TextRange get() = TextRange(0, text.length)
    override val viewProvider: FileViewProvider = object : FileViewProvider {
      override fun getManager() = PsiManager(project)
      override fun getVirtualFile(): VirtualFile? = null
      override fun getBaseLanguage() = JupyterPyDialect
      override fun getLanguages() = setOf<Language>(JupyterPyDialect)
      override fun getAllFiles() = listOf<PsiFile>(this@PythonView)
    }
    override fun replaceText(range: TextRange, text: String) {
      this@JupyterCellImportQuickFixTest.text.replace(range.startOffset, range.endOffset, text)
    }
  }

  @Test
  fun `an import fix of an unresolved name gets a top-priority twin that imports the name right after its cell's header`() {
    val secondCell = Element(TextRange(14, 26), null, file)
    file.kids += listOf(Element(TextRange(0, 4), JupyterTemplateTypes.OUTER, file), Element(TextRange(4, 10), null, file),
                        Element(TextRange(10, 14), JupyterTemplateTypes.OUTER, file), secondCell)
    val sqrt = Element(TextRange(18, 22), null, secondCell).also { secondCell.kids += it }
    val symbol = object : Element(TextRange(0, 0), null, null), PsiNamedElement { override val name = "sqrt" }
    val module = object : Element(TextRange(0, 0), null, null), PsiFileSystemItem {
      override fun getName() = "math"
      override fun getVirtualFile(): VirtualFile? = null
    }
    val fix = AutoImportQuickFix(sqrt, PsiReference::class.java, "sqrt", false)
    fix.addImport(symbol, module, null, QualifiedName.fromDottedString("math"), null)
    val reference = object : PsiReference {
      override val element: PsiElement = sqrt
      override fun resolve(): PsiElement? = null
    }
    val fixes = mutableListOf<LocalQuickFix>(fix, AutoImportHintAction(fix))

    JupyterCellQuickFixLocalImportModifier().registerQuickFixes(reference, fixes)

    val cellFix = fixes[2] as JupyterCellImportQuickFix
    assertEquals("Import 'math.sqrt' in the current cell", cellFix.getText())
    assertEquals(PriorityAction.Priority.TOP, cellFix.getPriority())
    assertEquals(PriorityAction.Priority.TOP, (fixes[3] as TopPriorityAutoImportHintAction).getPriority())
    cellFix.createAction()!!.execute()
    assertEquals("#%%\nx = 1\n#%%\nfrom math import sqrt\ny = sqrt(x)\n", text.toString())
  }
}
