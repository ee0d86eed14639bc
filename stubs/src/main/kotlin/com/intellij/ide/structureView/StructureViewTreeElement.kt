// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.structureView

import com.intellij.navigation.ItemPresentation

/** A node of the structure view: its text and the nodes under it. */
interface StructureViewTreeElement {
  val presentation: ItemPresentation
  val children: Array<StructureViewTreeElement>
}
