/*
 * Registers, when the object is first used, the storage metadata for the Sass dependency entity
 * source and for the dependencies entity, so the workspace storage can describe their properties
 * and supertypes. Entries are found later by fully qualified type name, so each string here must
 * match the real class name.
 */
package org.jetbrains.plugins.scss.index.entities

import com.intellij.platform.workspace.storage.metadata.impl.MetadataStorageBase
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.metadata.model.FinalClassMetadata
import com.intellij.platform.workspace.storage.metadata.model.OwnPropertyMetadata
import com.intellij.platform.workspace.storage.metadata.model.ValueTypeMetadata

object MetadataStorageImpl : MetadataStorageBase() {
  /**
   * Both entries are added in this one init block, before any lookup can reach the object.
   */
  init {
    // The source is described as an object type with one VirtualFileUrl property, virtualFileUrl,
    // and EntitySource as its only supertype.
    addMetadata(
      FinalClassMetadata.ObjectMetadata(
        "org.jetbrains.plugins.scss.index.entities.SassScssDependencySource",
        listOf(
          OwnPropertyMetadata(
            "virtualFileUrl",
            ValueTypeMetadata.SimpleType.CustomType(
              FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
              true
            ),
            false,
            false,
            false,
            false
          )
        ),
        listOf("com.intellij.platform.workspace.storage.EntitySource")
      )
    )
    // The entity lists three properties, with builtInModuleFiles as a List of VirtualFileUrl. It
    // names WorkspaceEntity as its supertype and points to SassScssDependenciesEntityData, whose
    // getMetadata reads this entry back by the entity's type name.
    addMetadata(
      EntityMetadata(
        "org.jetbrains.plugins.scss.index.entities.SassScssDependenciesEntity",
        listOf(
          OwnPropertyMetadata(
            "entitySource",
            ValueTypeMetadata.SimpleType.CustomType(
              FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.EntitySource"),
              false
            ),
            false,
            false,
            false,
            false
          ), OwnPropertyMetadata(
            "globalFunctionsFile",
            ValueTypeMetadata.SimpleType.CustomType(
              FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
              false
            ),
            false,
            false,
            false,
            false
          ),
          OwnPropertyMetadata(
            "builtInModuleFiles",
            ValueTypeMetadata.ParameterizedType(
              ValueTypeMetadata.SimpleType.PrimitiveType(
                "List",
                false
              ),
              listOf(
                ValueTypeMetadata.SimpleType.CustomType(
                  FinalClassMetadata.KnownClass("com.intellij.platform.workspace.storage.url.VirtualFileUrl"),
                  false
                )
              )
            ),
            false,
            false,
            false,
            false
          )
        ),
        listOf("com.intellij.platform.workspace.storage.WorkspaceEntity"),
        emptyList(),
        "org.jetbrains.plugins.scss.index.entities.SassScssDependenciesEntityData",
        false
      )
    )
  }
}
