// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.packaging

/** An installed Python package. */
class PyPackage(val name: String, val version: String)
