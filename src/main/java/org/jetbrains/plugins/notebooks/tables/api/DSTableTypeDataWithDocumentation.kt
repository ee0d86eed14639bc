package org.jetbrains.plugins.notebooks.tables.api

/**
 * Display metadata for a table kind, pairing its UI names with a documentation link.
 */
data class DSTableTypeDataWithDocumentation(
  /**
   * Short name for the dataType to be displayed in UI. Eg. Pandas
   */
  val shortName: String,
  /**
   * Long original name for the dataType. eg. Pandas dataframe
   */
  val frameworkName: String,
  val documentationUrl: String,
)
