/*
 * Provides two validation helpers for settings forms. The combo-box helper shows a warning balloon
 * and a warning outline that follow a check supplied by the caller. The check reruns whenever the
 * selection changes and each time the box becomes visible. The numeric-range callback checks a
 * text field's integer against UINumericRange bounds and returns localized ValidationInfo
 * messages.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui

import com.intellij.ide.ui.UINumericRange
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.components.JBTextField
import com.intellij.ui.layout.ValidationInfoBuilder
import com.intellij.util.ui.JBUI
import java.awt.Point
import java.awt.event.HierarchyEvent
import javax.swing.JLabel
import javax.swing.UIManager
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

internal fun <T> ComboBox<T>.installBalloonValidation(callback: (ComboBox<T>) -> @Nls String?) {
  val content = JLabel()
  val balloonBuilder = JBPopupFactory.getInstance().createBalloonBuilder(content)
    .setBorderInsets(UIManager.getInsets("Balloon.error.textInsets"))
    .setBorderColor(JBUI.CurrentTheme.Validator.warningBorderColor())
    .setFillColor(JBUI.CurrentTheme.Validator.warningBackgroundColor())
    .setHideOnClickOutside(true)
    .setHideOnFrameResize(false)
  // Holds the balloon currently on screen, or null after a check passes. doValidate shares it
  // across listener calls.
  var balloon: Balloon? = null

  fun doValidate() {
    val validationResult = callback(this)

    if (validationResult == null) {
      putClientProperty("JComponent.outline", null)
      balloon?.hide()
      balloon = null
    }
    else {
      content.text = validationResult
      putClientProperty("JComponent.outline", "warning")

      // A new balloon is created only when none exists or the old one was disposed, for example
      // after a click outside closed it. Otherwise the balloon already shown just gets the new
      // label text.
      if (balloon == null || balloon!!.isDisposed) {
        balloon = balloonBuilder.createBalloon()
        balloon!!.show(RelativePoint(this, Point(width / 2, height)), Balloon.Position.below)
      }
    }
  }

  addHierarchyListener {
    // Validation runs only when the showing state changed and the box is now showing. It is
    // deferred to a later UI event in the current modality.
    if (it.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() != 0L && isShowing) {
      val modalityState = ModalityState.current()
      ApplicationManager.getApplication().invokeLater(
        ::doValidate, modalityState
      )
    }
  }

  addItemListener {
    doValidate()
  }
}

/**
 * Disabled fields and blank text pass. Otherwise the trimmed text must parse as an Int and lie
 * within min..max inclusive. For example, with range 1..10, the text 0 gives the gte message and
 * 11 gives the lte message. Both abc and a value too large for Int give the must-be-number
 * message.
 */
internal fun <T : JBTextField> createNumericRangeValidationCallback(range: UINumericRange, fieldName: String): (ValidationInfoBuilder, T) -> ValidationInfo? = { _, component ->
  if (!component.isEnabled) null
  else {
    val value = component.text.trim()
    if (value.isEmpty()) null else try {
      val numericValue = value.toInt()
      when {
        numericValue < range.min -> ValidationInfo(JupyterBundle.message("jupyter.validation.gte", fieldName, range.min))
        numericValue > range.max -> ValidationInfo(JupyterBundle.message("jupyter.validation.lte", fieldName, range.max))
        else -> null
      }
    }
    catch (e: NumberFormatException) {
      ValidationInfo(JupyterBundle.message("jupyter.validation.must.be.number", fieldName))
    }
  }
}
