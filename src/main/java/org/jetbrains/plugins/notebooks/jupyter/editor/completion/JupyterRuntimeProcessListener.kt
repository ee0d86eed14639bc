package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import com.intellij.xdebugger.frame.XValueChildrenList

/**
 * Published on the project message bus after a notebook's Python variables are fetched.
 */
interface JupyterRuntimeProcessListener {

  /** Environment has been updated and state is fetched for the [virtualFile] */
  fun pythonEnvironmentUpdated(virtualFile: VirtualFile, values: XValueChildrenList?)

  companion object {
    // The topic is named after the interface's class name.
    val TOPIC = Topic.create(JupyterRuntimeProcessListener::class.java.name, JupyterRuntimeProcessListener::class.java)
  }
}
