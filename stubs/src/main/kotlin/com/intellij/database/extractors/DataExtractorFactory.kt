// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.extractors

/** The format of an export: values split by [separator], a header line first. */
class DataExtractorFactory(private val separator: String = ",") {
  fun createExtractor(config: ExtractionConfig?): DataExtractor.Text = FormatBasedExtractor(separator)
}
