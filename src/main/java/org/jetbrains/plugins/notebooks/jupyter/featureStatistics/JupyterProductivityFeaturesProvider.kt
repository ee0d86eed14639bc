/*
 * Supplies the Jupyter productivity feature definitions from one XML resource and pairs them with
 * JupyterFeaturesApplicabilityFilter as the single filter that decides where they apply.
 */
package org.jetbrains.plugins.notebooks.jupyter.featureStatistics

import com.intellij.featureStatistics.ApplicabilityFilter
import com.intellij.featureStatistics.ProductivityFeaturesProvider

class JupyterProductivityFeaturesProvider : ProductivityFeaturesProvider() {
  override fun getXmlFilesUrls(): List<String> {
    return listOf("JupyterProductivityFeatures.xml")
  }

  override fun getApplicabilityFilters(): Array<ApplicabilityFilter> {
    return arrayOf<ApplicabilityFilter>(JupyterFeaturesApplicabilityFilter())
  }
}
