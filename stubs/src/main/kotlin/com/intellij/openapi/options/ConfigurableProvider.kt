// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options

/** Makes a settings page, or none. */
abstract class ConfigurableProvider {
  abstract fun createConfigurable(): Configurable?
}
