// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.text

/** The start offsets of the occurrences of [pattern] in this text, each searched after the end of the one before. */
fun CharSequence.allOccurrencesOf(pattern: String): Sequence<Int> =
  generateSequence(indexOf(pattern).takeIf { it >= 0 }) { previous -> indexOf(pattern, previous + pattern.length).takeIf { it >= 0 } }
