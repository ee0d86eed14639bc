/*
 * Attach arguments; __restart accepts any value, including null.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

interface AttachRequestArguments {
  val __restart: Any?
}
