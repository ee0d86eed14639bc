package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.time.ZonedDateTime
import java.util.Base64

/** A file of the contents API, its content as bytes. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FileModel(
  override val name: String,
  val content: ByteArray?,
  override val lastModified: ZonedDateTime?,
) : LeafContentsApiModel {
  /**
   * Jackson builds FileModel only through fromJson. The MIME decoder accepts base64 with line
   * breaks; any other format takes the text as UTF-8 bytes.
   */
  companion object {
    /** The server sends the content as text, or as base64 when its `format` says so. */
    @JvmStatic
    @JsonCreator
    fun fromJson(
      @JsonProperty("name") name: String,
      @JsonProperty("content") content: String?,
      @JsonProperty("format") format: String?,
      @JsonProperty("last_modified") lastModified: String?,
    ): FileModel = FileModel(
      name,
      content?.let { if (format == "base64") Base64.getMimeDecoder().decode(it) else it.toByteArray() },
      lastModified?.let(DateDeserializer::parseLastModifiedField),
    )
  }
}
