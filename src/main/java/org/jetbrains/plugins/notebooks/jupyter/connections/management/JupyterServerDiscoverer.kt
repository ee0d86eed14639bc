package org.jetbrains.plugins.notebooks.jupyter.connections.management

import com.intellij.util.messages.Topic

/**
 * Listeners subscribe here to hear of servers appearing in or vanishing from the latest discovery
 * pass.
 */
val JUPYTER_SERVER_DISCOVERY_TOPIC = Topic("Jupyter servers discovery", JupyterServerListener::class.java)
