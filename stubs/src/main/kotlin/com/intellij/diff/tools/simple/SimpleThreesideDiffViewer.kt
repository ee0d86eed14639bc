// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.simple

import com.intellij.diff.DiffContext
import com.intellij.diff.FrameDiffTool
import com.intellij.diff.contents.DocumentContent
import com.intellij.diff.fragments.MergeLineFragment
import com.intellij.diff.requests.ContentDiffRequest
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.tools.util.FoldingModelSupport
import com.intellij.diff.tools.util.text.TextDiffProvider
import com.intellij.diff.util.ThreeSide
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import javax.swing.JComponent

/** A diff of three texts (left, base, right), printed change by change. */
open class SimpleThreesideDiffViewer(protected val myContext: DiffContext, request: DiffRequest) : FrameDiffTool.DiffViewer {
  val contents: List<DocumentContent> = (request as ContentDiffRequest).getContents().map { it as DocumentContent }
  val editors: List<EditorEx> = contents.map { SimpleDiffViewer.editorOf(myContext, it) }
  protected val myTextDiffProvider: TextDiffProvider = TextDiffProvider()
  protected val myFoldingModel: FoldingModelSupport = FoldingModelSupport()
  protected val foldingModelSettings: Any? = null
  var changes: List<SimpleThreesideDiffChange> = emptyList()
    private set
  private var notification: JComponent? = null

  fun getEditor(side: ThreeSide): EditorEx = side.select(editors)

  /**
   * The comparison runs at once on the calling thread with a progress indicator that never
   * cancels, while the host rediffs in the background and applies the result on the UI thread.
   */
  override fun init() {
    performRediff(EmptyProgressIndicator()).run()
    onAfterRediff()
  }

  protected open fun performRediff(indicator: ProgressIndicator): Runnable =
    apply(myTextDiffProvider.compare(contents[0].document.immutableCharSequence, contents[1].document.immutableCharSequence,
                                     contents[2].document.immutableCharSequence, indicator), null)

  /**
   * This stub ignores foldingState, while the host uses it to fold unchanged lines in the editors.
   */
  protected fun apply(fragments: List<MergeLineFragment>, foldingState: Any?): Runnable = Runnable {
    changes = fragments.map { SimpleThreesideDiffChange(it) }
  }

  protected fun applyNotification(notification: JComponent?): Runnable = Runnable { this.notification = notification }

  protected open fun onAfterRediff() {
    notification?.let { println("Diff viewer ${javaClass.simpleName}: $it") }
    println("Diff viewer ${javaClass.simpleName}: ${changes.size} change(s), ${changes.count { it.isConflict }} conflict(s)")
    printChanges(changes.map { it.fragment }, editors)
  }

  companion object {
    @JvmStatic
    protected val LOG: Logger = Logger.getInstance(SimpleThreesideDiffViewer::class.java)

    @JvmStatic
    fun canShowRequest(context: DiffContext, request: DiffRequest): Boolean =
      request is ContentDiffRequest && request.getContents().size == 3 && request.getContents().all { it is DocumentContent }

    internal fun printChanges(fragments: List<MergeLineFragment>, editors: List<EditorEx>) {
      for (f in fragments) {
        println((if (f.isConflict) "conflict" else "change") + ThreeSide.values().joinToString(", ", " @@ ", " @@") {
          "${it.name.lowercase()} ${f.getStartLine(it) + 1}-${f.getEndLine(it)}"
        })
        for (side in ThreeSide.values()) {
          println("${side.name.lowercase()}:")
          SimpleDiffViewer.printLines(side.select(editors).document, f.getStartLine(side), f.getEndLine(side), "  | ")
        }
      }
    }
  }
}
