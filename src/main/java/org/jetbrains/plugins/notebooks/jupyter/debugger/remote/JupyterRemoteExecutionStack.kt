/*
 * Builds debugger stack frames for one Python thread from its frame infos. Each frame's Python
 * position is mapped to a notebook editor position through the remote position converter. The top
 * frame and the full frame list are built the same way.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyStackFrameInfo
import com.jetbrains.python.debugger.PyThreadInfo
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterEditorSourcePosition

/**
 * Represents a thread as something that holds stack frames.
 * Builds the stack frame objects from the frames of the given [PyThreadInfo].
 */
class JupyterRemoteExecutionStack(
  private val frameAccessor: PyFrameAccessor,
  private val threadInfo: PyThreadInfo
) : XExecutionStack(threadInfo.name) {

  override fun getTopFrame(): XStackFrame? {
    // Returns null when the frame list is null or empty; the cast expects each frame to be a
    // PyStackFrameInfo.
    val topFrameInfo = threadInfo.frames?.firstOrNull() as PyStackFrameInfo? ?: return null
    // Without a project no frame can be built, so there is no top frame.
    val project = frameAccessor.project ?: return null
    // If the converter cannot map the position, the frame is still created, with a null position.
    val position = JupyterRemotePositionConverter()
      .convertFromPython(topFrameInfo.position, topFrameInfo.name)
      ?.let { JupyterEditorSourcePosition(it) }

    return JupyterRemotePyStackFrame(project, frameAccessor, topFrameInfo, position)
  }

  override fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer) {
    // Without a project nothing is added to the container.
    val project = frameAccessor.project ?: return
    val stackFrames = mutableListOf<XStackFrame>()

    threadInfo.frames?.forEach { frameInfo ->
      frameInfo as PyStackFrameInfo
      val position = JupyterRemotePositionConverter()
        .convertFromPython(frameInfo.position, frameInfo.name)
        ?.let { JupyterEditorSourcePosition(it) }

      stackFrames.add(JupyterRemotePyStackFrame(project, frameAccessor, frameInfo, position))
    }

    // Sends every frame from the top in a single call; true marks the list as complete.
    container.addStackFrames(stackFrames, true)
  }
}
