// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

import com.intellij.diff.contents.DocumentContent

/** A merge of three texts into the output document. */
abstract class TextMergeRequest : ThreesideMergeRequest() {
  abstract override val contents: List<DocumentContent>

  abstract val outputContent: DocumentContent
}
