// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.extractors

/** Writes the rows of a result in some format. */
interface DataExtractor {
  /** A text format: a header line and a line a row. */
  interface Text : DataExtractor {
    fun header(columns: List<String>): String
    fun row(values: List<Any?>): String
  }
}
