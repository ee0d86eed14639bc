/*
 * Supplies two binary context features to completion ranking under the name "ds": whether the IDE
 * is DataSpell and whether the completion position sits in a notebook file. Each call builds a
 * fresh map.
 */
package com.intellij.jupyter.completion.ml.ranking

import com.intellij.codeInsight.completion.ml.CompletionEnvironment
import com.intellij.codeInsight.completion.ml.ContextFeatureProvider
import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.psi.PsiElement
import com.intellij.util.PlatformUtils

class DsContextFeatureProvider : ContextFeatureProvider {
  override fun getName(): String = "ds"

  override fun calculateFeatures(environment: CompletionEnvironment): MutableMap<String, MLFeatureValue> {
    val map = hashMapOf<String, MLFeatureValue>()
    map["is_ds"] = MLFeatureValue.binary(PlatformUtils.isDataSpell())
    map["is_jupyter_file"] = MLFeatureValue.binary(isJupyterFile(environment.parameters.position))
    return map
  }

  private fun isJupyterFile(element: PsiElement): Boolean {
    // The check is on the file name only, so a position with no containing file, or a file whose
    // name lacks the .ipynb suffix, yields false.
    return element.containingFile?.name?.endsWith(".ipynb") ?: false
  }
}
