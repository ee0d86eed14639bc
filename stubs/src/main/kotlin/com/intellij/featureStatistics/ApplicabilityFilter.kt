// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.featureStatistics

import com.intellij.openapi.project.Project

/** Tells whether the productivity features whose ids start with its prefix apply to a project. */
interface ApplicabilityFilter {
  fun isApplicable(featureId: String, project: Project?): Boolean

  fun getPrefix(): String
}
