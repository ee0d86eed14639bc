/*
 * Adds one binary element feature under the name "ds" to completion ranking. It marks lookup items
 * that carry the RUNTIME_COMPLETION user-data key of JupyterRuntimeCompletionContributor.
 */
package com.intellij.jupyter.completion.ml.ranking

import com.intellij.codeInsight.completion.CompletionLocation
import com.intellij.codeInsight.completion.ml.ContextFeatures
import com.intellij.codeInsight.completion.ml.ElementFeatureProvider
import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.codeInsight.lookup.LookupElement
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterRuntimeCompletionContributor

class DsElementFeatureProvider : ElementFeatureProvider {
  override fun getName(): String = "ds"

  override fun calculateFeatures(element: LookupElement,
                                 location: CompletionLocation,
                                 contextFeatures: ContextFeatures): Map<String, MLFeatureValue> {
    return mapOf(
      "is_from_dynamic_runtime" to MLFeatureValue.binary(isFromDynamicRuntime(element))
    )
  }

  private fun isFromDynamicRuntime(element: LookupElement) =
    element.getUserData(JupyterRuntimeCompletionContributor.RUNTIME_COMPLETION) != null
}
