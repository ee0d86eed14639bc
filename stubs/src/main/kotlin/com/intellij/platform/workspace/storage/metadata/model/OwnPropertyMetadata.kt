// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.metadata.model

/** A property of an entity or a value class. */
class OwnPropertyMetadata(
  val name: String,
  val valueType: ValueTypeMetadata,
  val withDefault: Boolean,
  val isOpen: Boolean,
  val isComputable: Boolean,
  val isKey: Boolean,
)
