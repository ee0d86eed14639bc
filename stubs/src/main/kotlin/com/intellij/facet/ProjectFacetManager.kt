// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.facet

import com.intellij.openapi.project.Project

/** The facets of a project's modules; the stand-in's modules have none. */
class ProjectFacetManager private constructor() {
  fun hasFacets(typeId: FacetTypeId<*>): Boolean = false

  companion object {
    private val instance = ProjectFacetManager()

    @JvmStatic
    fun getInstance(project: Project): ProjectFacetManager = instance
  }
}
