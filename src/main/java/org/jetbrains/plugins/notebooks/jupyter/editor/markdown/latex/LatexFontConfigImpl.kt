package org.jetbrains.plugins.notebooks.jupyter.editor.markdown.latex

import com.intellij.ide.ui.UISettings
import org.jetbrains.plugins.notebooks.jupyter.editor.markdown.baseFontSize
import org.jetbrains.plugins.notebooks.jupyter.editor.markdown.fontIncrementSettings
import java.awt.Color

/**
 * Formulas are drawn in [fontColor], at the base font size plus the latex increment.
 */
class LatexFontConfigImpl(val fontColor: Color?) {
  /**
   * A getter, not a stored value, so a change of the IDE font size shows at the next conversion.
   */
  val fontSize: Float
    get() = (UISettings.getInstance().baseFontSize + fontIncrementSettings.latex.text).toFloat()
}
