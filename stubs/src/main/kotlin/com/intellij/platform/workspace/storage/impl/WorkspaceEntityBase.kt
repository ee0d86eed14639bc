// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity

/** An entity over its data in a snapshot. It prints the properties that its metadata names (an object by its name). */
abstract class WorkspaceEntityBase(private val initialData: WorkspaceEntityData<*>?) : WorkspaceEntity {
  lateinit var snapshot: EntityStorage
  var id = 0L

  abstract fun connectionIdList(): List<ConnectionId>

  internal open fun currentData(): WorkspaceEntityData<*>? = initialData

  override fun toString(): String {
    val metadata = currentData()?.getMetadata() ?: return super.toString()
    return metadata.fqName.substringAfterLast('.') + metadata.properties.joinToString(", ", "(", ")") { property ->
      val value = javaClass.getMethod("get" + property.name.replaceFirstChar(Char::uppercase)).invoke(this)
      property.name + "=" + if (value != null && value.javaClass.kotlin.objectInstance === value) value.javaClass.simpleName else value
    }
  }
}
