// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.EntityInformation
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata

/** The fields of an entity as a storage keeps them; the entity and its builders wrap it. */
abstract class WorkspaceEntityData<E : WorkspaceEntity> : Cloneable {
  lateinit var entitySource: EntitySource
  /** Set when a storage takes the data in. */
  internal var id = 0L
  private val cache = java.util.WeakHashMap<EntityStorage, E>()

  fun isEntitySourceInitialized(): Boolean = ::entitySource.isInitialized

  /**
   * A plain id here; the IDE's packs the entity's class with its index.
   */
  fun createEntityId(): Long = id

  /** The entity for this data in the snapshot: made once a snapshot. */
  protected fun getCached(snapshot: EntityStorage, init: () -> E): E = synchronized(cache) { cache.getOrPut(snapshot, init) }

  abstract fun wrapAsModifiable(diff: MutableEntityStorage): WorkspaceEntity.Builder<E>
  abstract fun createEntity(snapshot: EntityStorage): E
  abstract fun getMetadata(): EntityMetadata
  abstract fun getEntityInterface(): Class<out WorkspaceEntity>
  abstract fun serialize(ser: EntityInformation.Serializer)
  abstract fun deserialize(de: EntityInformation.Deserializer)
  abstract fun createDetachedEntity(parents: List<WorkspaceEntity>): WorkspaceEntity
  abstract fun getRequiredParents(): List<Class<out WorkspaceEntity>>
  abstract fun equalsIgnoringEntitySource(other: Any?): Boolean
  abstract fun hashCodeIgnoringEntitySource(): Int

  @Suppress("UNCHECKED_CAST")
  public override fun clone(): WorkspaceEntityData<E> = super.clone() as WorkspaceEntityData<E>
}
