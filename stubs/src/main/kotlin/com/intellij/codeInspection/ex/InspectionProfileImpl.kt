// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection.ex

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

/**
 * The project's inspection profile: the localInspection entries of plugin.xml, one instance each per project, with their
 * settings, then the host Python plug-in's inspection of unresolved names.
 */
class InspectionProfileImpl(private val project: Project) {
  val tools: List<InspectionToolWrapper> by lazy {
    ApplicationManager.getApplication().plugin.extensions["com.intellij.localInspection"].orEmpty().map {
      val cls = Class.forName(it.getValue("implementationClass"))
      InspectionToolWrapper(it.getValue("shortName"), project.getService(cls) as com.intellij.codeInspection.LocalInspectionTool)
    } + InspectionToolWrapper("PyUnresolvedReferences", com.jetbrains.python.inspections.unresolvedReference.PyUnresolvedReferencesInspection())
  }

  fun getInspectionTool(shortName: String, project: Project?): InspectionToolWrapper? = tools.firstOrNull { it.shortName == shortName }
}
