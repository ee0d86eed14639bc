package org.jetbrains.plugins.scss.index.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.GeneratedCodeImplVersion
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.impl.ConnectionId
import com.intellij.platform.workspace.storage.impl.ModifiableWorkspaceEntityBase
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityBase
import com.intellij.platform.workspace.storage.impl.containers.MutableWorkspaceList
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

@GeneratedCodeApiVersion(2)
@GeneratedCodeImplVersion(3)
internal open class SassScssDependenciesEntityImpl(private val dataSource: SassScssDependenciesEntityData) : SassScssDependenciesEntity, WorkspaceEntityBase(dataSource) {

    private companion object {
        internal val connections = listOf<ConnectionId>(
        )
    }

    override val globalFunctionsFile: VirtualFileUrl
        get() = dataSource.globalFunctionsFile

    override val builtInModuleFiles: List<VirtualFileUrl>
        get() = dataSource.builtInModuleFiles

    override val entitySource: EntitySource
        get() = dataSource.entitySource

    override fun connectionIdList(): List<ConnectionId> {
        return connections
    }

    class Builder(result: SassScssDependenciesEntityData?) : ModifiableWorkspaceEntityBase<SassScssDependenciesEntity, SassScssDependenciesEntityData>(
        result), SassScssDependenciesEntity.Builder {
        constructor() : this(SassScssDependenciesEntityData())

        /**
         * Attaches this builder's entity to a storage. If the builder is already bound to a
         * storage, it only rebinds when the entity exists in the given one; otherwise it fails.
         * For a fresh builder, it adds the data, takes the new id and indexes the URL fields. It
         * then links related entities and checks that every required field was set.
         */
        override fun applyToBuilder(builder: MutableEntityStorage) {
            // A non-null diff means the builder was applied before, so adding it again would
            // duplicate the entity.
            if (this.diff != null) {
                if (existsInBuilder(builder)) {
                    this.diff = builder
                    return
                }
                else {
                    error("Entity SassScssDependenciesEntity is already created in a different builder")
                }
            }
            this.diff = builder
            this.snapshot = builder
            addToBuilder()
            // The id only exists once addToBuilder has placed the data in the storage, so this
            // must follow that call.
            this.id = getEntityData().createEntityId()
            // The builder owns the entity data from now on
            this.currentEntityData = null
            // Both URL fields are registered by name with the storage index. This happens after
            // the data handoff, so the getters read the data now held by the storage.
            index(this, "globalFunctionsFile", this.globalFunctionsFile)
            index(this, "builtInModuleFiles", this.builtInModuleFiles)
            // Process linked entities
            processLinkedEntities(builder)
            // Validation runs last, so all three required fields are checked on the data as
            // stored.
            checkInitialization()
        }

        /**
         * All three fields must be set before the entity is complete; an unset one raises an error
         * naming that field.
         */
        private fun checkInitialization() {
            val _diff = diff
            if (!getEntityData().isEntitySourceInitialized()) {
                error("Field WorkspaceEntity#entitySource should be initialized")
            }
            if (!getEntityData().isGlobalFunctionsFileInitialized()) {
                error("Field SassScssDependenciesEntity#globalFunctionsFile should be initialized")
            }
            if (!getEntityData().isBuiltInModuleFilesInitialized()) {
                error("Field SassScssDependenciesEntity#builtInModuleFiles should be initialized")
            }
        }

        override fun connectionIdList(): List<ConnectionId> {
            return connections
        }

        /**
         * Drops the change hook from the list so that edits made after this point no longer mark
         * the property as changed or reindex it.
         */
        override fun afterModification() {
            val collection_builtInModuleFiles = getEntityData().builtInModuleFiles
            if (collection_builtInModuleFiles is MutableWorkspaceList<*>) {
                collection_builtInModuleFiles.cleanModificationUpdateAction()
            }
        }

        // Relabeling code, move information from dataSource to this builder
        override fun relabel(dataSource: WorkspaceEntity, parents: Set<WorkspaceEntity>?) {
            // Copies only the fields that differ from the given entity, so unchanged fields are
            // not marked as changed.
            dataSource as SassScssDependenciesEntity
            if (this.entitySource != dataSource.entitySource) this.entitySource = dataSource.entitySource
            if (this.globalFunctionsFile != dataSource.globalFunctionsFile) this.globalFunctionsFile = dataSource.globalFunctionsFile
            // The list is copied so this builder never shares a mutable list with the source
            // entity.
            if (this.builtInModuleFiles != dataSource.builtInModuleFiles) this.builtInModuleFiles = dataSource.builtInModuleFiles.toMutableList()
            updateChildToParentReferences(parents)
        }


        override var entitySource: EntitySource
            get() = getEntityData().entitySource
            set(value) {
                // Every setter first checks that modification is allowed, then writes through
                // getEntityData(true) and records the property name in changedProperty.
                checkModificationAllowed()
                getEntityData(true).entitySource = value
                changedProperty.add("entitySource")

            }

        override var globalFunctionsFile: VirtualFileUrl
            get() = getEntityData().globalFunctionsFile
            set(value) {
                checkModificationAllowed()
                getEntityData(true).globalFunctionsFile = value
                changedProperty.add("globalFunctionsFile")
                // Reindexing happens only when the builder is attached to a storage; a detached
                // builder is indexed later in applyToBuilder.
                val _diff = diff
                if (_diff != null) index(this, "globalFunctionsFile", value)
            }

        /**
         * Runs whenever the tracked list changes. It reindexes the URLs when the builder is
         * attached and marks the property as changed.
         */
        private val builtInModuleFilesUpdater: (value: List<VirtualFileUrl>) -> Unit = { value -> 
            
            val _diff = diff
            if (_diff != null) index(this, "builtInModuleFiles", value)
            changedProperty.add("builtInModuleFiles")
        }
        override var builtInModuleFiles: MutableList<VirtualFileUrl>
            get() {
                val collection_builtInModuleFiles = getEntityData().builtInModuleFiles
                // A plain immutable list has no hook to set, so it is returned untouched.
                if (collection_builtInModuleFiles !is MutableWorkspaceList) return collection_builtInModuleFiles
                // When attached, the hook is active only while modification is allowed; otherwise
                // it is cleared so edits are not recorded.
                if (diff != null) {
                    if (modifiable.get()) {
                        collection_builtInModuleFiles.setModificationUpdateAction(builtInModuleFilesUpdater)
                    }
                    else {
                        collection_builtInModuleFiles.cleanModificationUpdateAction()
                    }
                }
                else {
                    // A detached builder always tracks list edits so they are marked as changed.
                    collection_builtInModuleFiles.setModificationUpdateAction(builtInModuleFilesUpdater)
                }
                return collection_builtInModuleFiles
            }
            set(value) {
                checkModificationAllowed()
                getEntityData(true).builtInModuleFiles = value
                // Replacing the whole list goes through the same updater as in-place edits, so
                // both are indexed and marked alike.
                builtInModuleFilesUpdater.invoke(value)
            }

        override fun getEntityClass(): Class<SassScssDependenciesEntity> = SassScssDependenciesEntity::class.java
    }
}
