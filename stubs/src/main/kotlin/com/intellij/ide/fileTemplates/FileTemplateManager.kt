// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.fileTemplates

import com.intellij.openapi.project.Project
import java.util.Properties

/** The file templates of the plug-in: resources `fileTemplates/internal/<name>.<extension>.ft`. */
class FileTemplateManager {
  val defaultProperties: Properties
    get() = Properties()

  fun getInternalTemplate(templateName: String): FileTemplate {
    val loader = javaClass.classLoader
    val resource = loader.getResource("fileTemplates/internal/") ?: error("No internal file templates")
    val file = java.io.File(resource.toURI()).listFiles().orEmpty().firstOrNull { it.name.startsWith("$templateName.") && it.name.endsWith(".ft") }
               ?: error("No internal file template $templateName")
    return FileTemplate(templateName, file.readText(), file.name.removePrefix("$templateName.").removeSuffix(".ft"))
  }

  companion object {
    private val instance = FileTemplateManager()

    @JvmStatic
    fun getDefaultInstance(): FileTemplateManager = instance

    /**
     * The project is ignored and one shared manager is returned, unlike the IDE, which keeps a
     * manager per project.
     */
    @JvmStatic
    fun getInstance(project: Project): FileTemplateManager = instance
  }
}
