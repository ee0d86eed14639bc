// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

import com.intellij.diff.contents.DocumentContent
import com.intellij.openapi.project.Project

/** A merge of three texts into an output document: a cancelled merge puts the original output text back. */
open class TextMergeRequestImpl(
  val project: Project?,
  override val outputContent: DocumentContent,
  private val originalContent: CharSequence,
  override val contents: List<DocumentContent>,
  private val title: String?,
  override val contentTitles: List<String?>,
) : TextMergeRequest() {
  override fun getTitle(): String? = title

  override fun applyResult(result: MergeResult) {
    // LEFT and RIGHT don't copy that side in here, unlike the host.
    if (result == MergeResult.CANCEL) outputContent.document.setText(originalContent)
    println("Merge finished: $result")
  }
}
