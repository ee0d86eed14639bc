// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.profile.codeInspection

import com.intellij.codeInspection.ex.InspectionProfileImpl
import com.intellij.openapi.project.Project

class InspectionProjectProfileManager(private val project: Project) {
  private val profile by lazy { InspectionProfileImpl(project) }

  fun getCurrentProfile(): InspectionProfileImpl = profile

  companion object {
    @JvmStatic
    fun getInstance(project: Project): InspectionProjectProfileManager = project.getService(InspectionProjectProfileManager::class.java)
  }
}
