/*
 * Shows a platform popup that displays an off-screen rendered popup image over the view component
 * held in currentComponent. Callers supply the popup rectangle and the image separately, through
 * setPopupRect and updatePopupImage. Each of those calls fills one lazily created popup component
 * and then calls tryShow. tryShow builds the popup only once a current component, an image and a
 * rectangle are all present. Once the popup exists, it only repaints. tryHide tears everything
 * down on the UI thread.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen

import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.awt.RelativePoint
import java.awt.Point
import java.awt.Rectangle
import java.nio.ByteBuffer
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster.JcefOffScreenViewComponent
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster.JcefOffscreenPopupComponent

class NotebookPopupManager {
  private var popupComponent: JcefOffscreenPopupComponent? = null

  private fun createOrGetPopup(): JcefOffscreenPopupComponent {
    // Reusing one instance lets a rectangle and an image from separate calls accumulate before the
    // popup can be shown.
    popupComponent?.let { return it }
    return JcefOffscreenPopupComponent().also { popupComponent = it }
  }

  private var popup: JBPopup? = null

  var currentComponent: JcefOffScreenViewComponent? = null

  fun tryHide() {
    invokeLater {
      popup?.cancel()
      // With the component dropped, the next update starts empty, so the popup is not shown again
      // until both a rectangle and an image arrive.
      popupComponent = null
      popup = null
    }
  }

  fun setPopupRect(size: Rectangle) {
    createOrGetPopup().popupRect = size
    tryShow()
  }

  fun updatePopupImage(rect: Rectangle, buffer: ByteBuffer, size: Pair<Int, Int>) {
    createOrGetPopup().updatePopupImage(rect, buffer, size)
    tryShow()
  }

  fun tryShow() {
    if (popup != null) {
      popupComponent?.repaint()
      return
    }

    val currentComponent = currentComponent ?: return
    val popupComponent = popupComponent ?: return
    popupComponent.popupImage ?: return
    val popupRect = popupComponent.popupRect ?: return

    popupComponent.eventsTarget = currentComponent
    // The popup is assigned before the deferred show, so tryShow calls made in between only
    // repaint instead of building a second popup.
    popup = JBPopupFactory.getInstance().createComponentPopupBuilder(popupComponent, popupComponent).createPopup()
    
    invokeLater {
      val scrollShift = currentComponent.viewPort.top
      // The y offset subtracts the view port's top. For example, a rect at y 300 with a view port
      // top of 200 places the popup at y 100 relative to the component.
      val popupLocation = Point(popupRect.location.x, popupRect.location.y - scrollShift)

      popup?.show(RelativePoint(currentComponent, popupLocation))
      popupComponent.mousePointShift = Point(popupLocation)
      popupComponent.requestFocus()
    }
  }
}
