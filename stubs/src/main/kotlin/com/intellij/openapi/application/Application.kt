// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.project.Project

/** The application: services from plugin.xml, made on first use; work for the UI thread runs in place. */
class Application(val plugin: PluginDescriptor) {
  private val services = ServiceContainer(plugin.applicationServices, emptyList())

  fun invokeLater(runnable: Runnable) = runnable.run()

  fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)

  /** A container of services: interface name to implementation name, and constructor arguments to offer. */
  class ServiceContainer(private val classes: Map<String, String>, private val arguments: List<Any>) {
    private val instances = java.util.concurrent.ConcurrentHashMap<Class<*>, Any>()

    fun <T> get(serviceClass: Class<T>): T {
      @Suppress("UNCHECKED_CAST")
      return instances.computeIfAbsent(serviceClass) {
        val impl = Class.forName(classes[serviceClass.name] ?: serviceClass.name, true, serviceClass.classLoader)
        val constructor = impl.declaredConstructors.first { c -> c.parameterTypes.all { p -> arguments.any(p::isInstance) } }
        constructor.isAccessible = true
        constructor.newInstance(*constructor.parameterTypes.map { p -> arguments.first(p::isInstance) }.toTypedArray())
      } as T
    }
  }
}
