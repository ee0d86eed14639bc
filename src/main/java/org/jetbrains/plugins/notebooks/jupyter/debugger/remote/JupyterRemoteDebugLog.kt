/*
 * Holds one logger, named after this package, for the remote debugger code.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.openapi.diagnostic.Logger

internal object JupyterRemoteDebugLog {
  val LOG : Logger = Logger.getInstance(this::class.java.`package`.name)
}
