// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.openapi.util.Key

/** The streams of a process. */
open class ProcessOutputType(name: String) : Key<Any>(name) {
  companion object {
    @JvmField val STDOUT: ProcessOutputType = ProcessOutputType("stdout")
    @JvmField val STDERR: ProcessOutputType = ProcessOutputType("stderr")

    @JvmStatic
    fun isStderr(key: Key<*>): Boolean = key == STDERR
  }
}
