// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.structureView

/** What the structure view shows: a tree from its root. */
interface StructureViewModel {
  val root: StructureViewTreeElement
}
