package org.jetbrains.plugins.scss.index

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import org.jetbrains.plugins.scss.index.entities.SassScssDependenciesEntity
import org.jetbrains.plugins.scss.index.entities.SassScssDependencySource
import java.net.URI
import java.net.URL
import java.nio.file.Path

/**
 * Knows the files that declare what Sass offers without an import: its global functions, and the built-in modules
 * that `@use "sass:<name>"` loads. They ship with the plugin under [BUILT_INS].
 */
class SassScssDependencyManager {
  /** The entity that keeps these files in the project's workspace model; null when they are not found. */
  fun createSampleEntity(project: Project): SassScssDependenciesEntity? {
    val urls = WorkspaceModel.getInstance(project).getVirtualFileUrlManager()
    // Without the global functions file there is no entity at all, whereas a missing module file
    // is simply left out of the list.
    val globalFunctions = url(GLOBAL_FUNCTIONS) ?: return null
    return SassScssDependenciesEntity(
      globalFunctionsFile = urls.getOrCreateFromUrl(globalFunctions),
      builtInModuleFiles = BUILT_IN_MODULES.mapNotNull { url("$it.scss") }.map(urls::getOrCreateFromUrl),
      entitySource = SassScssDependencySource,
    )
  }

  /** A bundled file's URL as the workspace model writes it: file:///path, or jar:///archive!/path. */
  private fun url(name: String): String? {
    val resource: URL = javaClass.classLoader.getResource("$BUILT_INS/$name") ?: return null
    return if (resource.protocol == "jar") "jar://" + Path.of(URI(resource.path.substringBefore("!/"))) + "!/" + resource.path.substringAfter("!/")
    else "file://" + Path.of(resource.toURI())
  }

  companion object {
    /**
     * No leading slash, because ClassLoader.getResource takes paths from the classpath root.
     */
    const val BUILT_INS = "org/jetbrains/plugins/scss/index/builtins"
    const val GLOBAL_FUNCTIONS = "globals.scss"
    /** The modules that `@use "sass:<name>"` loads. */
    val BUILT_IN_MODULES = listOf("math", "string", "color", "list", "map", "selector", "meta")

    @JvmStatic
    fun getInstance(): SassScssDependencyManager = ApplicationManager.getApplication().getService(SassScssDependencyManager::class.java)
  }
}
