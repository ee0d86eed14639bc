/*
 * Common shape of Contents API nodes, which Jackson deserializes into the matching concrete model.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.time.ZonedDateTime

/**
 * Jackson picks the subclass from the JSON "type" property: "directory", "file" or "notebook".
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(
  JsonSubTypes.Type(value = DirectoryModel::class, name = "directory"),
  JsonSubTypes.Type(value = FileModel::class, name = "file"),
  JsonSubTypes.Type(value = NotebookModel::class, name = "notebook")
)
sealed interface ContentsApiModel {
  val name: String
  /**
   * Nullable, so a node without a modification time still deserializes.
   */
  val lastModified: ZonedDateTime?
}
