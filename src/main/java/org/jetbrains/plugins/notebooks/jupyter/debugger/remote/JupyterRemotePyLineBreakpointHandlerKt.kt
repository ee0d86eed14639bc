/*
 * Names a line breakpoint whose properties hold any type.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint

typealias LineBreakpoint = XLineBreakpoint<XBreakpointProperties<Any>>
