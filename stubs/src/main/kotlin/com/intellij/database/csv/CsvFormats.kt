// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.csv

/** The predefined formats. */
enum class CsvFormats(val value: CsvFormat) {
  CSV_FORMAT(CsvFormat("CSV", ",", false)),
  TSV_FORMAT(CsvFormat("TSV", "\t", false)),
}
