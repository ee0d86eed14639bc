/*
 * Once the application starts with a UI, turns off the scientific help window, forces the
 * scientific view and hides editor tooltips, rewriting these settings on every start.
 */
package com.intellij.pycharm.ds.jupyter

import com.intellij.ide.ApplicationInitializedListener
import com.intellij.ide.ui.UISettings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.util.registry.RegistryManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class JupyterDSProjectLifecycleListener : ApplicationInitializedListener {
  override suspend fun execute(asyncScope: CoroutineScope) {
    // Headless runs leave these settings untouched.
    if (ApplicationManager.getApplication().isHeadlessEnvironment)
      return

    // Runs in the async scope so that initialization does not wait on loading the RegistryManager
    // service.
    asyncScope.launch {
      val registryManager = ApplicationManager.getApplication().serviceAsync<RegistryManager>()
      registryManager["python.scientific.show_help_window"].setValue(false)
      registryManager["python.scientific.always_use_sci_view"].setValue(true)
      UISettings.getInstance().showEditorToolTip = false
    }
  }
}
