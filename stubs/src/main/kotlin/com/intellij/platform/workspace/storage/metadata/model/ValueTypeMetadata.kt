// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.metadata.model

/** The type of a property's value. */
sealed class ValueTypeMetadata {
  sealed class SimpleType : ValueTypeMetadata() {
    class CustomType(val typeMetadata: StorageTypeMetadata, val isNullable: Boolean) : SimpleType()
    class PrimitiveType(val type: String, val isNullable: Boolean) : SimpleType()
  }

  /** A generic type, as List<VirtualFileUrl>. */
  class ParameterizedType(val generic: SimpleType.PrimitiveType, val typeParameters: List<ValueTypeMetadata>) : ValueTypeMetadata()
}
