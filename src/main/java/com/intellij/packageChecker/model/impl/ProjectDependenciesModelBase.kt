/*
 * Keeps a project's build modules in a state flow keyed by module id and publishes them as a set.
 * Subclasses supply allModules and copyModule. init starts a collector that, whenever the
 * power-save-disabled flow emits true, prunes ignored packages from each module's dependency tree
 * and republishes the map. For a module id seen before, copyModule is given the old module with
 * the new dependencies. refresh(project) also clears the stored state and asks for declared
 * dependencies to be recomputed.
 */
package com.intellij.packageChecker.model.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.model.LibraryDependency
import com.intellij.packageChecker.model.ProjectDependenciesModel
import com.intellij.packageChecker.service.ProjectDependenciesModelState
import com.intellij.packageChecker.service.getPowerSaveModeDisabledFlow
import com.intellij.packageChecker.service.isPackageIgnored
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal val logger = Logger.getInstance(ProjectDependenciesModelBase::class.java)

internal abstract class ProjectDependenciesModelBase<Module: MutableModuleModel>(val coroutineContext: CoroutineContext): ProjectDependenciesModel, Disposable {

    private val _moduleById = MutableStateFlow<Map<String, Module>?>(null)
    protected val coroutineScope = CoroutineScope(coroutineContext)

    // Eager sharing gives modules a value at once; it stays null until the first setModules or
    // addModule call.
    override val modules = _moduleById.map { it?.values?.toSet() }.stateIn(coroutineScope, SharingStarted.Eagerly, _moduleById.value?.values?.toSet())

    protected fun setModules(modules: Iterable<Module>) {
        // Dependencies are rewritten in place on the passed modules. Modules without a platform
        // module or project are not filtered.
        modules.forEach { module ->
            module.platformModule?.project?.let { project ->
                module.dependencies = filterDependencies(module.dependencies) { isPackageIgnored(project, it.pkg, module.parentModuleName) }
            }
        }

        val newModules = modules.associateByTo(HashMap()) { it.id }
        // Ids missing from the new list are dropped from the map.
        _moduleById.update { oldMap ->
            newModules.mapValues { (id, newModule) ->
                copyModule(oldMap.orEmpty().getOrDefault(id, newModule), newModule.dependencies)
            }
        }
    }

    // A dependency matching the rule is dropped only if none of its children are kept.
    private fun filterDependencies(dependencies: Set<Dependency>, filterRule: (Dependency) -> Boolean): Set<Dependency> {
        val newDependencies = mutableSetOf<Dependency>()
        for (dependency in dependencies) {
            val children = filterDependencies(dependency.children, filterRule)
            // For example, an ignored A with a kept child B stays as A{B}, but an ignored A whose
            // only child is also ignored is dropped. Copying keeps the input tree unchanged.
            if (!filterRule(dependency) || children.isNotEmpty()) newDependencies.add(dependency.copy(children = children))
        }
        return newDependencies
    }

    protected abstract fun copyModule(module: Module, newDependencies: Iterable<Dependency>): Module

    protected fun addModule(moduleModel: Module) {
        // Replaces any module with the same id, and its dependencies are not filtered.
        _moduleById.update { oldMap ->
            (oldMap ?: emptyMap()).toMutableMap().apply { put(moduleModel.id, moduleModel) }
        }
    }

    abstract val allModules: Iterable<Module>

    protected fun init() {
        // Each call launches another collector on the shared scope, so repeated refreshes add
        // collectors.
        coroutineScope.launch {
            getPowerSaveModeDisabledFlow(ApplicationManager.getApplication()).collect {
                if (it) setModules(allModules)
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun refresh() {
        init()
    }

    override fun refresh(project: Project) {
        logger.debug("Refresh project: ", project.name)
        refresh()
        coroutineScope.launch {
            // The state is cleared before the recompute signal is sent, so the update does not
            // start from stale state.
            ProjectDependenciesModelState.getInstance(project).clearState()
            ProjectDependenciesModelImpl.getInstance(project).updateDeclaredDependencies.send(Unit)
        }
    }

    override fun libraryDependencies(module: com.intellij.openapi.module.Module): List<LibraryDependency> = emptyList()

    companion object {
        // Returns false for a disposed project. Otherwise returns true if any live module has the
        // build file directly in its guessed module directory.
        fun isModelSupportedByProject(project: Project, buildFileName: String): Boolean {
            if (project.isDisposed) return false
            return ModuleManager.getInstance(project).modules.any { it.isModelSupportedByModule(buildFileName) }
        }

        private fun com.intellij.openapi.module.Module.isModelSupportedByModule(buildFileName: String): Boolean {
            if (isDisposed) return false
            return ProjectUtil.guessModuleDir(this)?.findChild(buildFileName) != null
        }
    }

    override fun dispose() {
        // Cancels the Job in the context passed to the constructor.
        coroutineContext.cancel()
    }
}
