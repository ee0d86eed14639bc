// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.impl.containers

/** A list in entity data that tells its owner, through the update action, when it is changed in place. */
class MutableWorkspaceList<E>(items: Collection<E>) : java.util.AbstractList<E>() {
  private val list = ArrayList(items)
  private var updateAction: ((List<E>) -> Unit)? = null

  fun setModificationUpdateAction(action: (List<E>) -> Unit) {
    updateAction = action
  }

  fun cleanModificationUpdateAction() {
    updateAction = null
  }

  override val size: Int get() = list.size
  override fun get(index: Int): E = list[index]
  override fun set(index: Int, element: E): E = list.set(index, element).also { updateAction?.invoke(this) }
  override fun add(index: Int, element: E) = list.add(index, element).also { updateAction?.invoke(this) }
  override fun removeAt(index: Int): E = list.removeAt(index).also { updateAction?.invoke(this) }
}

fun <E> List<E>.toMutableWorkspaceList(): MutableWorkspaceList<E> = MutableWorkspaceList(this)
