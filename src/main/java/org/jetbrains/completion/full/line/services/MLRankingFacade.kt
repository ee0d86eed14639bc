/*
 * Declares an optional extension point that supplies ranking features, experiment versions, and a
 * staging trigger model with its threshold, and that receives lookup shown and selected events.
 * The companion resolves the first registered implementation on each access, so callers get null
 * whenever no implementation is registered.
 */
package org.jetbrains.completion.full.line.services

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.internal.ml.DecisionFunction
import com.intellij.internal.ml.FeatureMapper
import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface MLRankingFacade {
  fun fireLookupElementSelected(project: Project)

  fun fireLookupElementShowUp(project: Project?)

  fun getFeatures(
    parameters: CompletionParameters?,
    featuresOrder: Array<FeatureMapper>,
  ): DoubleArray?

  fun getExperimentVersion(language: Language): Int?

  fun getStagingTriggerModel(languageId: String): DecisionFunction?

  fun getStagingTriggerModelThreshold(): Double?

  companion object {
    private val EP_NAME = ExtensionPointName<MLRankingFacade>("org.jetbrains.completion.full.line.mlRankingFacade")

    val instance: MLRankingFacade?
      get() = EP_NAME.extensions.firstOrNull()

    val isMLRankingPluginEnabled: Boolean
      get() = instance != null
  }
}
