// Stand-in for the host IDE's API: holds only what this project calls.
package org.intellij.plugins.markdown.structureView

import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder
import com.intellij.lang.PsiStructureViewFactory
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import org.intellij.plugins.markdown.lang.parser.MarkdownParserDefinition

/**
 * The structure view of a Markdown file: the file, with its headers in their order, each under the last header of a
 * lower level before it.
 */
class MarkdownStructureViewFactory : PsiStructureViewFactory {
  override fun getStructureViewBuilder(psiFile: PsiFile): StructureViewBuilder = object : TreeBasedStructureViewBuilder() {
    override fun createStructureViewModel(editor: Editor?): StructureViewModel = object : StructureViewModel {
      override val root: StructureViewTreeElement = Node(psiFile.name, 0).also { file ->
        val open = ArrayDeque(listOf(file))
        for (token in psiFile.node?.getChildren(null).orEmpty().filter { it.elementType == MarkdownParserDefinition.ATX_HEADER }) {
          val text = token.text.trim()
          val header = Node(text.trimStart('#').trim(), text.takeWhile { it == '#' }.length)
          while (open.last().level >= header.level) open.removeLast()
          open.last().nodes.add(header)
          open.addLast(header)
        }
      }
    }
  }

  private class Node(val text: String, val level: Int) : StructureViewTreeElement {
    val nodes = ArrayList<Node>()
    override val presentation: ItemPresentation get() = ItemPresentation { text }
    override val children: Array<StructureViewTreeElement> get() = nodes.toTypedArray()
  }
}
