/*
 * Dumb-aware base for start actions that sets the localized start title, no description and the
 * start-server icon.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

abstract class JupyterStartServerActionBase : DumbAwareAction(
  JupyterBundle.message("Jupyter.managed.server.start.action.title"),
  null,
  startServerIcon
)
