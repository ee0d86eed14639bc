package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

/**
 * Arguments for 'continue' request.
 */
interface ContinueArguments {
  /**
   * The thread the continue request targets.
   */
  val threadId: Int
  /**
   * If this flag is true,
   * execution is resumed only for the thread with given `threadId`.
   */
  val singleThread: Boolean?
}
