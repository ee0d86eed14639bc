// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project

/** The run configurations of a project: the stand-in's project has none until the code adds them. */
class RunManager(private val project: Project) {
  val allSettings: MutableList<RunnerAndConfigurationSettings> = java.util.concurrent.CopyOnWriteArrayList()

  val allConfigurationsList: List<RunConfiguration> get() = allSettings.map { it.configuration }

  /** The configuration chosen in the Run widget. */
  var selectedConfiguration: RunnerAndConfigurationSettings? = null

  /** A new configuration of the factory, named [name], not yet added. */
  fun createConfiguration(name: String, factory: ConfigurationFactory): RunnerAndConfigurationSettings {
    val configuration = factory.createTemplateConfiguration(project).also { it.setName(name) }
    return object : RunnerAndConfigurationSettings {
      override val uniqueID: String = factory.getId() + "." + name
      override val name: String get() = configuration.name
      override val configuration: RunConfiguration = configuration
      override fun toString(): String = "run configuration $name"
    }
  }

  fun addConfiguration(settings: RunnerAndConfigurationSettings) {
    // Adds duplicates too; the IDE replaces one with the same uniqueID.
    allSettings.add(settings)
    project.messageBus.syncPublisher(RunManagerListener.TOPIC).runConfigurationAdded(settings)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): RunManager = project.getService(RunManager::class.java)
  }
}
