/*
 * Picks the managed server kind from a registry string, uppercased so run_conf gives RUN_CONF;
 * unmatched values give LEGACY.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.util.registry.Registry

enum class ManagedServerKind {
  LEGACY, EXTENDED, RUN_CONF;

  companion object {
    @JvmStatic
    fun get(): ManagedServerKind {
      val label = Registry.get("jupyter.managed.server.kind").asString().uppercase()
      return entries.firstOrNull { it.name == label } ?: LEGACY
    }
  }
}
