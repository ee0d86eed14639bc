/*
 * Returns the location of a rectangle, its top-left corner, as a point.
 */
package com.intellij.profiler.ui.timeline

import java.awt.Point
import java.awt.Rectangle

internal object TimelinePanelCreateToolbarGroupActionPerformedScrollerClosure1x1x1 : Function1<Rectangle, Point> {
  override fun invoke(it: Rectangle): Point = it.location
}
