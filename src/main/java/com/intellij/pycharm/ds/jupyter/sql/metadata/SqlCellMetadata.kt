/*
 * Describes the data source name and Python variable name a SQL notebook cell keeps in its
 * metadata, serialized with snake_case keys and with null fields omitted.
 */
package com.intellij.pycharm.ds.jupyter.sql.metadata

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("dataSourceName", "variableName")
class SqlCellMetadata(
  @JsonProperty("data_source_name")
  val dataSourceName: String? = null,
  @JsonProperty("python_variable_name")
  val variableName: String? = null
) {
  companion object {
    /**
     * Metadata key under which the sqlMetadata property reads and writes this object.
     */
    const val keySqlCellMetadata = "SqlCellData"

    const val variableName = "df_sql"
  }
}
