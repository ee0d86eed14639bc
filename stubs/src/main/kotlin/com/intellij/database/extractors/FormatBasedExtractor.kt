// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.extractors

/** Comma-separated values, a header line first; a value holding the separator, a quote or a line break is quoted. */
class FormatBasedExtractor(private val separator: String = ",") : DataExtractor.Text {
  /**
   * The stub ignores formatter, while the IDE's extractor turns values into text with it.
   */
  constructor(format: com.intellij.database.csv.CsvFormat, formatter: BaseObjectFormatter) : this(format.valueSeparator)

  private fun quote(value: Any?): String {
    val text = value?.toString() ?: ""
    return if (separator in text || '"' in text || '\n' in text) "\"" + text.replace("\"", "\"\"") + "\"" else text
  }

  override fun header(columns: List<String>) = columns.joinToString(separator, postfix = "\n", transform = ::quote)

  override fun row(values: List<Any?>) = values.joinToString(separator, postfix = "\n", transform = ::quote)
}
