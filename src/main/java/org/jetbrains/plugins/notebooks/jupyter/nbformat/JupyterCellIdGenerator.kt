/*
 * Creates random cell ids and checks ids against the allowed form: 1 to 64 letters, digits,
 * hyphens or underscores.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import java.security.SecureRandom
import java.util.regex.Pattern

object JupyterCellIdGenerator {

  private val random = SecureRandom()

  fun makeRandom(): String {
    // Unpadded hex of a signed 64-bit value, 1 to 16 characters long; for example 255 gives "ff"
    // and -1 gives "ffffffffffffffff".
    return java.lang.Long.toHexString(random.nextLong())
  }


  private val pattern = Pattern.compile("^[a-zA-Z0-9-_]+$")

  fun isValid(id: String) = id.length in 1..64 && pattern.matcher(id).matches()

  /**
   * Returns `id`s that are valid and occur exactly once.
   */
  fun getValidUniqueIds(ids: Iterable<String>): Set<String> = ids
    .groupBy { it }
    .values.mapNotNullTo(LinkedHashSet()) { cs -> cs.singleOrNull()?.takeIf(::isValid) }
}
