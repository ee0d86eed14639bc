// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff

import com.intellij.diff.requests.DiffRequest

/** A diff tool that shows its request in a viewer of the diff window. */
interface FrameDiffTool : DiffTool {
  fun createComponent(context: DiffContext, request: DiffRequest): DiffViewer

  /** The viewer: `init` computes the differences and shows them (printed by the stand-in). */
  interface DiffViewer : com.intellij.openapi.Disposable {
    fun init()

    override fun dispose() {}
  }
}
