package org.jetbrains.plugins.notebooks.tables.api

/**
 * Each constant carries its display and documentation data; providers read it through their type.
 */
enum class DSTableDataType(val typeDataWithDocumentation: DSTableTypeDataWithDocumentation) {
  /**
   * shortName is not unique: pandas, Polars and PySpark all use "DataFrame", so compare constants,
   * not names.
   */
  PANDAS_DATA_FRAME(DSTableTypeDataWithDocumentation("DataFrame",
                                                     "pandas",
                                                     "https://pandas.pydata.org/docs/reference/api/pandas.DataFrame.html")),
  PANDAS_SERIES(DSTableTypeDataWithDocumentation("Series",
                                                 "pandas",
                                                 "https://pandas.pydata.org/docs/reference/api/pandas.Series.html")),
  NUMPY_ARRAY(DSTableTypeDataWithDocumentation("ndarray",
                                               "NumPy",
                                               "https://numpy.org/doc/stable/reference/generated/numpy.ndarray.html")),
  POLARS_DATA_FRAME(DSTableTypeDataWithDocumentation("DataFrame",
                                                     "Polars",
                                                     "https://pola-rs.github.io/polars/py-polars/html/reference/dataframe/index.html")),
  POLARS_SERIES(DSTableTypeDataWithDocumentation("Series",
                                                 "Polars",
                                                 "https://pola-rs.github.io/polars/py-polars/html/reference/series/index.html")),
  PYSPARK_TABLE(DSTableTypeDataWithDocumentation("DataFrame",
                                                 "PySpark",
                                                 "https://spark.apache.org/docs/3.1.1/api/python/reference/api/pyspark.sql.DataFrame.html")),
  GENERIC_TABLE(DSTableTypeDataWithDocumentation("", "", "")),
  EXTERNAL(DSTableTypeDataWithDocumentation("", "", ""));

  val documentationUrl: String
    get() = typeDataWithDocumentation.documentationUrl
  /**
   * Framework then short name, e.g. PANDAS_SERIES gives "pandas Series".
   */
  val textForDocumentationTooltip: String
    get() = "${typeDataWithDocumentation.frameworkName} ${typeDataWithDocumentation.shortName}"
}
