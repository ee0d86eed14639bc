// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.fileTemplates

import java.util.Properties

/** A file template: its text with `${NAME}` variables. */
class FileTemplate(val name: String, val text: String, val extension: String = "") {
  /**
   * Only ${X} variables are filled here; the IDE renders templates with Velocity.
   */
  fun getText(attributes: Properties): String =
    Regex("""\$\{(\w+)}""").replace(text) { attributes.getProperty(it.groupValues[1]) ?: it.value }
}
