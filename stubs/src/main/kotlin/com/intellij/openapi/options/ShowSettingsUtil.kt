// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options

import com.intellij.openapi.project.Project

/** Opens the settings dialog at a page: here, prints it and lets the caller set the page up. */
class ShowSettingsUtil private constructor() {
  fun <T : Configurable> showSettingsDialog(project: Project?, configurableClass: Class<T>, additionalConfiguration: ((T) -> Unit)? = null) {
    println("settings open at ${configurableClass.simpleName}")
    // Throws unless the class has a no-argument constructor.
    additionalConfiguration?.invoke(configurableClass.getDeclaredConstructor().newInstance())
  }

  fun <T : Configurable> showSettingsDialog(project: Project?, configurableClass: Class<T>) = showSettingsDialog(project, configurableClass, null)

  companion object {
    private val instance = ShowSettingsUtil()

    @JvmStatic
    fun getInstance() = instance
  }
}
