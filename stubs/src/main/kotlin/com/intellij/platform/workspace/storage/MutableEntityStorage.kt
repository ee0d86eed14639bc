// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage

import com.intellij.platform.workspace.storage.impl.MutableEntityStorageImpl

/** A workspace model that can be changed: entities are added from builders, changed through them, removed. */
interface MutableEntityStorage : EntityStorage {
  fun <T : WorkspaceEntity> addEntity(entity: T): T
  fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(clazz: Class<M>, entity: T, modification: M.() -> Unit): T
  fun removeEntity(entity: WorkspaceEntity): Boolean

  companion object {
    @JvmStatic
    fun create(): MutableEntityStorage = MutableEntityStorageImpl()
  }
}
