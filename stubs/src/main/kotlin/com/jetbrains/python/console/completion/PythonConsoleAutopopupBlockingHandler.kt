// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console.completion

import com.intellij.openapi.util.Key

object PythonConsoleAutopopupBlockingHandler {
  @JvmField
  val REPL_KEY: Key<Any> = Key.create("python.repl.console.editor")
}
