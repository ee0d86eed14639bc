// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.text

/** Names that differ from the names taken. */
object UniqueNameGenerator {
  /** [defaultName], or it with the first number from 1 that makes it new. */
  @JvmStatic
  fun generateUniqueName(defaultName: String, existingNames: Collection<String>): String =
    generateSequence(1) { it + 1 }.map { if (it == 1) defaultName else "$defaultName ($it)" }.first { it !in existingNames }
}
