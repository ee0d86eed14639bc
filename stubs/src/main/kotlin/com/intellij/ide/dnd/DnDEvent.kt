// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.dnd

import java.awt.Component
import java.awt.Point
import java.awt.datatransfer.Transferable

/** A drag-and-drop event: the dragged data, the component under it and the point in that component. */
interface DnDEvent : Transferable {
  val handlerComponent: Component?
  val point: Point
}
