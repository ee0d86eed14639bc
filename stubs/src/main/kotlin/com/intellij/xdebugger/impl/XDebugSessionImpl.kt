// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl

import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.util.Disposer
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler
import com.intellij.xdebugger.stepping.XSmartStepIntoVariant
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.Icon
import javax.swing.event.HyperlinkListener
import javax.swing.tree.TreeNode

/**
 * A debug session as the Debug tool window runs it: the process gets the project's breakpoints of its kinds, the
 * user's steps go to the process, and each stop is printed with its frame and the frame's variables, as the Frames
 * and Variables views show them.
 */
class XDebugSessionImpl(private val project: Project, private val sessionName: String, private val breakpointManager: XBreakpointManagerImpl) :
  XDebugSession {
  private lateinit var process: XDebugProcess
  private val listeners = CopyOnWriteArrayList<XDebugSessionListener>()

  @Volatile
  private var suspendContext: XSuspendContext? = null

  @Volatile
  private var currentFrame: XStackFrame? = null

  @Volatile
  private var stopped = false
  private var breakpointsMuted = false

  fun start(starter: XDebugProcessStarter, ignoreBreakpoints: Boolean) {
    process = starter.start(this)
    println("Debug session '$sessionName' started")
    breakpointsMuted = ignoreBreakpoints
    initBreakpoints()
    breakpointManager.addBreakpointListener { breakpoint, added -> handle(breakpoint, added) }
    process.sessionInitialized()
  }

  override fun initBreakpoints() {
    if (!breakpointsMuted) breakpointManager.allBreakpoints.forEach { handle(it, true) }
  }

  @Suppress("UNCHECKED_CAST")
  private fun handle(breakpoint: XBreakpoint<*>, added: Boolean) {
    for (handler in process.breakpointHandlers) {
      if (!handler.breakpointTypeClass.isInstance(breakpoint.type)) continue
      handler as XBreakpointHandler<XBreakpoint<*>>
      if (added) handler.registerBreakpoint(breakpoint) else handler.unregisterBreakpoint(breakpoint, false)
    }
  }

  override fun getProject() = project

  override fun getDebugProcess() = process

  override fun isSuspended() = suspendContext != null && !stopped

  override fun isStopped() = stopped

  override fun isPaused() = isSuspended

  override fun getCurrentStackFrame() = currentFrame

  override fun getSuspendContext() = suspendContext

  override fun getCurrentPosition(): XSourcePosition? = currentFrame?.sourcePosition

  override fun getTopFramePosition(): XSourcePosition? = suspendContext?.activeExecutionStack?.topFrame?.sourcePosition

  private fun <T> resumed(action: (XSuspendContext?) -> T) {
    val context = suspendContext
    suspendContext = null
    currentFrame = null
    listeners.forEach { it.sessionResumed() }
    action(context)
  }

  /**
   * The flag is ignored in this stub, unlike the IDE's session, where true turns breakpoints off
   * until the next stop.
   */
  override fun stepOver(ignoreBreakpoints: Boolean) = resumed(process::startStepOver)

  override fun stepInto() = resumed(process::startStepInto)

  override fun stepOut() = resumed(process::startStepOut)

  override fun forceStepInto() = resumed(process::startForceStepInto)

  /**
   * As in stepOver, ignoreBreakpoints is ignored here, unlike the IDE, where true turns
   * breakpoints off until the next stop.
   */
  override fun runToPosition(position: XSourcePosition, ignoreBreakpoints: Boolean) = resumed { process.runToPosition(position, it) }

  override fun pause() = process.startPausing()

  override fun resume() = resumed(process::resume)

  /**
   * An empty body in this stub, unlike the IDE's session, which opens the editor at the current
   * position.
   */
  override fun showExecutionPoint() {}

  override fun setCurrentStackFrame(executionStack: XExecutionStack, frame: XStackFrame, isTopFrame: Boolean) {
    currentFrame = frame
    listeners.forEach { it.stackFrameChanged() }
  }

  override fun updateBreakpointPresentation(breakpoint: XLineBreakpoint<*>, icon: Icon?, errorMessage: String?) {}

  override fun setBreakpointVerified(breakpoint: XLineBreakpoint<*>) {}

  override fun setBreakpointInvalid(breakpoint: XLineBreakpoint<*>, errorMessage: String?) = println("Invalid $breakpoint: $errorMessage")

  /**
   * The log expression is ignored and the session always stops and returns true in this stub,
   * unlike the IDE's session, which logs it and returns false for a breakpoint set not to suspend.
   */
  override fun breakpointReached(breakpoint: XBreakpoint<*>, evaluatedLogExpression: String?, suspendContext: XSuspendContext): Boolean {
    println("Breakpoint reached: $breakpoint")
    positionReached(suspendContext)
    return true
  }

  /** Stops: prints the top frame and its variables, as the session's view shows them on the event thread. */
  override fun positionReached(suspendContext: XSuspendContext) {
    val frame = suspendContext.activeExecutionStack?.topFrame
    this.suspendContext = suspendContext
    currentFrame = frame
    com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater {
      val text = buildString {
        append("Stopped in '$sessionName' at ${frame?.sourcePosition ?: "an unknown position"}\n")
        append("Frame: ${frame ?: "none"}\nVariables:\n")
        if (frame != null) XDebuggerTree(project, frame).also(XDebuggerTree::rebuild).root.children.forEach { append(nodeText(it, 1)) }
      }
      print(text)
      listeners.forEach { it.sessionPaused() }
    }
  }

  private fun nodeText(node: TreeNode, depth: Int): String =
    "  ".repeat(depth) + node + "\n" + (0 until node.childCount).joinToString("") { nodeText(node.getChildAt(it), depth + 1) }

  override fun sessionResumed() {
    suspendContext = null
    currentFrame = null
    listeners.forEach { it.sessionResumed() }
  }

  override fun stop() {
    if (stopped) return
    stopped = true
    suspendContext = null
    process.stop()
    println("Debug session '$sessionName' stopped")
    listeners.forEach { it.sessionStopped() }
  }

  override fun reportError(message: String) = println("Debugger error: $message")

  /**
   * Only the flag changes here, so the handlers keep every breakpoint; the IDE's session
   * unregisters or re-registers them with the handlers.
   */
  override fun setBreakpointMuted(muted: Boolean) {
    breakpointsMuted = muted
  }

  override fun areBreakpointsMuted() = breakpointsMuted

  override fun addSessionListener(listener: XDebugSessionListener, parentDisposable: Disposable) {
    listeners.add(listener)
    Disposer.register(parentDisposable) { listeners.remove(listener) }
  }

  override fun addSessionListener(listener: XDebugSessionListener) {
    listeners.add(listener)
  }

  override fun removeSessionListener(listener: XDebugSessionListener) {
    listeners.remove(listener)
  }

  override fun reportMessage(message: String, type: MessageType) = println("Debugger $type: $message")

  override fun reportMessage(message: String, type: MessageType, listener: HyperlinkListener?) = reportMessage(message, type)

  override fun getSessionName() = sessionName

  override fun setPauseActionSupported(isSupported: Boolean) {}

  override fun rebuildViews() {}

  override fun <V : XSmartStepIntoVariant?> smartStepInto(handler: XSmartStepIntoHandler<V>?, variant: V) {}

  override fun updateExecutionPosition() {}

  override fun getUI(): RunnerLayoutUi? = null

  override fun getConsoleView(): ConsoleView? = null

  override fun getRunContentDescriptor(): RunContentDescriptor = RunContentDescriptor(null, null, sessionName)

  override fun getRunProfile(): RunProfile? = null
}
