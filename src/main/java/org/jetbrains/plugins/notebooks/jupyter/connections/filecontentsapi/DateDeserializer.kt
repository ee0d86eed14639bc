/*
 * Turns JSON timestamp text into a ZonedDateTime for last_modified fields.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import java.time.ZonedDateTime

internal class DateDeserializer : JsonDeserializer<ZonedDateTime?>() {
  override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): ZonedDateTime? {
    // A null parser gives null; otherwise the current token's text is parsed.
    return p?.run { parseLastModifiedField(text) }
  }

  companion object {
    /**
     * ISO zoned format is expected; text without an offset throws DateTimeParseException.
     */
    fun parseLastModifiedField(text: String): ZonedDateTime =
      ZonedDateTime.parse(text)
  }
}
