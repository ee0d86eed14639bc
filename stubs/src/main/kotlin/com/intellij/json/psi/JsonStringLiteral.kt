// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.json.psi

/** A JSON string; [value] is its text without the quotes. */
interface JsonStringLiteral : JsonValue {
  val value: String
}
