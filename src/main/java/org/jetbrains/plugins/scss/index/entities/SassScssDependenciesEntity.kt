/*
 * Declares the workspace entity for the Sass/SCSS dependency files, together with its mutable
 * Builder and a factory that fills a new builder with the required values. Changes to a stored
 * entity go through the modifyEntity extension, which hands the storage this entity's Builder to
 * mutate.
 */
package org.jetbrains.plugins.scss.index.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.impl.containers.toMutableWorkspaceList
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import org.jetbrains.annotations.ApiStatus.Internal
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Holds the Sass/SCSS global functions file and the built-in module files
 *
 * An entity with no parents, holding one global functions file and a list of built-in module
 * files.
 */
@Internal
interface SassScssDependenciesEntity : WorkspaceEntity {
    val globalFunctionsFile: VirtualFileUrl
    val builtInModuleFiles: List<VirtualFileUrl>

    //region generated code
    //@formatter:off
    @GeneratedCodeApiVersion(2)
    interface Builder : SassScssDependenciesEntity, WorkspaceEntity.Builder<SassScssDependenciesEntity> {
        override var entitySource: EntitySource
        override var globalFunctionsFile: VirtualFileUrl
        override var builtInModuleFiles: MutableList<VirtualFileUrl>
    }

    companion object : EntityType<SassScssDependenciesEntity, Builder>() {
        /**
         * Sets the three required values on a fresh builder, then runs the optional init, so init
         * can read or override them; the filled builder itself is returned as the entity.
         */
        @JvmOverloads
        @JvmStatic
        @JvmName("create")
        operator fun invoke(
            globalFunctionsFile: VirtualFileUrl,
            builtInModuleFiles: List<VirtualFileUrl>,
            entitySource: EntitySource,
            init: (Builder.() -> Unit)? = null,
        ): SassScssDependenciesEntity {
            val builder = builder()
            builder.globalFunctionsFile = globalFunctionsFile
            // Converted to a workspace list because the Builder property is a MutableList.
            builder.builtInModuleFiles = builtInModuleFiles.toMutableWorkspaceList()
            builder.entitySource = entitySource
            init?.invoke(builder)
            return builder
        }
    }
    //@formatter:on
    //endregion
}

fun MutableEntityStorage.modifyEntity(
    entity: SassScssDependenciesEntity,
    modification: SassScssDependenciesEntity.Builder.() -> Unit,
): SassScssDependenciesEntity {
    // Passing the Builder class lets the storage's generic modifyEntity call the lambda with this
    // entity's own Builder and return the updated entity.
    return modifyEntity(SassScssDependenciesEntity.Builder::class.java, entity, modification)
}
