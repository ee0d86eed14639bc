package org.jetbrains.plugins.notebooks.visualization.outputs.impl

import com.intellij.openapi.editor.EditorCustomElementRenderer
import org.jetbrains.plugins.notebooks.visualization.outputs.OUTPUT_INLAY_CUSTOM_HEIGHT
import java.awt.AWTEvent
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.SwingUtilities

/**
 * Lets the user drag the lower edge of a cell's outputs to give them a height of their own ([OUTPUT_INLAY_CUSTOM_HEIGHT]);
 * one listener for the application, installed by the first notebook editor.
 */
object ResizeHandlebarUpdater {
  private const val HANDLEBAR_HEIGHT = 5
  /**
   * Guarded by the synchronized ensureInstalled, so at most one listener is added.
   */
  private var installed = false

  @Synchronized
  fun ensureInstalled() {
    // In a headless environment nothing is installed and the flag stays false.
    if (installed || GraphicsEnvironment.isHeadless()) return
    installed = true
    Toolkit.getDefaultToolkit().addAWTEventListener({ mouseDragged(it) }, AWTEvent.MOUSE_MOTION_EVENT_MASK)
  }

  private fun mouseDragged(event: AWTEvent) {
    if (event !is MouseEvent || event.id != MouseEvent.MOUSE_DRAGGED) return
    // The outputs panel is the nearest ancestor of the dragged component that is an inlay
    // renderer.
    val outputs = generateSequence(event.component) { it.parent }.firstOrNull { it is EditorCustomElementRenderer } as? JComponent ?: return
    val y = SwingUtilities.convertPoint(event.component, event.point, outputs).y
    // A drag starts resizing only in the bottom 5 pixels: with height 200, from y 195. Once a
    // custom height is set, any drag inside the panel resizes it.
    if (y < outputs.height - HANDLEBAR_HEIGHT && outputs.getClientProperty(OUTPUT_INLAY_CUSTOM_HEIGHT) == null) return
    // Never below 5 pixels, so the handlebar can still be grabbed.
    outputs.putClientProperty(OUTPUT_INLAY_CUSTOM_HEIGHT, y.coerceAtLeast(HANDLEBAR_HEIGHT))
    outputs.revalidate()
  }
}
