/*
 * Merges the modules and dependency lists of every supported dependency model of a project into
 * one view. Unit signals go through a channel, are debounced and turn into a new model list held
 * in projectModels. That happens once at construction and again on each refresh. modules follows
 * that list and recombines its models' module flows through aggregateModules. The dependency
 * queries read the current list and concatenate each model's answers.
 */
package com.intellij.packageChecker.model

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.service.HeadlessSynchronizationService
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.SharingStarted.Companion.Eagerly
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Collects modules from all registered [ProjectDependenciesModel] in a [Project].
 * Produces a global view on modules without relation to a specific build system.
 */
internal class ProjectDependenciesModuleAggregator(
    internal val project: Project,
    parentScope: CoroutineScope
) : ProjectDependenciesModelSimplified {

    /**
     * Uses parentScope's context, Job included, so cancelling the parent also stops the collectors
     * and sends launched here; the name only labels these coroutines.
     */
    private val coroutineScopeAggregator =
        CoroutineScope(parentScope.coroutineContext + CoroutineName(ProjectDependenciesModuleAggregator::class.java.canonicalName))

    /**
     * A rendezvous channel: each send suspends until the eager collection of projectModels
     * receives it, so the signal sent from init waits rather than being lost.
     */
    internal val updateModels = Channel<Unit>()

    init {
        coroutineScopeAggregator.launch {
            updateModels.send(Unit)
        }
    }

    private val synchronizationService
        get() = HeadlessSynchronizationService.getInstance(project)

    /**
     * Read once when projectModels is built, so a later change of headless mode does not alter the
     * debounce; zero passes each signal at once, 1000 ms merges a burst of refreshes into one
     * update.
     */
    private fun getDebounceTimeoutMillis(): Long = when {
        synchronizationService.isHeadlessMode() -> 0
        else -> 1000L
    }

    internal fun getProjectDependenciesModels(): List<ProjectDependenciesModel> =
        ProjectDependenciesModel.supportedModels(project)

    /**
     * Starts from the models supported at construction; mapLatest cancels an unfinished
     * computation for a signal once a newer debounced signal arrives.
     */
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    private val projectModels: StateFlow<List<ProjectDependenciesModel>> = updateModels.receiveAsFlow()
        .debounce(getDebounceTimeoutMillis())
        .mapLatest(ProjectDependenciesModuleAggregatorProjectModelsClosure(this@ProjectDependenciesModuleAggregator))
        .stateIn(coroutineScopeAggregator, Eagerly, getProjectDependenciesModels())

    /**
     * flatMapLatest drops the combine over the previous model list whenever the list changes, so
     * removed models stop contributing modules. Combining no flows never emits, so an empty list
     * gives its aggregate at once.
     */
    override val modules: StateFlow<Set<ModuleModel>?> = projectModels.flatMapLatest { models ->
        if (models.isEmpty()) flowOf(aggregateModules(emptyList())) else combineTransform(
            models.map { it.modules },
            ProjectDependenciesModuleAggregatorModulesLambdaInlinedCombineClosure2x1x3(this@ProjectDependenciesModuleAggregator)
        )
    }.stateIn(
        scope = coroutineScopeAggregator,
        started = Eagerly,
        initialValue = aggregateModules(projectModels.value.map { it.modules.value })
    )

    // In headless mode a provider without modules yet makes the whole result null.
    internal fun aggregateModules(modulesFromProviders: Iterable<Iterable<ModuleModel>?>): Set<ModuleModel>? {
        // Flattens in provider order, e.g. providers {a, b}, null, {b} give {a, b} outside
        // headless mode, toSet dropping the duplicate b, while in headless mode the null returns
        // null at once.
        val result = mutableListOf<ModuleModel>()
        for (modules in modulesFromProviders) {
            when {
                synchronizationService.isHeadlessMode() -> {
                    result += modules ?: return null
                }

                else -> {
                    result += modules ?: emptyList()
                }
            }
        }
        return result.toSet()
    }

    override fun declaredDependencies(psiFile: PsiFile): List<PackageDeclaration> {
        val dependencies = mutableListOf<PackageDeclaration>()
        // Answers are concatenated in model order with duplicates kept; checkCanceled throws when
        // the running progress is cancelled, ending the loop between models.
        projectModels.value.forEach {
            ProgressManager.checkCanceled()
            dependencies += it.declaredDependencies(psiFile)
        }
        return dependencies
    }

    override fun declaredDependencies(module: Module): List<PackageDeclaration> {
        val dependencies = mutableListOf<PackageDeclaration>()
        projectModels.value.forEach {
            ProgressManager.checkCanceled()
            dependencies += it.declaredDependencies(module)
        }
        return dependencies
    }

    /**
     * The rebuild signal is sent asynchronously, while models are refreshed from a freshly queried
     * list rather than projectModels.value, so models supported since the last update are
     * refreshed too.
     */
    override fun refresh() {
        coroutineScopeAggregator.launch {
            updateModels.send(Unit)
        }
        getProjectDependenciesModels().forEach {
            ProgressManager.checkCanceled()
            it.refresh()
        }
    }

    override fun refresh(project: Project) {
        coroutineScopeAggregator.launch {
            updateModels.send(Unit)
        }
        getProjectDependenciesModels().forEach {
            ProgressManager.checkCanceled()
            it.refresh(project)
        }
    }

    override fun libraryDependencies(module: Module): List<LibraryDependency> {
        val dependencies = mutableListOf<LibraryDependency>()
        projectModels.value.forEach {
            ProgressManager.checkCanceled()
            dependencies += it.libraryDependencies(module)
        }
        return dependencies
    }

    companion object {
        internal val logger = Logger.getInstance(ProjectDependenciesModuleAggregator::class.java)
    }
}
