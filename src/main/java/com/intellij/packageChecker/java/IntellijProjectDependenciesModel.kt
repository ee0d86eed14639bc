/*
 * Keeps one synthetic module model whose dependencies are the project-level libraries, and
 * publishes it as a one-element set of modules. Library additions, removals and renames, and
 * explicit refresh calls, each send a signal into a channel. A coroutine debounces those signals
 * by 100 ms and rebuilds the dependency list from the library table. The new list replaces the
 * module's dependencies through a compare-and-set loop, and the modules flow maps the current
 * module to a set.
 */
package com.intellij.packageChecker.java

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.roots.libraries.LibraryTable
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar
import com.intellij.packageChecker.PackagesInterner
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.model.LibraryDependency
import com.intellij.packageChecker.model.ModuleModel
import com.intellij.packageChecker.model.ProjectDependenciesModel
import com.intellij.packageChecker.model.impl.MutableModuleModel
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * All libraries from [project] are the dependencies for all packages in it.
 */
class IntellijProjectDependenciesModel(private val project: Project) : ProjectDependenciesModel, CoroutineScope, LibraryTable.Listener {
  /**
   * The supervisor job keeps a failure in one launched coroutine from cancelling the collector or
   * later refresh sends.
   */
  override val coroutineContext: CoroutineContext = SupervisorJob() + CoroutineName(javaClass.name)

  private val projectModule = MutableStateFlow<MutableModuleModel?>(null)

  /**
   * A default channel has no buffer, so each send suspends until the collector takes it, which is
   * why refresh sends from its own coroutine.
   */
  private val librariesChannelFlow = Channel<Unit>()

  /**
   * Null until the first rebuild finishes; eager sharing keeps the value current even with no
   * subscribers.
   */
  override val modules: StateFlow<Set<ModuleModel>?> = projectModule
    .map { if (it == null) null else setOf( it) }
    .stateIn(this, SharingStarted.Eagerly, projectModule.value?.let { setOf(it) })

  init {
    // Registering on the project library table makes the three after-library callbacks below fire.
    LibraryTablesRegistrar.getInstance().getLibraryTable(project).addListener(this)
    launch {
      librariesChannelFlow.receiveAsFlow()
        .debounce(100)
        .collect {
          updateDependencies()
        }
    }
    // Queues the first build, so the modules flow leaves null without waiting for a library event.
    refresh()
  }

  override fun refresh() {
    launch {
      librariesChannelFlow.send(Unit)
    }
  }

  @Suppress("UnstableApiUsage")
  internal fun updateDependencies() {
    val interner = PackagesInterner.getInstance(project)
    val libraries = LibraryTablesRegistrar.getInstance().getLibraryTable(project).libraries
    val packages = libraries.asSequence().mapNotNull {
      // Libraries that yield no package are dropped, and interning lets equal packages share one
      // instance.
      val createdPackage = createPackage(it) ?: return@mapNotNull null
      // The lambda answers data-key queries lazily, only when a caller asks.
      Dependency(interner.intern(createdPackage), emptySet()) {  key ->
        when {
          CommonDataKeys.NAVIGATABLE.`is`(key) -> ProjectLibraryNavigatable(it, project)
          // The first module that uses the library, whose code Find Usages searches.
          PlatformCoreDataKeys.MODULE.`is`(key) ->
            ModuleManager.getInstance(project).modules.firstOrNull { module -> libraryDependencies(module).any { lib -> lib.createPackage() == createdPackage } }
          else -> null
        }
      }
    }.toList()

    // If another thread changes the model between the read and the compare-and-set, the set fails
    // and the loop rebuilds from the newer value; the first run starts from the default model.
    do {
      val prevValue = projectModule.value
      val nextValue = (prevValue ?: defaultModuleModel()).withDependencies(packages)
    } while (!projectModule.compareAndSet(prevValue, nextValue))
  }

  private fun defaultModuleModel(): MutableModuleModel {
    return MutableModuleModel("All libs from ${project.name}", null, null, emptySet(), project)
  }

  override fun supports(project: Project) = true
  /**
   * File-level dependency declarations are not read, so both declaredDependencies overloads return
   * an empty list.
   */
  override fun supports(psiFile: PsiFile) = false
  override fun supports(module: Module): Boolean = true

  override fun declaredDependencies(psiFile: PsiFile): List<PackageDeclaration> = emptyList()
  override fun declaredDependencies(module: Module): List<PackageDeclaration> = emptyList()

  override fun afterLibraryAdded(newLibrary: Library) {
    refresh()
  }

  override fun afterLibraryRemoved(library: Library) {
    refresh()
  }

  override fun afterLibraryRenamed(library: Library, oldName: String?) {
    refresh()
  }

  /**
   * The same lookup finds the module returned for the MODULE key above.
   */
  override fun libraryDependencies(module: Module): List<LibraryDependency> = javaLibraryDependencies(module)
}
