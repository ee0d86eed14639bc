package org.jetbrains.plugins.notebooks.jupyter.debugger

/**
 * Takes the text output (streams, tracebacks) of code that a debugger or a silent run sends to the kernel.
 */
fun interface OutputConsumer {
  /**
   * A fun interface, so a lambda can be passed wherever a consumer is expected.
   */
  fun handle(output: String)
}
