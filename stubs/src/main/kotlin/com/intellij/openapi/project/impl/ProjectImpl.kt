// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project.impl

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.intellij.util.messages.MessageBus
import java.io.File

/** A project over a folder; its services come from plugin.xml's projectService entries. */
class ProjectImpl(private val folder: File, plugin: PluginDescriptor) : com.intellij.openapi.util.UserDataHolderBase(), Project {
  private val services = Application.ServiceContainer(plugin.projectServices, listOf(this, kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob())))

  override val name: String get() = folder.name
  override val basePath: String get() = folder.path
  override fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)
  override val messageBus = MessageBus(this) { plugin.projectListeners[it].orEmpty() }
  override fun toString() = "Project(${folder.path})"
}
