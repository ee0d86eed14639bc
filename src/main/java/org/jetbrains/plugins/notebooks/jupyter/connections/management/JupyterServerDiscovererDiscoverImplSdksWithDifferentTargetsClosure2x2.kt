/*
 * Tests an SDK as a predicate object: it passes only if the SDK seems valid and its target
 * environment configuration is persistent.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import com.intellij.execution.target.isPersistent
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.sdkSeemsValid
import com.jetbrains.python.sdk.targetEnvConfiguration

internal object JupyterServerDiscovererDiscoverImplSdksWithDifferentTargetsClosure2x2 : (Sdk) -> Boolean {
  /**
   * Because && short-circuits, isPersistent is checked only for SDKs that already seem valid.
   */
  override fun invoke(sdk: Sdk): Boolean = sdk.sdkSeemsValid && sdk.targetEnvConfiguration.isPersistent()
}
