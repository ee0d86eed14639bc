// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity

/** Keeps the data of its entities by id; an entity read from it wraps its data. */
class MutableEntityStorageImpl : MutableEntityStorage {
  private val data = LinkedHashMap<Long, WorkspaceEntityData<*>>()
  private var nextId = 1L

  internal fun add(entityData: WorkspaceEntityData<*>) {
    entityData.id = nextId++
    data[entityData.id] = entityData
  }

  internal fun entityData(id: Long): WorkspaceEntityData<*> = data[id] ?: error("No entity $id in this storage")

  override fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E> =
    data.values.toList().asSequence().filter { it.getEntityInterface() == entityClass }.map { entityClass.cast(it.createEntity(this)) }

  override fun <T : WorkspaceEntity> addEntity(entity: T): T {
    (entity as ModifiableWorkspaceEntityBase<*, *>).applyToBuilder(this)
    return entity
  }

  @Suppress("UNCHECKED_CAST")
  override fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(clazz: Class<M>, entity: T, modification: M.() -> Unit): T {
    val entityData = entityData((entity as WorkspaceEntityBase).id)
    val builder = entityData.wrapAsModifiable(this) as ModifiableWorkspaceEntityBase<*, *>
    builder.modifiable.set(true)
    try {
      clazz.cast(builder).modification()
    }
    finally {
      builder.modifiable.set(false)
      builder.afterModification()
    }
    return entityData.createEntity(this) as T
  }

  /**
   * Removes only the entry under this entity's id, giving false when none is there; the platform's
   * storage also removes the children that refer to the entity as their parent.
   */
  override fun removeEntity(entity: WorkspaceEntity): Boolean = data.remove((entity as WorkspaceEntityBase).id) != null
}
