package com.intellij.packageChecker

import com.intellij.openapi.util.registry.Registry

/** The registry keys of the checker, declared in plugin.xml. */
object RegistryKeys {
  /**
   * Getters, so each read sees the current registry value.
   */
  val databaseUrl: String get() = Registry.stringValue("package.checker.database.url")
  /**
   * The registry holds milliseconds as an int.
   */
  val synchronizationTimeout: Long get() = Registry.intValue("package.checker.synchronization.timeout.ms").toLong()
  val findUsagesFeature: Boolean get() = Registry.`is`("package.checker.find.usages")
}
