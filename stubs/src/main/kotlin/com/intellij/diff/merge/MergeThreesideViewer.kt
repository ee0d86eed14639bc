// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

import com.intellij.diff.DiffContext
import com.intellij.diff.FrameDiffTool
import com.intellij.diff.contents.DocumentContent
import com.intellij.diff.requests.ContentDiffRequest
import com.intellij.diff.tools.simple.SimpleDiffViewer
import com.intellij.diff.tools.simple.SimpleThreesideDiffViewer
import com.intellij.diff.tools.util.FoldingModelSupport
import com.intellij.diff.tools.util.text.TextDiffProvider
import com.intellij.diff.util.ThreeSide
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.progress.EmptyProgressIndicator

/**
 * The merge viewer: left, the output (starting with the base text) and right. The stand-in prints the changes,
 * conflicts first marked; finishing with LEFT or RIGHT puts that side's text into the output.
 */
open class MergeThreesideViewer(
  protected val myContext: DiffContext,
  request: ContentDiffRequest,
  protected val myMergeContext: MergeContext,
  protected val myMergeRequest: TextMergeRequest,
  protected val myMergeViewer: TextMergeViewer,
) : FrameDiffTool.DiffViewer {
  private val contents = request.getContents().map { it as DocumentContent }
  val editors: List<EditorEx> = contents.map { SimpleDiffViewer.editorOf(myContext, it) }
  protected val myFoldingModel: FoldingModelSupport = FoldingModelSupport()
  var changes: List<TextMergeChange> = emptyList()
    private set

  fun getEditor(side: ThreeSide): EditorEx = side.select(editors)

  fun getEditorSide(editor: Editor): ThreeSide? = ThreeSide.values().firstOrNull { getEditor(it) == editor }

  override fun init() = rediff(true)

  open fun rediff(trySync: Boolean) {
    val texts = editors.map { it.document.immutableCharSequence }
    val fragments = TextDiffProvider().compare(texts[0], texts[1], texts[2], EmptyProgressIndicator())
    changes = fragments.map { TextMergeChange(it) }
    // This stub only prints the changes and conflicts, while the host's merge viewer highlights
    // them in three editors with controls to apply or ignore each change.
    println("Merge viewer ${javaClass.simpleName}: ${changes.size} change(s), ${changes.count { it.isConflict }} conflict(s)")
    SimpleThreesideDiffViewer.printChanges(fragments, editors)
  }

  fun finishMerge(result: MergeResult) {
    val output = getEditor(ThreeSide.BASE).document
    when (result) {
      MergeResult.LEFT -> output.setText(getEditor(ThreeSide.LEFT).document.immutableCharSequence)
      MergeResult.RIGHT -> output.setText(getEditor(ThreeSide.RIGHT).document.immutableCharSequence)
      else -> {}
    }
    doFinishMerge(result)
  }

  protected open fun doFinishMerge(result: MergeResult) {
    myMergeRequest.applyResult(result)
  }
}
