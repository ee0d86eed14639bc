// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import com.intellij.openapi.project.Project

/** How the IDE names parts of its UI. */
open class IdeUICustomization {
  fun getProjectViewTitle(project: Project): String? = "Project"

  companion object {
    private val instance = IdeUICustomization()

    @JvmStatic
    fun getInstance(): IdeUICustomization = instance
  }
}
