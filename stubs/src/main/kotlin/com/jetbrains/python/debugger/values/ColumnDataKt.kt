// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("ColumnDataKt")

package com.jetbrains.python.debugger.values

/** The columns of a data frame from its value text `...columns: [a, b]...`; null when it names none. */
fun getColumnData(value: String): ColumnNode? {
  val names = Regex("columns: \\[(.*)]").find(value)?.groupValues?.get(1) ?: return null
  return ColumnNode(null, names.split(",").map { ColumnNode(it.trim(), emptyList()) })
}
