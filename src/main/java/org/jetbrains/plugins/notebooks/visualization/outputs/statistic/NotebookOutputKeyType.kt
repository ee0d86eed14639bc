package org.jetbrains.plugins.notebooks.visualization.outputs.statistic

/**
 * The kinds of output that usage statistics count.
 */
enum class NotebookOutputKeyType {
  /**
   * Each output key gives one of these as its statisticKey.
   */
  TEXT,
  ERROR,
  IMAGE,
  SVG,
  MARKDOWN,
  BROWSER,
  PANDAS_DATA_FRAME,
  PANDAS_SERIES,
  POLARS_DATA_FRAME,
  POLARS_SERIES,
  NUMPY_ARRAY,
  PYSPARK_TABLE,
  GENERIC_TABLE,
  CONSOLE_TABLE,
  EXTERNAL_TABLE,
}
