/*
 * Creates one in-memory, non-persistent module per remote Jupyter authority, so that remote
 * notebook files belong to a module with a source root and a local-cache library. The map from
 * authority to module list is the shared state. ensureModuleInitialized adds the authority's list
 * first, then builds the module under a write action and attaches its connection settings. A
 * disposer hook removes each module from its list when it is disposed. A removed server or a
 * change of the local root disposes modules later through invokeLater. The map is a plain HashMap
 * with no locking, so every call must come from the EDT.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote.modules

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.rootManager
import com.intellij.openapi.roots.ModifiableRootModel
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.libraries.LibraryUtil
import com.intellij.openapi.util.Disposer
import com.intellij.util.concurrency.annotations.RequiresEdt
import java.util.HashMap
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterRemoteServersSettingsListener
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemoteLocalRootManager
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile

/**
 * This service is responsible for ephemeral module initialization.
 * It is accessed on EDT.
 */
@Service(Service.Level.PROJECT)
internal class JupyterRemoteEphemeralModuleManager(
  val project: Project
) : Disposable {

  /**
   * Throws with the class name and classloader instead of returning null when the project has no
   * such service.
   */
  companion object {
    @JvmStatic
    fun getInstance(project: Project): JupyterRemoteEphemeralModuleManager =
      project.getService(JupyterRemoteEphemeralModuleManager::class.java)
      ?: error("Cannot find service ${JupyterRemoteEphemeralModuleManager::class.java.name} in $project (classloader=${JupyterRemoteEphemeralModuleManager::class.java.classLoader}")
  }

  // When something is in this collection, it means that the module of the project has been initialized
  // for files from the corresponding authority.
  private val registeredModulesByAuthority: MutableMap<String, MutableList<Module>> = HashMap()
  /**
   * Only authorities present in the old server map and missing from the new one are handled. For
   * example, old {a, b} and new {b} affects only a. The map entry is dropped at once, while each
   * module is disposed later and skipped if its project has been disposed by then.
   */
  private val knownRemoteServerListener = JupyterRemoteServersSettingsListener { oldServers, newServers ->
    val authoritiesToRemove = oldServers.keys - newServers.keys
    for (authority in authoritiesToRemove) {
      registeredModulesByAuthority.remove(authority)?.let { modules ->
        for (module in modules) {
          invokeLater {
            module.project
              .takeIf { !it.isDisposed }
              ?.let { ModuleManager.getInstance(it).disposeModule(module) }
          }
        }
      }
    }
  }

  /**
   * Two triggers are wired here: any local root change disposes every registered module later on
   * the EDT, and the bus connection is bound to this service, so it is released when the service
   * is disposed.
   */
  init {
    JupyterRemoteLocalRootManager.onLocalRootChange { invokeLater { disposeRegisteredModules() } }
    ApplicationManager.getApplication().messageBus.connect(this as Disposable)
      .subscribe(JupyterConnectionParametersSettings.REMOTE_SERVERS_TOPIC, knownRemoteServerListener)
  }

  /**
   * Nothing to release by hand, because the message bus connection was registered against this
   * disposable.
   */
  override fun dispose() {
  }

  /**
   * Gets a boolean value determining whether the module `module` is managed by the current service.
   */
  @RequiresEdt
  fun isModuleRegistered(module: Module): Boolean = registeredModulesByAuthority.values.any { module in it }

  /**
   * Ensures that the dummy module has been initialized for files from [file]'s authority.
   */
  fun ensureModuleInitialized(file: JupyterRemoteVirtualFile) {
    // Fails at once unless the caller holds the write-intent lock.
    ApplicationManager.getApplication().assertWriteIntentLockAcquired()
    val moduleList: MutableList<Module> = mutableListOf()
    val authority = file.remotePath.authority
    // The list is stored before the module exists, so each authority goes through creation at most
    // once until its entry is removed.
    if (registeredModulesByAuthority.putIfAbsent(authority, moduleList) == null) {
      val connectionSettings = JupyterConnectionParametersSettings.getInstance(project)
                                 .getConnectionSettingsForAuthority(authority)
                               ?: error("Bug. Tried to get connection settings for file $file and found nothing.")
      ensureModuleInitialized(project, authority, moduleList, connectionSettings)
      // Check for path consistency along purely mechanical way.
      if (ProjectFileIndex.getInstance(project).getModuleForFile(file) == null) {
        LOG.warn("Module for the ${file} wasn't initialized correctly " +
                 "in the project ${project}. Absence of this message is required for the code insight.")
      }
    }
  }

  /**
   * Ensures that the dummy module has been initialized for files from [authority].
   */
  private fun ensureModuleInitialized(project: Project, authority: String, moduleList: MutableList<Module>, connectionSettings: ConfiguredServerJupyterModuleConnectionSettings) {
    // For example, authority "host:8888" gives "jupyter-remote-host:8888".
    val moduleName = moduleName(authority)
    // If a module with this name already exists, nothing is created and the list stays empty, so
    // that module is not tracked here.
    if (ModuleManager.getInstance(project).findModuleByName(moduleName) == null) {
      LOG.debug("Creating a non-persistent module for authority $authority")
      val associatedNotebookModule = runWriteAction { createModule(project, moduleName, authority) }
      // This hook keeps the list in step with disposals made from any path, including the
      // removed-server listener and disposeRegisteredModules.
      Disposer.register(associatedNotebookModule) {
        // Forget the module once it is disposed.
        moduleList.remove(associatedNotebookModule)
      }
      moduleList.add(associatedNotebookModule)
      JupyterConnectionParametersSettings.getInstance(associatedNotebookModule.project)
        .setConnectionParametersForModule(associatedNotebookModule, connectionSettings)
    }
  }

  private fun createModule(project: Project, moduleName: String, authority: String): Module {
    val module = ModuleManager.getInstance(project).newNonPersistentModule(moduleName, ModuleTypeManager.getInstance().defaultModuleType.id)
    val moduleModifiableModel = module.rootManager.modifiableModel
    initializeNewModule(moduleModifiableModel, authority)
    return module
  }

  private fun initializeNewModule(moduleModifiableModel: ModifiableRootModel, rootName: String) {
    val remoteRoot = "jupyter-remote://${rootName}"

    // Add contents entry.
    moduleModifiableModel.addContentEntry(remoteRoot)
      .addSourceFolder(remoteRoot, /* isTestSource = */ false)
    LOG.debug("Non-persistent module: add contents entry and source folder $remoteRoot")

    // Create a module library with the local cache as its source root.
    val projectLibraryTable = LibraryUtil.createLibrary(moduleModifiableModel.moduleLibraryTable, "LocalCache")
    val libraryModifiableModel = projectLibraryTable.modifiableModel
    val localSourcePath = JupyterRemoteFileSystem.getInstance().remotePathToLocalFilePath(JupyterRemotePath(rootName, "")).toAbsolutePath()
    LOG.debug("Non-persistent module: add library \"LocalCache\" with root file://$localSourcePath type sources")
    libraryModifiableModel.addRoot("file://$localSourcePath", OrderRootType.SOURCES)
    // The library model is committed before the root model, and the module uses the project SDK.
    libraryModifiableModel.commit()
    moduleModifiableModel.inheritSdk()

    // Commit.
    moduleModifiableModel.commit()
  }

  /**
   * Deregisters all registered dummy modules.
   */
  internal fun disposeRegisteredModules() {
    for (moduleList in registeredModulesByAuthority.values) {
      // This iterates over a copy, because disposing a module runs its disposer hook, which
      // removes it from this same list.
      for (module in moduleList.toList()) {
        ModuleManager.getInstance(module.project).disposeModule(module)
      }
    }
    // Clearing the map lets a later ensureModuleInitialized create the modules again.
    registeredModulesByAuthority.clear()
  }
}
