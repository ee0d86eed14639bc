// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

/** A value of the Python debugger's variables view: its name, type and the frame it belongs to. */
open class PyDebugValue(
  val name: String,
  val type: String?,
  val typeQualifier: String?,
  val value: String?,
  val frameAccessor: PyFrameAccessor,
)
