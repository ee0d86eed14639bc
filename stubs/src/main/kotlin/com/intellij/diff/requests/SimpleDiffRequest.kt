// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.requests

import com.intellij.diff.contents.DiffContent

/** A diff of the given contents. */
open class SimpleDiffRequest(private val title: String?, private val contents: List<DiffContent>, private val titles: List<String?>) :
  ContentDiffRequest() {
  constructor(title: String?, content1: DiffContent, content2: DiffContent, title1: String?, title2: String?) :
    this(title, listOf(content1, content2), listOf(title1, title2))

  override fun getTitle(): String? = title
  override fun getContents(): List<DiffContent> = contents
  override fun getContentTitles(): List<String?> = titles
}
