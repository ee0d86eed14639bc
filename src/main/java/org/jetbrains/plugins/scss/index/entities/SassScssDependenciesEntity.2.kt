package org.jetbrains.plugins.scss.index.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import org.jetbrains.annotations.ApiStatus.Internal

/**
 * Holds the Sass/SCSS global functions file and the built-in module files
 */
@Internal
interface SassScssDependenciesEntity : WorkspaceEntity {
    val globalFunctionsFile: VirtualFileUrl
    val builtInModuleFiles: List<VirtualFileUrl>

    /**
     * Mutable view of the entity, used before it is added to a storage and inside modifyEntity.
     */
    interface Builder: SassScssDependenciesEntity, WorkspaceEntity.Builder<SassScssDependenciesEntity> {
        override var entitySource: EntitySource
        override var globalFunctionsFile: VirtualFileUrl
        override var builtInModuleFiles: MutableList<VirtualFileUrl>
    }
}

/**
 * Typed shortcut that passes the Builder class, so the lambda can set these fields directly.
 */
fun MutableEntityStorage.modifyEntity(
    entity: SassScssDependenciesEntity,
    modification: SassScssDependenciesEntity.Builder.() -> Unit,
): SassScssDependenciesEntity {
    return modifyEntity(SassScssDependenciesEntity.Builder::class.java, entity, modification)
}
