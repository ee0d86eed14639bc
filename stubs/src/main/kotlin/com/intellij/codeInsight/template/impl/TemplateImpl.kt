// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.template.impl

import com.intellij.codeInsight.template.Template

/** A live template kept as its text and its variables' defaults. */
class TemplateImpl(val key: String, override val templateText: String, val group: String) : Template() {
  val variables = LinkedHashMap<String, String>()

  /**
   * Expression and stop flag are ignored here, unlike the platform's.
   */
  override fun addVariable(name: String, expression: String, defaultValue: String, isAlwaysStopAt: Boolean) {
    variables[name] = defaultValue
  }
}
