// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.featureStatistics

/** A plug-in's productivity features (the tips of the productivity guide): their files and the filters that apply. */
abstract class ProductivityFeaturesProvider {
  open fun getXmlFilesUrls(): List<String> = emptyList()

  open fun getApplicabilityFilters(): Array<ApplicabilityFilter> = emptyArray()
}
