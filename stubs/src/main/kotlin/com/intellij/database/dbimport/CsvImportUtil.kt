// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.dbimport

/** Guesses column types of imported text. */
object CsvImportUtil {
  /** The first of [mergers] that every non-null value fits, else [fallback]. */
  @JvmStatic
  fun getPreferredTypeMergerBasedOnContent(values: List<String?>, fallback: TypeMerger, vararg mergers: TypeMerger): TypeMerger {
    val present = values.filterNotNull()
    if (present.isEmpty()) return fallback
    return mergers.firstOrNull { merger -> present.all(merger::accepts) } ?: fallback
  }
}
