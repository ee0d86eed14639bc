// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

import com.intellij.diff.contents.DiffContent

/** A merge of left, base and right contents. */
abstract class ThreesideMergeRequest : MergeRequest() {
  abstract val contents: List<DiffContent>

  abstract val contentTitles: List<String?>
}
