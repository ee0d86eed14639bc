/*
 * Loads localized lesson strings from the messages.DsLessonsBundle resource bundle. message
 * formats the keyed string with the given parameters.
 */
package com.intellij.jupyter.python.ift

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object DsLessonsBundle : DynamicBundle("messages.DsLessonsBundle") {
  @Nls
  fun message(@PropertyKey(resourceBundle = "messages.DsLessonsBundle") key: String, vararg params: Any): String = getMessage(key, *params)
}
