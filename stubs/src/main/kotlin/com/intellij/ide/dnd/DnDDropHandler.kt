// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.dnd

/** Takes what is dropped on a component. */
interface DnDDropHandler {
  /** A drop handler that tells whether it took the drop. */
  interface WithResult {
    fun tryDrop(event: DnDEvent?): Boolean
  }
}
