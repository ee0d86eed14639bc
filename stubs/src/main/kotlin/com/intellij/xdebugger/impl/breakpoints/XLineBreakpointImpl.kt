// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.breakpoints

import com.intellij.openapi.Disposable
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import com.intellij.xdebugger.impl.XSourcePositionImpl

/** A line breakpoint of the project; the start paints no gutter icon, so it has no highlighter. */
class XLineBreakpointImpl<P : XBreakpointProperties<*>>(
  private val type: XLineBreakpointType<P>,
  private val fileUrl: String,
  private val line: Int,
  private val properties: P?,
) : XLineBreakpoint<P> {
  val highlighter: Disposable? get() = null

  override fun getType(): XLineBreakpointType<P> = type

  override fun getProperties(): P? = properties

  override fun getLine(): Int = line

  override fun getFileUrl(): String = fileUrl

  /**
   * Always true in this stub; the platform's breakpoints can be disabled.
   */
  override fun isEnabled(): Boolean = true

  override fun getSourcePosition(): XSourcePosition? = XSourcePositionImpl.create(VirtualFileManager.getInstance().findFileByUrl(fileUrl), line)

  fun updateUI() {}

  override fun toString(): String = "${type.id} breakpoint at ${fileUrl.substringAfterLast('/')}:${line + 1}"
}
