/*
 * Builds the default list of message processors for one notebook. The bounds, comm and log
 * processors are always created. A script processor is added only when the front-end API is a
 * JupyterPreviewApiSocket.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages.processors

import com.fasterxml.jackson.core.type.TypeReference
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.CellOutputBounds
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.JupyterPreviewApiSocket
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.JupyterScriptMessageProcessor
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi

/**
 * listOfNotNull drops the script entry when the safe cast yields null, so the list holds three or
 * four processors in this fixed order.
 */
fun createStandardMessageProcessors(
  boundsChangeListener: JupyterBoundsChangeListener,
  boundsTypeReference: TypeReference<Array<CellOutputBounds>>,
  project: Project,
  notebookFile: VirtualFile,
  frontEndApi: JupyterKernelToFrontEndApi
): List<JupyterMessageProcessor<*>> = listOfNotNull(
  JupyterBoundsMessageProcessor(boundsTypeReference, boundsChangeListener),
  JupyterCommMessageProcessor(project, notebookFile, frontEndApi),
  JupyterLogMessageProcessor(project),
  (frontEndApi as? JupyterPreviewApiSocket)?.let { JupyterScriptMessageProcessor(project, it, notebookFile) }
)
