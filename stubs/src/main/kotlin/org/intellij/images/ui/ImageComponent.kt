// Stand-in for the host IDE's API: holds only what this project calls.
package org.intellij.images.ui

import org.intellij.images.editor.ImageDocument
import java.awt.Graphics
import javax.swing.JComponent

/** A view of an image: draws its document's image over its bounds. */
class ImageComponent : JComponent() {
  val document: ImageDocument = ImageDocument()

  var isBorderVisible: Boolean = true
    private set

  fun setBorderVisible(visible: Boolean) {
    isBorderVisible = visible
  }

  override fun paintComponent(g: Graphics) {
    g.drawImage(document.value, 0, 0, width, height, null)
  }
}
