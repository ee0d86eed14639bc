// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.util

import com.intellij.openapi.project.Project

/** Named values a project keeps between runs (in memory here). */
class PropertiesComponent private constructor() {
  private val values = java.util.concurrent.ConcurrentHashMap<String, String>()

  fun getValue(name: String): String? = values[name]
  fun getBoolean(name: String, defaultValue: Boolean): Boolean = values[name]?.toBoolean() ?: defaultValue
  /** Keeps the value; the default value is kept as no value. */
  fun setValue(name: String, value: Boolean, defaultValue: Boolean) = setValue(name, if (value == defaultValue) null else value.toString())

  fun setValue(name: String, value: String?) {
    if (value == null) values.remove(name) else values[name] = value
  }

  companion object {
    private val instances = java.util.concurrent.ConcurrentHashMap<Project, PropertiesComponent>()

    @JvmStatic
    fun getInstance(project: Project): PropertiesComponent = instances.computeIfAbsent(project) { PropertiesComponent() }

    private val application by lazy { PropertiesComponent() }

    /** The values that the application keeps. */
    @JvmStatic
    fun getInstance(): PropertiesComponent = application
  }
}
