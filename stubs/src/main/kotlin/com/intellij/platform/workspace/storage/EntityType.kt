// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage

/** The companion of an entity interface: makes its builders. */
abstract class EntityType<T : WorkspaceEntity, B : WorkspaceEntity.Builder<T>> {
  /** A new builder: the class Builder in the entity's Impl class, which stands beside the entity interface. */
  @Suppress("UNCHECKED_CAST")
  protected fun builder(): B {
    val entity = javaClass.enclosingClass
    return Class.forName(entity.name + "Impl\$Builder", true, entity.classLoader).getDeclaredConstructor().newInstance() as B
  }
}
