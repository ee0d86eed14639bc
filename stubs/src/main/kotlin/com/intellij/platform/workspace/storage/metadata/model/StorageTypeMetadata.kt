// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.metadata.model

/** What the workspace model knows of a type of its entities: its name. */
interface StorageTypeMetadata {
  val fqName: String
}
