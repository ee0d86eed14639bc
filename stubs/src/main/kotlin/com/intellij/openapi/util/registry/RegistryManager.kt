// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.registry

/** The registry as an application service. */
class RegistryManager {
  operator fun get(key: String): RegistryValue = Registry.get(key)
}
