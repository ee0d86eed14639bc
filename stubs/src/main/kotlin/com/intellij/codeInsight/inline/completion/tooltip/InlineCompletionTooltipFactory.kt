// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion.tooltip

import com.intellij.openapi.actionSystem.AnAction
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** Builds the tooltips of grey text. */
object InlineCompletionTooltipFactory {
  /** A tooltip with the provider's name, a comment and its actions. */
  fun defaultProviderTooltip(title: String, comment: String, icon: Icon, vararg actions: AnAction): JComponent =
    JPanel().apply {
      layout = BoxLayout(this, BoxLayout.Y_AXIS)
      add(JLabel(title, icon, JLabel.LEFT))
      add(JLabel(comment))
      actions.forEach { add(JLabel(it.templatePresentation.text)) }
    }
}
