// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.vgo.configuration

import com.intellij.openapi.project.Project

/** Go modules integration: on. */
class VgoProjectSettings {
  /**
   * Fixed here; the real value is a per-project setting.
   */
  val isIntegrationEnabled: Boolean get() = true

  companion object {
    @JvmStatic
    fun getInstance(project: Project): VgoProjectSettings = project.getService(VgoProjectSettings::class.java)
  }
}
