// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.simple

import com.intellij.diff.DiffContext
import com.intellij.diff.FrameDiffTool
import com.intellij.diff.contents.DocumentContent
import com.intellij.diff.contents.EmptyContent
import com.intellij.diff.requests.ContentDiffRequest
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.util.Side
import com.intellij.openapi.editor.ex.EditorEx

/** A diff of a file against nothing (added or deleted): one editor, all lines inserted or deleted. */
open class SimpleOnesideDiffViewer(protected val myContext: DiffContext, request: DiffRequest) : FrameDiffTool.DiffViewer {
  private val contents = (request as ContentDiffRequest).getContents()
  val side: Side = if (contents.size == 2 && contents[0] is EmptyContent) Side.RIGHT else Side.LEFT
  private val content = contents.first { it is DocumentContent } as DocumentContent
  val editor: EditorEx = SimpleDiffViewer.editorOf(myContext, content)

  /**
   * This stub prints every line with a "-" or "+" prefix, while the host's one-sided viewer
   * highlights the whole editor text as deleted or inserted.
   */
  override fun init() = onAfterRediff()

  protected open fun onAfterRediff() {
    println("Diff viewer ${javaClass.simpleName}: all lines ${side.select("deleted", "inserted")}")
    SimpleDiffViewer.printLines(editor.document, 0, editor.document.lineCount, side.select("- ", "+ "))
  }

  companion object {
    @JvmStatic
    fun canShowRequest(context: DiffContext, request: DiffRequest): Boolean {
      val contents = (request as? ContentDiffRequest)?.getContents() ?: return false
      return contents.size == 1 && contents[0] is DocumentContent ||
             contents.size == 2 && contents.count { it is EmptyContent } == 1 && contents.any { it is DocumentContent }
    }
  }
}
