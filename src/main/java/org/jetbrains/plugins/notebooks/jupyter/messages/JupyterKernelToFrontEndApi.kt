/*
 * Marks a message sink that receives Jupyter kernel messages for the front end.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

interface JupyterKernelToFrontEndApi : MessageSink<JupyterMessage>
