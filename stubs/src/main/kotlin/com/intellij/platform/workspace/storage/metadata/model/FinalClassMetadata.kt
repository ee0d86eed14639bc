// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.metadata.model

/** A class that entities hold as a value. */
sealed class FinalClassMetadata : StorageTypeMetadata {
  /** A Kotlin object, with its properties and supertypes. */
  class ObjectMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>, val supertypes: List<String>) :
    FinalClassMetadata()

  /** A class that the model knows by name. */
  class KnownClass(override val fqName: String) : FinalClassMetadata()
}
