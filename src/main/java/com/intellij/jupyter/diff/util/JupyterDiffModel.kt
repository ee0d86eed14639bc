package com.intellij.jupyter.diff.util

import com.intellij.diff.tools.simple.SimpleDiffModel

/** The changes of a [JupyterDiffViewer]. */
class JupyterDiffModel(viewer: JupyterDiffViewer) : SimpleDiffModel(viewer)
