package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.node.ObjectNode
import java.time.ZonedDateTime

/** A notebook of the contents API; its content is the notebook's JSON. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NotebookModel(
  override val name: String,
  val content: ObjectNode?,
  @JsonProperty("last_modified") @JsonDeserialize(using = DateDeserializer::class) override val lastModified: ZonedDateTime?,
) : LeafContentsApiModel
