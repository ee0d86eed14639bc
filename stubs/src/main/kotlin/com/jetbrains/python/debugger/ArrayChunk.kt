// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

/** A rectangle of an array's items, as the array viewer shows them. */
class ArrayChunk(
  val value: PyDebugValue?,
  val rows: Int,
  val columns: Int,
  val format: String?,
  val data: Array<Array<Any?>>,
)
