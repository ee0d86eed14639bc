/*
 * Lazily created logger, registered under the collector's class.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.fus

import com.intellij.openapi.diagnostic.Logger

internal val LOG by lazy { Logger.getInstance(JupyterConnectionsCollector::class.java) }
