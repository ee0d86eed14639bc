// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex.util

import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.psi.tree.IElementType

/** An editor highlighter whose tokens of some types are highlighted again by another language's highlighter. */
open class LayeredLexerEditorHighlighter(val highlighter: SyntaxHighlighter, val scheme: EditorColorsScheme) : com.intellij.openapi.editor.highlighter.EditorHighlighter {
  val layers: MutableMap<IElementType, LayerDescriptor> = LinkedHashMap()

  fun registerLayer(tokenType: IElementType, layerHighlighter: LayerDescriptor) {
    layers[tokenType] = layerHighlighter
  }
}
