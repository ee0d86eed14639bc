// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.highlighting

import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The Python plug-in's highlighter factory; the stand-in has no Python highlighter, so none is registered. */
abstract class PySyntaxHighlighterFactory : SyntaxHighlighterFactory() {
  abstract fun getConsoleSyntaxHighlighter(project: Project?, virtualFile: VirtualFile?): SyntaxHighlighter
}
