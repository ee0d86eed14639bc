// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import java.nio.charset.Charset

/** A process handler whose output may carry colours (passed on as they are). */
open class ColoredProcessHandler(process: Process, commandLine: String, charset: Charset = Charsets.UTF_8) :
  OSProcessHandler(process, commandLine, charset)
