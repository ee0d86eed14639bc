// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.io

/** Reads a process' output; its options tell how eagerly. The stand-in reads every stream line by line. */
abstract class BaseOutputReader {
  open class Options {
    companion object {
      /** For a process that prints little over a long time. */
      @JvmStatic
      fun forMostlySilentProcess(): Options = Options()
    }
  }
}
