package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util

import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent

/**
 * Only the x and y within the component move; the screen coordinates, time, modifiers and button
 * are copied unchanged.
 */
object MouseEventUtils {
  /** A copy of [e] moved by [shiftX], [shiftY]. */
  fun shiftedCopy(e: MouseEvent, shiftX: Int, shiftY: Int): MouseEvent =
    MouseEvent(e.component, e.id, e.`when`, e.modifiersEx, e.x + shiftX, e.y + shiftY, e.xOnScreen, e.yOnScreen,
               e.clickCount, e.isPopupTrigger, e.button)

  /** A copy of [e] moved by [shiftX], [shiftY], with other wheel rotations. */
  fun shiftedCopy(e: MouseWheelEvent, shiftX: Int, shiftY: Int, wheelRotation: Int, preciseWheelRotation: Double): MouseWheelEvent =
    MouseWheelEvent(e.component, e.id, e.`when`, e.modifiersEx, e.x + shiftX, e.y + shiftY, e.xOnScreen, e.yOnScreen,
                    e.clickCount, e.isPopupTrigger, e.scrollType, e.scrollAmount, wheelRotation, preciseWheelRotation)
}
