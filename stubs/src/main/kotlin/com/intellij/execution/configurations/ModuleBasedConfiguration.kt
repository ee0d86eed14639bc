// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.module.Module

/** A run configuration that runs in one of the project's modules. */
abstract class ModuleBasedConfiguration<ConfigurationModule : RunConfigurationModule, Options : ModuleBasedConfigurationOptions>(
  name: String?,
  val configurationModule: ConfigurationModule,
  factory: ConfigurationFactory,
) : RunConfigurationBase<Options>(configurationModule.project, factory, name) {
  abstract fun getValidModules(): Collection<Module>

  /** The modules it runs in: its module, if set. */
  val modules: Array<Module> get() = listOfNotNull(configurationModule.module).toTypedArray()

  fun setModule(module: Module?) {
    configurationModule.module = module
  }

  /** The configuration's module, or else the only valid one. */
  val defaultModule: Module?
    get() = configurationModule.module ?: getValidModules().singleOrNull()
}
