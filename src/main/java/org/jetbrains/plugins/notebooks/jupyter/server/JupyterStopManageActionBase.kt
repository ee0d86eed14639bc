/*
 * Dumb-aware base for stop actions that sets the localized stop title, no description and the
 * stop-server icon.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

abstract class JupyterStopManageActionBase : DumbAwareAction(
  JupyterBundle.message("Jupyter.managed.server.stop.action.title"),
  null,
  stopServerIcon
)
