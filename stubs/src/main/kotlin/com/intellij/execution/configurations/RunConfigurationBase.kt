// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import org.jdom.Element
import javax.swing.Icon

/** A run configuration whose options are an instance of its factory's options class. */
abstract class RunConfigurationBase<T : BaseState>(
  override val project: Project,
  override val factory: ConfigurationFactory?,
  name: String?,
) : UserDataHolderBase(), RunConfiguration {
  override var name: String = name ?: ""

  @Suppress("UNCHECKED_CAST")
  protected open val options: T by lazy { checkNotNull(factory?.getOptionsClass()).getDeclaredConstructor().newInstance() as T }

  override fun getIcon(): Icon? = (factory?.type as? SimpleConfigurationType)?.icon?.value

  override fun readExternal(element: Element) {}

  override fun writeExternal(element: Element) {}
}
