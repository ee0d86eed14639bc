// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.values

import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor

/** A pandas data frame in the variables view, with its columns. */
class DataFrameDebugValue(name: String, type: String?, typeQualifier: String?, value: String?, container: Boolean, shape: String?,
                          frameAccessor: PyFrameAccessor) :
  PyDebugValue(name, type, typeQualifier, value, container, shape, false, false, false, null, frameAccessor) {
  var columns: ColumnNode? = null
    private set

  fun setColumns(columns: ColumnNode) {
    this.columns = columns
  }
}
