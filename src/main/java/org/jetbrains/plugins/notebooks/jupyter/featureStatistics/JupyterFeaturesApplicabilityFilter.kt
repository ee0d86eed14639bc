/*
 * Decides whether Jupyter productivity features apply to a project: a null project never does, one
 * with a Python SDK always does, and otherwise only one with a facet of the Python facet type.
 */
package org.jetbrains.plugins.notebooks.jupyter.featureStatistics

import com.intellij.facet.FacetType
import com.intellij.facet.ProjectFacetManager
import com.intellij.featureStatistics.ApplicabilityFilter
import com.intellij.openapi.project.Project
import com.jetbrains.python.sdk.pythonSdk

internal class JupyterFeaturesApplicabilityFilter : ApplicabilityFilter {
  override fun isApplicable(featureId: String, project: Project?): Boolean {
    if (project == null) return false
    if (project.pythonSdk != null) return true
    // When no registered facet type has the string id "Python", there is no facet to look for, so
    // the answer is false.
    val pythonFacetType = FacetType.EP_NAME.extensionList.firstOrNull { it.stringId == "Python" } ?: return false
    return pythonFacetType.let { ProjectFacetManager.getInstance(project).hasFacets(it.id) }
  }

  override fun getPrefix(): String {
    return "jupyter"
  }
}
