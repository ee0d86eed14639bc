/*
 * Maps a kernel's execution state to the icon shown on the kernel action, and looks up the kernel
 * specs offered by the Jupyter server for a project and file. The not-connected icon is internal
 * because the presentation update in this package also uses it when no live kernel state is
 * available.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.getJupyterServer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

private val kernelStartingIcon = AllIcons.Nodes.Plugin
private val kernelIdleIcon = AllIcons.Debugger.Db_muted_disabled_breakpoint
private val kernelBusyIcon = AllIcons.Debugger.Db_muted_breakpoint
private val kernelErrorIcon = AllIcons.Debugger.Db_exception_breakpoint
private val kernelUnknownStateIcon = AllIcons.Nodes.Unknown
internal val serverNotConnected: Icon = AllIcons.Nodes.Pluginobsolete

/**
 * The when lists every state with no else branch, so a new state must be given an icon here. A
 * null receiver means no state is known and gets the unknown-state icon.
 */
internal fun JupyterExecutionState?.getIcon(): Icon = when (this) {
  null -> kernelUnknownStateIcon
  JupyterExecutionState.STARTING -> kernelStartingIcon
  JupyterExecutionState.IDLE -> kernelIdleIcon
  JupyterExecutionState.BUSY -> kernelBusyIcon
  JupyterExecutionState.ERROR -> kernelErrorIcon
}

/**
 * Gives null when no server is found or it has no spec list; callers treat null and empty alike.
 */
fun getKernelSpecsForCurrentConnectionParameters(project: Project, virtualFile: VirtualFile?): List<JupyterKernelSpec>? =
  getJupyterServer(project, virtualFile)?.kernelSpecs
