// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.openapi.util.Key

/** The keys of a process' streams in [ProcessListener.onTextAvailable]. */
object ProcessOutputTypes {
  @JvmField val STDOUT: Key<*> = ProcessOutputType.STDOUT
  @JvmField val STDERR: Key<*> = ProcessOutputType.STDERR
  @JvmField val SYSTEM: Key<*> = Key<Any>("system")
}
