/*
 * Lists the table kinds the notebook table view handles, maps a debugger value to one of them, and
 * resolves the provider that loads data for a kind. getDSTableDataType looks at the value's type
 * qualifier and type name. getTableDataProvider turns a kind into a project service, or for
 * EXTERNAL searches registered extension factories. Each kind carries a short type name, a
 * framework name and a documentation link, used by providers and tooltips.
 */
package org.jetbrains.plugins.notebooks.tables.api

import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.PyDebugValue
import org.jetbrains.plugins.notebooks.tables.DSTableDataException
import org.jetbrains.plugins.notebooks.tables.ExternalTableDataProviderFactory
import org.jetbrains.plugins.notebooks.tables.py.providers.DSPolarsDataFrameProvider
import org.jetbrains.plugins.notebooks.tables.py.providers.DsGenericTableProvider
import org.jetbrains.plugins.notebooks.tables.py.providers.DsNumpyArrayProvider
import org.jetbrains.plugins.notebooks.tables.py.providers.DsPandasDataFrameProvider
import org.jetbrains.plugins.notebooks.tables.py.providers.DsPandasSeriesProvider
import org.jetbrains.plugins.notebooks.tables.py.providers.DsPolarsSeriesProvider
import org.jetbrains.plugins.notebooks.tables.py.providers.DsPySparkDataFrameProvider

/**
 * The default DSPyDevdTableDataProvider.getTableTypeDataWithDocumentation returns this value
 * unchanged, so its shortName feeds the info parser.
 */
enum class DSTableDataType(val typeDataWithDocumentation: DSTableTypeDataWithDocumentation) {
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
  /**
   * GENERIC_TABLE and EXTERNAL carry no type name, framework name or link.
   */
  GENERIC_TABLE(DSTableTypeDataWithDocumentation("", "", "")),
  EXTERNAL(DSTableTypeDataWithDocumentation("", "", ""));

  val documentationUrl: String
    get() = typeDataWithDocumentation.documentationUrl
  /**
   * Framework name comes first, then short name; PANDAS_SERIES gives "pandas Series".
   */
  val textForDocumentationTooltip: String
    get() = "${typeDataWithDocumentation.frameworkName} ${typeDataWithDocumentation.shortName}"
}

/**
 * Returns null for values of any other type; PYSPARK_TABLE, GENERIC_TABLE and EXTERNAL are never
 * produced here.
 */
fun getDSTableDataType(debugValue: PyDebugValue): DSTableDataType? =
  when {
    // Polars kinds are matched by qualifier first, because the type names DataFrame and Series
    // alone would select the pandas kinds; a DataFrame whose qualifier starts with
    // polars.dataframe gives POLARS_DATA_FRAME. A null qualifier makes the comparison false and
    // falls through to the type name check.
    debugValue.typeQualifier?.startsWith("polars.dataframe") == true -> DSTableDataType.POLARS_DATA_FRAME
    debugValue.typeQualifier?.startsWith("polars.series") == true -> DSTableDataType.POLARS_SERIES
    else ->
      when (debugValue.type) {
        "Series" -> DSTableDataType.PANDAS_SERIES
        "DataFrame" -> DSTableDataType.PANDAS_DATA_FRAME
        "ndarray" -> DSTableDataType.NUMPY_ARRAY
        else -> null
    }
  }

/**
 * The text argument is used only for EXTERNAL; every other kind resolves to the project-level
 * service of its provider class.
 */
fun getTableDataProvider(
  project: Project,
  type: DSTableDataType,
  text: DSTableText,
): DSTableDataProvider {
  return when (type) {
    DSTableDataType.PANDAS_DATA_FRAME -> project.getService(DsPandasDataFrameProvider::class.java)
    DSTableDataType.PANDAS_SERIES -> project.getService(DsPandasSeriesProvider::class.java)
    DSTableDataType.NUMPY_ARRAY -> project.getService(DsNumpyArrayProvider::class.java)
    DSTableDataType.POLARS_DATA_FRAME -> project.getService(DSPolarsDataFrameProvider::class.java)
    DSTableDataType.POLARS_SERIES -> project.getService(DsPolarsSeriesProvider::class.java)
    DSTableDataType.PYSPARK_TABLE -> project.getService(DsPySparkDataFrameProvider::class.java)
    DSTableDataType.GENERIC_TABLE -> project.getService(DsGenericTableProvider::class.java)
    DSTableDataType.EXTERNAL -> {
      // Factories are tried in extension list order, and the first to return a non-null provider
      // for the plain text wins.
      for (factory in ExternalTableDataProviderFactory.EP_NAME.extensionList) {
        val dataProvider = factory.getDataProviderCapableToParseDataOrNull(text.plainText)
        if (dataProvider != null) {
          return dataProvider
        }
      }
      // Reached only when no registered factory accepts the text.
      throw DSTableDataException("Cannot find a ${DSTableDataProvider::class.simpleName} implementation " +
                                 "for ${DSTableDataType.EXTERNAL} table data format. " +
                                 "Consider implementing ${ExternalTableDataProviderFactory::class.java.simpleName}")
    }
  }
}
