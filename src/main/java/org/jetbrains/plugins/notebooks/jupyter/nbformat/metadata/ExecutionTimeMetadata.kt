/*
 * Holds a cell's execution start and end times as strings, serialized as start_time and end_time
 * with null fields omitted, and converts them to and from ZonedDateTime. Times are written in UTC
 * and read back in the system default zone. A failure in either direction is logged through LOG
 * and yields null.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat.metadata

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder
import com.fasterxml.jackson.databind.JsonNode
import org.jetbrains.plugins.notebooks.jackson
import java.text.MessageFormat
import java.time.DateTimeException
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("endTime", "startTime")
data class ExecutionTimeMetadata(
  @JsonProperty(value = "start_time") var startTime: String? = null,
  @JsonProperty(value = "end_time") var endTime: String? = null
) {
  companion object {
    const val keyExecutionTimeMeta = "ExecuteTime"

    /**
     * A null node gives an instance with both times null.
     */
    fun createExecutionMetadata(node: JsonNode?): ExecutionTimeMetadata {
      return if (node != null) {
        jackson.treeToValue(node, ExecutionTimeMetadata::class.java)
      }
      else ExecutionTimeMetadata()
    }

    fun formattingExecutionTime(executionTime: ZonedDateTime?): String? =
      try {
        // For example, 10:00+02:00 becomes 08:00Z before toString.
        executionTime?.withZoneSameInstant(ZoneOffset.UTC)?.toString()
      }
      catch (ex: DateTimeException) {
        LOG.error(MessageFormat.format(ERROR_PARSE_MSG, executionTime, ex.message))
        null
      }

    fun parseExecutionMetadata(executionTime: String): ZonedDateTime? =
      try {
        ZonedDateTime.parse(executionTime).withZoneSameInstant(ZoneId.systemDefault())
      }
      catch (ex: DateTimeParseException) {
        LOG.error(MessageFormat.format(ERROR_PARSE_MSG, executionTime, ex.message))
        null
      }
  }
}
