// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.util

/** Reads program parameters: split at white space, quoted parts kept whole (no macros here). */
object ProgramParametersConfigurator {
  @JvmStatic
  fun expandMacrosAndParseParameters(parametersString: String): List<String> {
    val result = ArrayList<String>()
    val current = StringBuilder()
    var quote: Char? = null
    var inToken = false
    for (c in parametersString) {
      when {
        quote != null && c == quote -> quote = null
        quote == null && (c == '"' || c == '\'') -> { quote = c; inToken = true }
        quote == null && c.isWhitespace() -> {
          if (inToken) result.add(current.toString())
          current.setLength(0)
          inToken = false
        }
        else -> { current.append(c); inToken = true }
      }
    }
    if (inToken) result.add(current.toString())
    return result
  }
}
