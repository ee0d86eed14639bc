// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.extensions

import com.intellij.openapi.application.ApplicationManager

/** The extensions that plugin.xml registers for one extension point, made once each, in their order. */
class ExtensionPointName<T : Any>(val name: String) {
  val extensionList: List<T>
    get() = ApplicationManager.getApplication().getExtensions(name)

  /** The extensions of an area: here all are the application's, whatever the area. */
  fun getExtensionList(area: AreaInstance?): List<T> = extensionList

  val extensions: List<T>
    get() = extensionList

  /** The project's extensions of this point (made once per project, with the project as constructor argument). */
  fun getExtensions(project: com.intellij.openapi.project.Project): List<T> =
    ApplicationManager.getApplication().plugin.extensions[name].orEmpty().mapNotNull { it["implementation"] ?: it["implementationClass"] }.map {
      @Suppress("UNCHECKED_CAST")
      project.getService(Class.forName(it)) as T
    }

  fun <V : T> findExtensionOrFail(instanceOf: Class<V>, project: com.intellij.openapi.project.Project): V =
    getExtensions(project).filterIsInstance(instanceOf).firstOrNull() ?: throw IllegalArgumentException("No ${instanceOf.name} in $name")

  fun <V : T> findExtension(instanceOf: Class<V>): V? = extensionList.filterIsInstance(instanceOf).firstOrNull()

  fun <V : T> findExtensionOrFail(instanceOf: Class<V>): V =
    extensionList.filterIsInstance(instanceOf).firstOrNull() ?: throw IllegalArgumentException("No ${instanceOf.name} in $name")

  companion object {
    @JvmStatic
    fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }
}
