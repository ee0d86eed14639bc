package com.intellij.jupyter.diff.util

import com.intellij.diff.tools.simple.SimpleDiffChange
import com.intellij.diff.tools.simple.SimpleDiffChangeUi

/** A change of a [JupyterDiffViewer] in its editors. */
class JupyterSimpleDiffChangeUi(viewer: JupyterDiffViewer, change: SimpleDiffChange) : SimpleDiffChangeUi(viewer, change)
