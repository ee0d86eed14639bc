// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.simple

/** The changes of a side-by-side viewer. */
open class SimpleDiffModel(protected val myViewer: SimpleDiffViewer) {
  var allChanges: List<SimpleDiffChange> = emptyList()
    private set
  var isContentsEqual: Boolean = false
    private set

  fun setChanges(changes: List<SimpleDiffChange>, isContentsEqual: Boolean) {
    allChanges = changes
    this.isContentsEqual = isContentsEqual
  }
}
