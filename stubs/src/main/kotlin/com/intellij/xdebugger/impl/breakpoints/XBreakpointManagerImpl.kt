// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.breakpoints

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XBreakpointManager
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import java.util.concurrent.CopyOnWriteArrayList

/** The breakpoints of a project, in memory; the sessions that run are told of added and removed ones. */
class XBreakpointManagerImpl(val project: Project) : XBreakpointManager {
  private val breakpoints = CopyOnWriteArrayList<XBreakpoint<*>>()
  private val listeners = CopyOnWriteArrayList<(XBreakpoint<*>, Boolean) -> Unit>()

  val lineBreakpointManager = XLineBreakpointManager(this)

  override fun <P : XBreakpointProperties<*>> addLineBreakpoint(type: XLineBreakpointType<P>, fileUrl: String, line: Int,
                                                                 properties: P?): XLineBreakpoint<P> {
    val breakpoint = XLineBreakpointImpl(type, fileUrl, line, properties)
    breakpoints.add(breakpoint)
    println("Added $breakpoint")
    listeners.forEach { it(breakpoint, true) }
    return breakpoint
  }

  override fun removeBreakpoint(breakpoint: XBreakpoint<*>) {
    if (breakpoints.remove(breakpoint)) listeners.forEach { it(breakpoint, false) }
  }

  override fun getAllBreakpoints(): Collection<XBreakpoint<*>> = breakpoints.toList()

  /** Tells [listener] of each breakpoint added (true) or removed (false). */
  fun addBreakpointListener(listener: (XBreakpoint<*>, Boolean) -> Unit) {
    listeners.add(listener)
  }
}
