// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.openapi.util.Key

/** The streams of a process. */
object ProcessOutputType {
  @JvmField val STDOUT: Key<*> = Key<Any>("stdout")
  @JvmField val STDERR: Key<*> = Key<Any>("stderr")

  @JvmStatic
  fun isStderr(key: Key<*>): Boolean = key == STDERR
}
