// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.simple

/** The highlighting of a change in the editors: nothing is painted here. */
open class SimpleDiffChangeUi(protected val myViewer: SimpleDiffViewer, protected val myChange: SimpleDiffChange)
