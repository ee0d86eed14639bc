// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.metadata.impl

import com.intellij.platform.workspace.storage.metadata.model.StorageTypeMetadata

/** The metadata of a plugin's entity types and value classes, by fully qualified name. */
abstract class MetadataStorageBase {
  private val metadata = HashMap<String, StorageTypeMetadata>()

  protected fun addMetadata(typeMetadata: StorageTypeMetadata) {
    metadata[typeMetadata.fqName] = typeMetadata
  }

  fun getMetadataByTypeFqn(fqName: String): StorageTypeMetadata = metadata[fqName] ?: error("No metadata of $fqName")
}
