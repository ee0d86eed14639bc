// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.util.NotNullLazyValue
import javax.swing.Icon

/** A run configuration type that is its own single factory. */
abstract class SimpleConfigurationType protected constructor(
  private val id: String,
  private val displayName: String,
  val description: String?,
  val icon: NotNullLazyValue<out Icon>,
) : ConfigurationFactory(), ConfigurationType {
  override fun getId(): String = id

  override fun getDisplayName(): String = displayName

  override val name: String get() = displayName

  open fun isDumbAware(): Boolean = false
}
