/*
 * Keeps a per-project model of packages by passing module and dependency lookups to a
 * ProjectDependenciesModuleAggregator and merging two streams into allPackages. The first stream
 * holds declared packages and is recomputed whenever a Unit is sent on updateDeclaredDependencies.
 * The second holds imported packages, flattened from the aggregator's module trees. The declared
 * side reuses ProjectDependenciesModelState when it already holds data and scans modules only when
 * that state is empty. Blocking test helpers run the same collection outside the flows.
 */
package com.intellij.packageChecker.model.impl

import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.progress.util.ProgressIndicatorBase
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.fus.PackageCheckerUsageStat
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.model.LibraryDependency
import com.intellij.packageChecker.model.ModuleModel
import com.intellij.packageChecker.model.ProjectDependenciesModelSimplified
import com.intellij.packageChecker.model.ProjectDependenciesModuleAggregator
import com.intellij.packageChecker.service.HeadlessSynchronizationService
import com.intellij.packageChecker.service.PackageService
import com.intellij.packageChecker.service.ProjectDependenciesModelState
import com.intellij.packageChecker.toolwindow.tree.panel.VulnerableDependenciesProblemTab
import com.intellij.psi.PsiFile
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.measureTimedValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import org.jetbrains.annotations.TestOnly
import org.jetbrains.security.package_.Package

@Service(Service.Level.PROJECT)
internal class ProjectDependenciesModelImpl(private val project: Project, scope: CoroutineScope) : ProjectDependenciesModelSimplified {
  private val aggregator = ProjectDependenciesModuleAggregator(project, scope)
  /**
   * Stays null until the aggregator has collected the modules; importedPackagesFlow turns that
   * null into a null imported list.
   */
  override val modules: StateFlow<Set<ModuleModel>?> = aggregator.modules
  override fun declaredDependencies(psiFile: PsiFile): List<PackageDeclaration> {
    return aggregator.declaredDependencies(psiFile)
  }
  override fun declaredDependencies(module: Module): List<PackageDeclaration> {
    return aggregator.declaredDependencies(module)
  }

  override fun libraryDependencies(module: Module): List<LibraryDependency> {
    return aggregator.libraryDependencies(module)
  }

  /**
   * Rendezvous channel, so each send suspends until the declared flow receives it, and that flow
   * only runs once allPackages has a subscriber.
   */
  val updateDeclaredDependencies: Channel<Unit> = Channel()

  init {
    // trigger the initial collection of declared dependencies
    scope.launch { updateDeclaredDependencies.send(Unit) }
  }

  data class ProjectPackages (
    val declared: List<Package>?,
    val imported: List<Package>?
  ) {
    /**
     * Yields declared packages first, then imported ones, without removing packages that appear in
     * both lists.
     */
    val all: Sequence<Package> = sequence {
      declared?.let { yieldAll(it) }
      imported?.let { yieldAll(it) }
    }

    /**
     * Declared starts as the null emitted before the first scan, and imported is null while
     * modules is null, so this is false until both sides have produced real lists.
     */
    val isFullyCollected: Boolean get() = declared != null && imported != null
  }

  /**
   * Combine emits only after both flows have emitted once. SharingStarted.Lazily starts the
   * upstream at the first subscriber and keeps it running in scope, and the replay of 1 hands late
   * subscribers the latest pair.
   */
  val allPackages: SharedFlow<ProjectPackages> =
    combine(
      // emit null first, so that imported packages are published before declared ones are collected
      flow {
        emit(null)
        emitAll(declaredPackagesFlow())
      },
      importedPackagesFlow()
    ) { a, b ->
      ProjectPackages(a, b)
    }.shareIn(scope, SharingStarted.Lazily, 1)

  private val synchronizationService: HeadlessSynchronizationService get() = HeadlessSynchronizationService.getInstance(project)
  /**
   * Read once, when declaredPackagesFlow builds the debounce at allPackages initialisation. With
   * 1000 ms, requests sent within a second of each other collapse into the last one; headless mode
   * passes each one through.
   */
  private val debounceTimeoutMillis get() =
    if (synchronizationService.isHeadlessMode()) 0L
    else 1000L

