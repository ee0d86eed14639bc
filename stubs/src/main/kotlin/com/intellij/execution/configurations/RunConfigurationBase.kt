// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import javax.swing.Icon

/** A run configuration whose options are an instance of its factory's options class. */
abstract class RunConfigurationBase<T : BaseState>(private val ownProject: Project, private val ownFactory: ConfigurationFactory?, name: String?) :
  UserDataHolderBase(), RunConfiguration {
  private var ownName: String = name ?: ""

  override fun getName(): String = ownName

  var allowRunningInParallel: Boolean = false

  override fun setName(name: String) {
    ownName = name
  }

  override fun getProject(): Project = ownProject

  override fun getFactory(): ConfigurationFactory? = ownFactory

  @Suppress("UNCHECKED_CAST")
  protected open val options: T by lazy { checkNotNull(ownFactory?.getOptionsClass()).getDeclaredConstructor().newInstance() as T }

  override fun getIcon(): Icon? = (ownFactory?.type as? SimpleConfigurationType)?.icon?.value
}
