/*
 * Supplies an XDebugSession built only from a project and a file, of the kind
 * JupyterInlineValueVisitor hands to each InlineDebugRenderer. Its state queries report a live,
 * paused and suspended session with muted breakpoints. Its current position is a fixed spot at the
 * start of the file, while frame, context and top-frame queries return null. Step, run,
 * breakpoint, listener and report calls return without doing anything, so no call changes any
 * state.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler
import com.intellij.xdebugger.stepping.XSmartStepIntoVariant
import com.jetbrains.python.debugger.PyDebuggerEditorsProvider
import javax.swing.Icon
import javax.swing.event.HyperlinkListener

// Stub session that is always suspended and ignores all debugger actions
class JupyterNotebookSession(private val myProject: Project, private val file: VirtualFile) : XDebugSession {
    private val sourcePosition: JupyterInlineValuePosition = JupyterInlineValuePosition(file)

    override fun isStopped() = false
    override fun isPaused() = true

    override fun getDebugProcess(): XDebugProcess {
        // A new anonymous process is made on each call; its only override returns a fresh
        // PyDebuggerEditorsProvider.
        return object : XDebugProcess(this) {

            override fun getEditorsProvider(): PyDebuggerEditorsProvider {
                return PyDebuggerEditorsProvider()
            }
        }
    }
    override fun isSuspended() = true

    /**
     * With no stack frame, suspend context or top frame, any code asking this session for one gets
     * null.
     */
    override fun getCurrentStackFrame() = null
    override fun getSuspendContext() = null
    override fun getCurrentPosition() = sourcePosition
    override fun getTopFramePosition() = null
    override fun getProject() = myProject
    override fun stepOver(ignoreBreakpoints: Boolean) {}
    override fun stepInto() {}
    override fun stepOut() {}
    override fun forceStepInto() {}
    override fun runToPosition(position: XSourcePosition, ignoreBreakpoints: Boolean) {}
    override fun pause() {}
    override fun resume() {}

    override fun showExecutionPoint() {}
    override fun setCurrentStackFrame(executionStack: XExecutionStack, frame: XStackFrame, isTopFrame: Boolean) {}
    override fun updateBreakpointPresentation(breakpoint: XLineBreakpoint<*>, icon: Icon?, errorMessage: String?) {}
    override fun setBreakpointVerified(breakpoint: XLineBreakpoint<*>) {}
    override fun setBreakpointInvalid(breakpoint: XLineBreakpoint<*>, errorMessage: String?) {}
    /**
     * Reports false for every breakpoint hit and records nothing.
     */
    override fun breakpointReached(breakpoint: XBreakpoint<*>, evaluatedLogExpression: String?, suspendContext: XSuspendContext) = false
    override fun positionReached(suspendContext: XSuspendContext) {}
    override fun sessionResumed() {}
    override fun stop() {}
    override fun reportError(message: String) {}
    override fun setBreakpointMuted(muted: Boolean) {}
    /**
     * Breakpoints always read as muted, because setBreakpointMuted ignores its argument.
     */
    override fun areBreakpointsMuted() = true

    override fun addSessionListener(listener: XDebugSessionListener, parentDisposable: Disposable) {}
    override fun addSessionListener(listener: XDebugSessionListener) {}
    override fun removeSessionListener(listener: XDebugSessionListener) {}
    override fun reportMessage(message: String, type: MessageType) {}
    override fun reportMessage(message: String, type: MessageType, listener: HyperlinkListener?) {}

    override fun getSessionName(): String = ""

    override fun setPauseActionSupported(isSupported: Boolean) {}

    override fun rebuildViews() {}

    override fun <V : XSmartStepIntoVariant?> smartStepInto(handler: XSmartStepIntoHandler<V>?, variant: V) {}
    override fun updateExecutionPosition() {}
    override fun initBreakpoints() {}

    /**
     * No runner UI or console is attached, and getRunContentDescriptor throws a
     * NullPointerException instead of returning a descriptor.
     */
    override fun getUI(): RunnerLayoutUi? = null
    override fun getConsoleView(): ConsoleView? = null
    override fun getRunContentDescriptor(): RunContentDescriptor = throw NullPointerException()
    override fun getRunProfile() = null
}
