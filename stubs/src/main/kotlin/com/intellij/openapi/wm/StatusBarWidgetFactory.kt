// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

/** Makes a status bar widget (registered as statusBarWidgetFactory in plugin.xml). */
interface StatusBarWidgetFactory {
  fun getId(): String
  fun getDisplayName(): String
  fun isAvailable(project: Project): Boolean
  fun createWidget(project: Project): StatusBarWidget
  fun isConfigurable(): Boolean = true
  fun isEnabledByDefault(): Boolean = true
}
