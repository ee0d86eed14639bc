// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.project.Project

/** Makes the run configurations of a type. */
abstract class ConfigurationFactory {
  private val ownType: ConfigurationType?

  constructor(type: ConfigurationType) {
    ownType = type
  }

  protected constructor() {
    ownType = null
  }

  val type: ConfigurationType get() = ownType ?: this as ConfigurationType

  open fun getId(): String = type.getId()

  open val name: String get() = getId()

  abstract fun createTemplateConfiguration(project: Project): RunConfiguration

  /** The class of the options that the configurations of this factory store. */
  open fun getOptionsClass(): Class<out BaseState>? = null

  open fun isApplicable(project: Project): Boolean = true
}
