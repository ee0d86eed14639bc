package org.jetbrains.plugins.notebooks.jupyter.remote.modules

import com.intellij.openapi.diagnostic.logger

/**
 * This logger is shared by every file in this package.
 */
internal val LOG = logger<JupyterRemoteEphemeralModuleManager>()

/**
 * Gets the string that identifies the module associated with the authority string passed via [authority].
 */
internal fun moduleName(authority: String): String = "jupyter-remote-$authority"
