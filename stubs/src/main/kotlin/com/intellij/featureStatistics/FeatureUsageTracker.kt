// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.featureStatistics

/** Counts the features that the user tries; the stand-in sends nothing. */
class FeatureUsageTracker {
  fun triggerFeatureUsed(featureId: String) {}

  companion object {
    private val theInstance = FeatureUsageTracker()

    @JvmStatic
    fun getInstance(): FeatureUsageTracker = theInstance
  }
}
