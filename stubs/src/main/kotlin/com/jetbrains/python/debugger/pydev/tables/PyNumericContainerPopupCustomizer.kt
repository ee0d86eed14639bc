// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.pydev.tables

import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor

/** Extension point: may show a numeric container (data frame, array) in its own viewer. */
interface PyNumericContainerPopupCustomizer {
  fun showFullValuePopup(frameAccessor: PyFrameAccessor, debugValue: PyDebugValue): Boolean
}
