// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.pydev

import com.jetbrains.python.debugger.variablesview.usertyperenderers.PyUserTypeRenderer

object SetUserTypeRenderersCommand {
  /** The renderers in the pydev protocol's form: one a line, its fields separated by tabs. */
  @JvmStatic
  fun createMessage(renderers: List<PyUserTypeRenderer>): String =
    renderers.joinToString("\n") { listOf(it.toType, it.valueExpression).joinToString("\t") }
}
