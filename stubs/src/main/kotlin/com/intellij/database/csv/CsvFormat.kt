// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.csv

/** A delimited-text format: its value separator and whether the first row names the columns. */
data class CsvFormat(val name: String, val valueSeparator: String, val firstRowIsHeader: Boolean)
