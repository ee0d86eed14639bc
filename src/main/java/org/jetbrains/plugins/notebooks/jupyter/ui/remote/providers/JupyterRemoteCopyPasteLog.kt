/*
 * Logger for remote copy-paste code, named after this package.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.openapi.diagnostic.Logger

object JupyterRemoteCopyPasteLog {
  val LOG: Logger = Logger.getInstance(javaClass.`package`.name)
}
