// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A builder of an entity: it holds its own data until a storage takes it in, then reads and writes the storage's.
 * Once in a storage, it changes only inside modifyEntity.
 */
abstract class ModifiableWorkspaceEntityBase<T : WorkspaceEntity, E : WorkspaceEntityData<T>>(var currentEntityData: E?) :
  WorkspaceEntityBase(currentEntityData), WorkspaceEntity.Builder<T> {
  var diff: MutableEntityStorage? = null
  val changedProperty: MutableSet<String> = LinkedHashSet()
  val modifiable = AtomicBoolean(false)

  abstract fun applyToBuilder(builder: MutableEntityStorage)
  abstract fun getEntityClass(): Class<T>
  abstract fun relabel(dataSource: WorkspaceEntity, parents: Set<WorkspaceEntity>?)
  open fun afterModification() {}

  @Suppress("UNCHECKED_CAST")
  fun getEntityData(forModification: Boolean = false): E = currentEntityData ?: (diff as MutableEntityStorageImpl).entityData(id) as E

  override fun currentData(): WorkspaceEntityData<*> = getEntityData()

  fun existsInBuilder(builder: MutableEntityStorage): Boolean = builder === diff

  fun addToBuilder() = (diff as MutableEntityStorageImpl).add(getEntityData())

  fun checkModificationAllowed() = check(diff == null || modifiable.get()) { "An entity in a storage changes only inside modifyEntity" }

  /** The model keeps no index of file URLs here. */
  fun index(entity: WorkspaceEntity, propertyName: String, value: VirtualFileUrl?) {}

  fun index(entity: WorkspaceEntity, propertyName: String, value: List<VirtualFileUrl>?) {}

  /** Entities with parents or children are not made here. */
  fun processLinkedEntities(builder: MutableEntityStorage) {}

  fun updateChildToParentReferences(parents: Set<WorkspaceEntity>?) {}
}
