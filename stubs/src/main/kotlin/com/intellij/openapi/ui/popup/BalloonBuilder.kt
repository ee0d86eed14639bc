// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

import java.awt.Color
import java.awt.Insets
import javax.swing.JComponent

/** Makes balloons around a content component. */
class BalloonBuilder internal constructor(private val content: JComponent) {
  /**
   * All these settings are ignored here.
   */
  fun setBorderInsets(insets: Insets?): BalloonBuilder = this
  fun setBorderColor(color: Color): BalloonBuilder = this
  fun setFillColor(color: Color): BalloonBuilder = this
  fun setHideOnClickOutside(hide: Boolean): BalloonBuilder = this
  fun setHideOnFrameResize(hide: Boolean): BalloonBuilder = this
  fun createBalloon(): Balloon = Balloon(content)
}
