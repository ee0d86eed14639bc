// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex.util

import com.intellij.openapi.fileTypes.SyntaxHighlighter

/** The highlighter of a layer of [LayeredLexerEditorHighlighter]. */
class LayerDescriptor(val layerHighlighter: SyntaxHighlighter, val tokenSeparator: String)
