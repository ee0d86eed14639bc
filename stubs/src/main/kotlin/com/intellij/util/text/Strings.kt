// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.text

/** Null for an empty text (or, when asked, a blank one). */
fun String?.nullize(nullizeSpaces: Boolean = false): String? =
  if (this == null || isEmpty() || nullizeSpaces && isBlank()) null else this
