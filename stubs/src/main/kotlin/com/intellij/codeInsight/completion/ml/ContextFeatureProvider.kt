// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion.ml

/** Features of a completion's context, for ranking (extension `completion.ml.contextFeatures`). */
interface ContextFeatureProvider {
  fun getName(): String
  fun calculateFeatures(environment: CompletionEnvironment): Map<String, MLFeatureValue>
}
