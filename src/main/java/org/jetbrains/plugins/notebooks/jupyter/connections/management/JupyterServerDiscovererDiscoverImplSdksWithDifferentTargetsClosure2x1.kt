/*
 * Maps a module to its Python SDK, as a function object usable wherever a (Module) -> Sdk? is
 * expected.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.pythonSdk

internal object JupyterServerDiscovererDiscoverImplSdksWithDifferentTargetsClosure2x1 : (Module) -> Sdk? {
  /**
   * Yields null when the module has no Python SDK.
   */
  override fun invoke(module: Module): Sdk? = module.pythonSdk
}
