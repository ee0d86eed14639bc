/*
 * Presents one magic name in the completion popup. The name is the lookup string used for matching
 * and insertion, and every item shows the same localized type label, which is loaded once in the
 * companion.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle

internal class JupyterMagicLookupElement(
  private val magicName: String,
) : LookupElement() {
  companion object {
    private val TYPE_TEXT = JupyterRemoteBundle.message("Jupyter.magic.commands")
  }

  override fun getLookupString(): String = magicName

  override fun renderElement(presentation: LookupElementPresentation) {
    super.renderElement(presentation)
    // Set after the default rendering, so the label is added to the default presentation rather
    // than replaced by it.
    presentation.typeText = TYPE_TEXT
  }
}
