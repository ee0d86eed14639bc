/*
 * Shows a short-lived text balloon under a component, colored as a warning or an error according
 * to BalloonStyle. The builder is fully configured before the label text is set. The balloon is
 * anchored through a position tracker, so its location is worked out from the component's current
 * size.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui

import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.awt.RelativePoint
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.PositionTracker
import java.awt.Component
import java.awt.Point
import javax.swing.JLabel
import javax.swing.UIManager

fun showBalloon(component: Component, text: @NlsContexts.DialogMessage String, style: BalloonStyle) {
  val balloonBuilder = JLabel().let { content ->
    JBPopupFactory.getInstance().createBalloonBuilder(content)
      .setBorderInsets(UIManager.getInsets("Balloon.error.textInsets"))
      .apply {
        // Each branch sets both the border color and the fill color from the validator theme
        // entries that match the style.
        when (style) {
          BalloonStyle.WARNING -> setBorderColor(JBUI.CurrentTheme.Validator.warningBorderColor())
                                    .setFillColor(JBUI.CurrentTheme.Validator.warningBackgroundColor())
          BalloonStyle.ERROR -> setBorderColor(JBUI.CurrentTheme.Validator.errorBorderColor())
                                  .setFillColor(JBUI.CurrentTheme.Validator.errorBackgroundColor())
        }
      }
      .setHideOnClickOutside(true)
      .setHideOnFrameResize(false)
      .also { content.text = text }
  }

  val balloon = balloonBuilder.createBalloon()
  // The anchor is centered horizontally on the component's bottom edge, with the balloon placed
  // below it. For example, a 200x30 component gives the point (100, 30).
  balloon.show(object : PositionTracker<Balloon>(component) {
    override fun recalculateLocation(balloon: Balloon): RelativePoint =
      RelativePoint(component, Point(component.width / 2, component.height))
  }, Balloon.Position.below)
}
