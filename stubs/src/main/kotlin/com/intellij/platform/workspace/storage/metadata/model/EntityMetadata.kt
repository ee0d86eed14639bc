// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.metadata.model

/** An entity type: its properties, supertypes, and the class of its data. */
class EntityMetadata(
  override val fqName: String,
  val properties: List<OwnPropertyMetadata>,
  val supertypes: List<String>,
  val extProperties: List<OwnPropertyMetadata>,
  val entityDataFqName: String,
  val isAbstract: Boolean,
) : StorageTypeMetadata
