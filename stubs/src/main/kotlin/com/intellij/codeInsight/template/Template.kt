// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.template

/** A live template: text with variables that the user fills in. */
abstract class Template {
  abstract val templateText: String

  abstract fun addVariable(name: String, expression: String, defaultValue: String, isAlwaysStopAt: Boolean)
}
