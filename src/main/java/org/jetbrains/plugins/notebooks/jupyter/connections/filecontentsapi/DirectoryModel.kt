/*
 * Describes a server directory whose children may be listed as nested nodes of any model type.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.time.ZonedDateTime

/**
 * Unknown JSON fields are ignored, each child is resolved through the type property on
 * ContentsApiModel, and content may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DirectoryModel(override val name: String,
                          val content: Collection<ContentsApiModel>?,
                          @JsonProperty("last_modified") @JsonDeserialize(using = DateDeserializer::class) override val lastModified: ZonedDateTime?) : ContentsApiModel
