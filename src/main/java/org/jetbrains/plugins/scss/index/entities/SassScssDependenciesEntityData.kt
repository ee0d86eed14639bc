/*
 * Holds the stored field values behind a SassScssDependenciesEntity and turns them into entities
 * for a snapshot or into builders bound to a mutable storage. Equality and hashing come in two
 * forms, with and without the entity source; serialize and deserialize are empty.
 */
package org.jetbrains.plugins.scss.index.entities

import com.intellij.platform.workspace.storage.EntityInformation
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityData
import com.intellij.platform.workspace.storage.impl.containers.toMutableWorkspaceList
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

class SassScssDependenciesEntityData : WorkspaceEntityData<SassScssDependenciesEntity>() {
  /**
   * Reading either lateinit field before it is set throws, and the check methods below let callers
   * avoid that.
   */
  lateinit var globalFunctionsFile: VirtualFileUrl
  lateinit var builtInModuleFiles: MutableList<VirtualFileUrl>

  internal fun isGlobalFunctionsFileInitialized(): Boolean = ::globalFunctionsFile.isInitialized
  internal fun isBuiltInModuleFilesInitialized(): Boolean = ::builtInModuleFiles.isInitialized

  /**
   * The builder starts with no data, uses the storage as both diff and snapshot, and gets its id
   * from this data.
   */
  override fun wrapAsModifiable(diff: MutableEntityStorage): WorkspaceEntity.Builder<SassScssDependenciesEntity> {
    val modifiable = SassScssDependenciesEntityImpl.Builder(null)
    modifiable.diff = diff
    modifiable.snapshot = diff
    modifiable.id = createEntityId()
    return modifiable
  }

  override fun createEntity(snapshot: EntityStorage): SassScssDependenciesEntity {
    // getCached may return an entity already built for this snapshot; otherwise the block builds
    // one that wraps this data.
    return getCached(snapshot) {
      val entity = SassScssDependenciesEntityImpl(this)
      entity.snapshot = snapshot
      entity.id = createEntityId()
      entity
    }
  }

  override fun getMetadata(): EntityMetadata {
    // The lookup uses the exact type name string, so it must match the entry registered in
    // MetadataStorageImpl.
    return MetadataStorageImpl.getMetadataByTypeFqn("org.jetbrains.plugins.scss.index.entities.SassScssDependenciesEntity") as EntityMetadata
  }

  override fun clone(): SassScssDependenciesEntityData {
    // super.clone copies fields shallowly, so the list is rebuilt to keep the clone from sharing
    // this instance's list.
    val clonedEntity = super.clone()
    clonedEntity as SassScssDependenciesEntityData
    clonedEntity.builtInModuleFiles = clonedEntity.builtInModuleFiles.toMutableWorkspaceList()
    return clonedEntity
  }

  override fun getEntityInterface(): Class<out WorkspaceEntity> {
    return SassScssDependenciesEntity::class.java
  }

  override fun serialize(ser: EntityInformation.Serializer) {
  }

  override fun deserialize(de: EntityInformation.Deserializer) {
  }

  /**
   * The entity has no required parents, so parents is ignored and the factory rebuilds the entity
   * from the current fields.
   */
  override fun createDetachedEntity(parents: List<WorkspaceEntity>): WorkspaceEntity = SassScssDependenciesEntity(
    globalFunctionsFile = globalFunctionsFile,
    builtInModuleFiles = builtInModuleFiles,
    entitySource = entitySource,
  ) {
  }

  override fun getRequiredParents(): List<Class<out WorkspaceEntity>> {
    val res = mutableListOf<Class<out WorkspaceEntity>>()
    return res
  }

  override fun equals(other: Any?): Boolean {
    if (other == null) return false
    if (this::class != other::class) return false

    other as SassScssDependenciesEntityData

    if (this.entitySource != other.entitySource) return false
    if (this.globalFunctionsFile != other.globalFunctionsFile) return false
    if (this.builtInModuleFiles != other.builtInModuleFiles) return false
    return true
  }

  override fun equalsIgnoringEntitySource(other: Any?): Boolean {
    if (other == null) return false
    if (this::class != other::class) return false

    other as SassScssDependenciesEntityData

    if (this.globalFunctionsFile != other.globalFunctionsFile) return false
    if (this.builtInModuleFiles != other.builtInModuleFiles) return false
    return true
  }

  override fun hashCode(): Int {
    // With source hash s, file hash g and list hash b, the result is (s*31 + g)*31 + b, with Int
    // overflow wrapping.
    var result = entitySource.hashCode()
    result = 31 * result + globalFunctionsFile.hashCode()
    result = 31 * result + builtInModuleFiles.hashCode()
    return result
  }

  override fun hashCodeIgnoringEntitySource(): Int {
    // The class hash takes the place of the source hash, so two entries with equal files hash
    // alike whatever their sources, which matches equalsIgnoringEntitySource.
    var result = javaClass.hashCode()
    result = 31 * result + globalFunctionsFile.hashCode()
    result = 31 * result + builtInModuleFiles.hashCode()
    return result
  }
}