  @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
  private fun declaredPackagesFlow(): Flow<List<Package>> = updateDeclaredDependencies
    .receiveAsFlow()
    .debounce(debounceTimeoutMillis)
    .mapLatest {
      val state = ProjectDependenciesModelState.getInstance(project)
      // A non-empty saved state is not rescanned: only the problem tab is refilled and the stored
      // packages are emitted, so later requests repeat this path while the state stays non-empty.
      if (state.isEmpty) {
        state.updateState(scanProject())
      }
      else {
        VulnerableDependenciesProblemTab.fillTabWithElements(project)
      }
      state.state.packages
    }
    .catch { cause ->
      if (cause != null && cause !is ProcessCanceledException && cause !is CancellationException) {
        logger.error("Got exception during updating dependencies: ", cause, project.name)
        throw cause
      }
    }

  @OptIn(ExperimentalCoroutinesApi::class)
  private fun importedPackagesFlow(): Flow<List<Package>?> = modules
    .mapLatest { modules ->
      importedPackagesOf(modules)
    }

  @OptIn(ExperimentalTime::class)
  private suspend fun scanProject(): List<Package> {
    // Waits for smart mode and runs inside a read action; if a write action interrupts, the block
    // can run again, repeating the usage log and the tab fill.
    return smartReadAction(project) {
      ProgressManager.checkCanceled()
      logger.debug("Start collecting declared dependencies for ", project.name)

      val (packages, collectingTime) = measureTimedValue {
        PackageService.getInstance(project).scanAllModules()
      }

      // Records the package count and the scan time in milliseconds.
      PackageCheckerUsageStat.collectDeclaredDependencies.log(project, packages.size, collectingTime.toLong(DurationUnit.MILLISECONDS))

      if (packages.isNotEmpty()) {
        VulnerableDependenciesProblemTab.fillTabWithElements(project)
      }
      return@smartReadAction packages
    }
  }

  @TestOnly
  fun getDeclaredDependenciesBlocking(): List<Package> {
    logger.info("Start collecting declared dependencies for ${project.name}")
    var declaredDependencies: List<Package> = listOf()
    // Runs under a fresh ProgressIndicatorBase so runBlockingCancellable has an indicator to
    // observe; the result leaves the lambda through the captured var.
    ProgressManager.getInstance().runProcess(
      {
        declaredDependencies = runBlockingCancellable {
          collectDeclaredDependencies()
        }
      },
      ProgressIndicatorBase()
    )
    logger.info("Finish collecting declared dependencies for ${project.name}, found ${declaredDependencies.size} packages")
    return declaredDependencies
  }

  @TestOnly
  fun getImportedDependenciesBlocking(): List<Package> {
    logger.info("Start collecting imported dependencies for ${project.name}")
    var importedDependencies: List<Package> = listOf()
    ProgressManager.getInstance().runProcess(
      {
        importedDependencies = runBlockingCancellable {
          collectImportedDependencies()
        }
      },
      ProgressIndicatorBase()
    )
    logger.info("Finish collecting imported dependencies for ${project.name}, found ${importedDependencies.size} packages")
    return importedDependencies
  }

  internal suspend fun collectDeclaredDependencies(): List<Package> =
    smartReadAction(project) { PackageService.getInstance(project).scanAllModules() }

  /**
   * Suspends until the aggregator publishes a non-null module set, then computes the imported
   * packages from it.
   */
  internal suspend fun collectImportedDependencies(): List<Package> = importedPackagesOf(modules.filterNotNull().first()).orEmpty()

  /** Every package in the modules' dependency trees; null while the modules are not collected yet. */
  private fun importedPackagesOf(modules: Set<ModuleModel>?): List<Package>? {
    // Depth-first: a dependency A whose child B has child C yields A, B, C.
    fun packagesOf(dependency: Dependency): Sequence<Package> = sequenceOf(dependency.pkg) + dependency.children.asSequence().flatMap(::packagesOf)
    // Distinct drops packages reached through several modules or paths, keeping the first
    // occurrence.
    return modules?.flatMap { module -> module.dependencies.flatMap { packagesOf(it) } }?.distinct()
  }

  override fun refresh() {
    aggregator.refresh()
  }

  override fun refresh(project: Project) {
    aggregator.refresh(project)
  }

  companion object {
    /**
     * Returns the project-level service instance.
     */
    fun getInstance(project: Project): ProjectDependenciesModelImpl = project.service()
  }
}
