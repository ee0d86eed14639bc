// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

import com.intellij.diff.DiffContext
import com.intellij.diff.requests.ContentDiffRequest
import com.intellij.diff.requests.SimpleDiffRequest

/** The text merge: the three-sided viewer over left, the output (holding the base text) and right. */
open class TextMergeViewer(protected val myMergeContext: MergeContext, protected val myMergeRequest: TextMergeRequest) :
  MergeTool.MergeViewer {
  val viewer: MergeThreesideViewer by lazy {
    val contents = myMergeRequest.contents
    val request = SimpleDiffRequest(myMergeRequest.getTitle(), listOf(contents[0], myMergeRequest.outputContent, contents[2]),
                                    myMergeRequest.contentTitles)
    loadThreeSideViewer(DiffContext(myMergeContext.getProject()), request)
  }

  protected open fun loadThreeSideViewer(context: DiffContext, request: ContentDiffRequest): MergeThreesideViewer =
    MergeThreesideViewer(context, request, myMergeContext, myMergeRequest, this)

  override fun init() = viewer.init()

  override fun finishMerge(result: MergeResult) = viewer.finishMerge(result)
}
