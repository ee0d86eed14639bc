/*
 * Adds a lookup character filter for Jupyter magic-command completion.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.CharFilter
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupElement

// Lets '%' extend the prefix while magic command items are shown in the lookup.
class JupyterMagicCharFilter : CharFilter() {
  /**
   * Returning null gives no verdict of its own, so other char filters decide how to handle the
   * character.
   */
  override fun acceptChar(c: Char, prefixLength: Int, lookup: Lookup?): Result? = when {
    // Only items wrapped in PrioritizedLookupElement are checked, so a bare
    // JupyterMagicLookupElement does not enable the '%' rule.
    lookup != null && lookup.items?.firstOrNull { it is PrioritizedLookupElement<*> && it.delegate is JupyterMagicLookupElement } != null ->
      when (c) {
        '%' -> Result.ADD_TO_PREFIX
        else -> null
      }
    else -> null
  }
}
