// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XValueChildrenList

/** A Python frame: its variables come from the frame accessor. */
open class PyStackFrame(
  val project: Project,
  val frameAccessor: PyFrameAccessor,
  val frameInfo: PyStackFrameInfo,
  private val position: XSourcePosition?,
) : XStackFrame() {
  val frameId: String get() = frameInfo.id
  val threadId: String get() = frameInfo.threadId

  override fun getSourcePosition(): XSourcePosition? = position

  override fun computeChildren(node: XCompositeNode) {
    try {
      addChildren(node, frameAccessor.loadFrame(this))
    }
    catch (e: PyDebuggerException) {
      node.setErrorMessage(e.message)
    }
  }

  /** Adds the frame's values; its groups (scopes) are for a subclass to place around them. */
  protected open fun addChildren(node: XCompositeNode, children: XValueChildrenList?) {
    val values = XValueChildrenList()
    children?.let { for (i in 0 until it.size()) values.add(it.getName(i), it.getValue(i)) }
    node.addChildren(values, true)
  }

  override fun toString(): String = "${frameInfo.name}, ${position ?: frameInfo.position}"

  /** Told when a frame's variables were loaded anew. */
  fun interface PyStackFrameRefreshedListener {
    fun stackFrameRefreshed()
  }

  companion object {
    @JvmField
    val TOPIC: Topic<PyStackFrameRefreshedListener> = Topic.create("PyStackFrameRefreshed", PyStackFrameRefreshedListener::class.java)
  }
}
