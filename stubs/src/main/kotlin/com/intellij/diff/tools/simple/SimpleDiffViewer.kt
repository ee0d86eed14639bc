// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.simple

import com.intellij.diff.DiffContext
import com.intellij.diff.FrameDiffTool
import com.intellij.diff.contents.DocumentContent
import com.intellij.diff.requests.ContentDiffRequest
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.tools.util.FoldingModelSupport
import com.intellij.diff.tools.util.text.TextDiffProvider
import com.intellij.diff.util.DiffUtil
import com.intellij.diff.util.Side
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator

/**
 * The side-by-side text diff: two editors and the changed line ranges between them. The stand-in shows the
 * changes by printing them: a header per change, the left lines with `-`, the right ones with `+`.
 */
open class SimpleDiffViewer(protected val myContext: DiffContext, request: DiffRequest) : FrameDiffTool.DiffViewer {
  protected val myRequest: ContentDiffRequest = request as ContentDiffRequest
  val content1: DocumentContent get() = myRequest.getContents()[0] as DocumentContent
  val content2: DocumentContent get() = myRequest.getContents()[1] as DocumentContent
  val editor1: EditorEx = editorOf(myContext, content1)
  val editor2: EditorEx = editorOf(myContext, content2)
  val editors: List<EditorEx> get() = listOf(editor1, editor2)
  protected var myModel: SimpleDiffModel = SimpleDiffModel(this)
  var model: SimpleDiffModel
    get() = myModel
    set(value) { myModel = value }
  val foldingModel: FoldingModelSupport = FoldingModelSupport()
  var aligningViewModeSupported: Boolean = true
  protected val myTextDiffProvider: TextDiffProvider = TextDiffProvider()

  val diffChanges: List<SimpleDiffChange> get() = myModel.allChanges

  fun getEditor(side: Side): EditorEx = side.select(editor1, editor2)

  /**
   * This stub computes and applies the differences at once on the calling thread, with a progress
   * indicator that never cancels; the host computes them in the background and applies the result
   * on the UI thread.
   */
  override fun init() {
    computeDifferences(EmptyProgressIndicator()).run()
    onAfterRediff()
  }

  protected open fun computeDifferences(indicator: ProgressIndicator): Runnable {
    val fragments = myTextDiffProvider.compare(content1.document.immutableCharSequence, content2.document.immutableCharSequence, indicator)
    return apply(fragments?.mapIndexed { i, f -> SimpleDiffChange(i, f) }, fragments.isNullOrEmpty())
  }

  protected fun apply(changes: List<SimpleDiffChange>?, isContentsEqual: Boolean): Runnable = Runnable {
    myModel.setChanges(changes ?: emptyList(), isContentsEqual)
    changes?.forEach { createUi(it) }
  }

  /**
   * This stub's change UI paints nothing, while the host's adds highlighters for each change to
   * both editors.
   */
  protected open fun createUi(change: SimpleDiffChange): SimpleDiffChangeUi = SimpleDiffChangeUi(this, change)

  open fun getStatusTextMessage(): String? =
    DiffUtil.getStatusText(myModel.allChanges.size, myModel.allChanges.count { it.isExcluded }, myModel.isContentsEqual)

  /** What the viewer shows once the differences are in. */
  protected open fun onAfterRediff() {
    println("Diff viewer ${javaClass.simpleName}: ${getStatusTextMessage()}")
    for (change in diffChanges) {
      val (s1, e1) = change.getStartLine(Side.LEFT) to change.getEndLine(Side.LEFT)
      val (s2, e2) = change.getStartLine(Side.RIGHT) to change.getEndLine(Side.RIGHT)
      println("@@ left ${s1 + 1}-$e1, right ${s2 + 1}-$e2 @@")
      printLines(editor1.document, s1, e1, "- ")
      printLines(editor2.document, s2, e2, "+ ")
    }
  }

  companion object {
    @JvmStatic
    fun canShowRequest(context: DiffContext, request: DiffRequest): Boolean =
      request is ContentDiffRequest && request.getContents().size == 2 && request.getContents().all { it is DocumentContent }

    /** An editor of the content, made as the host's editor factory makes one: its registered listeners are told. */
    internal fun editorOf(context: DiffContext, content: DocumentContent): EditorEx =
      EditorImpl(content.document as DocumentEx, context.project, content.highlightFile).also(com.intellij.openapi.editor.EditorFactory::created)

    internal fun printLines(document: Document, start: Int, end: Int, prefix: String) {
      for (line in start until minOf(end, document.lineCount)) {
        println(prefix + document.getText(com.intellij.openapi.util.TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line))))
      }
    }
  }
}
