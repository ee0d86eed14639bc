// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

/** Loads the objects that refer to a value. */
open class PyReferrersLoader(val frameAccessor: PyFrameAccessor)
