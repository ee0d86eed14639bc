// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.application.options

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import javax.swing.JComponent
import javax.swing.JPanel

/** A project's settings page with a page for each of its modules. */
abstract class ModuleAwareProjectConfigurable<T : Configurable>(val project: Project, private val displayName: String, val helpTopic: String?) : Configurable {
  private val moduleConfigurables: Map<Module, T> by lazy { ModuleManager.getInstance(project).modules.associateWith { createModuleConfigurable(it) } }

  abstract fun createModuleConfigurable(module: Module): T

  override fun getDisplayName(): String = displayName

  /**
   * Stacks all module pages in one panel; the real one lists modules.
   */
  override fun createComponent(): JComponent = JPanel().apply { moduleConfigurables.values.forEach { it.createComponent()?.let(::add) } }

  override fun isModified(): Boolean = moduleConfigurables.values.any { it.isModified() }

  override fun apply() = moduleConfigurables.values.forEach { it.apply() }

  override fun reset() = moduleConfigurables.values.forEach { it.reset() }
}
