// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView

import com.intellij.ui.SimpleTextAttributes
import javax.swing.Icon

/** How a tree node shows: its text fragments and icon. */
class PresentationData {
  val coloredText = ArrayList<String>()
  var icon: Icon? = null
    private set
  var locationString: String? = null

  /**
   * The attributes are dropped and only the text is kept, unlike the IDE, which keeps them for
   * painting.
   */
  fun addText(text: String, attributes: SimpleTextAttributes) {
    coloredText += text
  }

  /** The node's text when no fragments are added. */
  var presentableText: String? = null

  fun addText(fragment: com.intellij.ide.util.treeView.PresentableNodeDescriptor.ColoredFragment) {
    coloredText += fragment.text
  }

  fun setForcedTextForeground(color: java.awt.Color?) {}

  fun setIcon(icon: Icon?) {
    this.icon = icon
  }

  override fun toString(): String = coloredText.joinToString("").ifEmpty { presentableText.orEmpty() } + (locationString?.let { "  $it" } ?: "") + (icon?.let { " [$it]" } ?: "")
}
