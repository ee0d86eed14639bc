// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

/** A version of the Python language. */
enum class LanguageLevel {
  PYTHON27, PYTHON3;

  val isPython2: Boolean
    get() = this == PYTHON27
}
