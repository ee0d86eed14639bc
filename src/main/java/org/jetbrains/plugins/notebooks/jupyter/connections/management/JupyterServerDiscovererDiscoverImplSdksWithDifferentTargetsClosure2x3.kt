/*
 * Extracts an SDK's target environment configuration as a function object, for use wherever a
 * (Sdk) -> TargetEnvironmentConfiguration? is expected.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.targetEnvConfiguration

internal object JupyterServerDiscovererDiscoverImplSdksWithDifferentTargetsClosure2x3 : (Sdk) -> TargetEnvironmentConfiguration? {
  /**
   * Passes the configuration through unchanged, including a null one.
   */
  override fun invoke(sdk: Sdk): TargetEnvironmentConfiguration? = sdk.targetEnvConfiguration
}
