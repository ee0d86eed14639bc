// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.csv

object CsvFormatter {
  @JvmStatic
  fun setFirstRowIsHeader(format: CsvFormat, header: Boolean): CsvFormat = format.copy(firstRowIsHeader = header)
}
