// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript

/** The options of a JavaScript dialect. */
class DialectOptionHolder private constructor(val isTypeScript: Boolean) {
  companion object {
    @JvmField val JS_1_8 = DialectOptionHolder(false)
    @JvmField val TS = DialectOptionHolder(true)
  }
}
