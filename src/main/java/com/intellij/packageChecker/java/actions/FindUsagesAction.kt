/*
 * Finds where the code of selected modules uses chosen library packages. actionPerformed groups
 * the selected dependencies by the module in each one's data context. For each module it keeps the
 * libraries whose package matches one of that module's dependencies. A background task then builds
 * and analyzes one ForwardDependenciesBuilder per module and library pair. On success it passes
 * the builders to the view service, or shows an error notification if there are none.
 */
package com.intellij.packageChecker.java.actions

import com.intellij.analysis.AnalysisScope
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.impl.scopes.LibraryScope
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderEnumerator
import com.intellij.openapi.roots.libraries.Library
import com.intellij.packageChecker.PackageCheckerBundle
import com.intellij.packageChecker.RegistryKeys
import com.intellij.packageChecker.actions.PKGS_LIST
import com.intellij.packageChecker.java.createPackage
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.toolwindow.controller.PackageCheckerViewService
import com.intellij.packageDependencies.ForwardDependenciesBuilder

class FindUsagesAction : AnAction() {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val packages = e.getData(PKGS_LIST) ?: return

        // Dependencies with no module in their data context are dropped, so the map has one key
        // per module. For example, three dependencies from two modules give two keys.
        val dependencyBuilders =
            packages
                .mapNotNull { dependency -> dependency.dataContext.getData(PlatformCoreDataKeys.MODULE)?.let { it to dependency } }
                .groupBy(
                    keySelector = { it.first },
                    valueTransform = { it.second }
                )
                .mapValues {
                    // Checking for cancellation once per module lets a cancelled action stop
                    // between modules.
                    ProgressManager.checkCanceled()

                    val result = mutableListOf<Library>()
                    // A set is used so each library lookup is a single membership test, and
                    // repeated packages count once.
                    val dependencies = it.value.map { dependency -> dependency.pkg }.toSet()
                    val enumerator = OrderEnumerator.orderEntries(it.key)
                    // Returning true keeps the enumeration going, so every library of the module
                    // is compared, not just the first match.
                    enumerator.forEachLibrary { library ->
                        if (dependencies.contains(library.createPackage())) {
                            result.add(library)
                        }
                        true
                    }
                    result
                }

        runFindTask(project, dependencyBuilders)
    }

    private fun runFindTask(
        project: Project,
        dependencyBuilders: Map<Module, List<Library>>
    ) {
        object : Task.Backgroundable(
            project,
            PackageCheckerBundle.message("action.PCFindUsagesAction.text")
        ) {

            /**
             * This is assigned in run and read in onSuccess, which runs only after run finishes
             * without an exception.
             */
            private lateinit var forwardDependenciesBuilders: List<ForwardDependenciesBuilder>

            override fun run(indicator: ProgressIndicator) {
                indicator.isIndeterminate = false
                indicator.text2 = PackageCheckerBundle.message("action.PCFindUsagesAction.indicator.collecting.text")

                forwardDependenciesBuilders = dependencyBuilders.flatMap { (module, libraries) ->
                    libraries.map {
                        ForwardDependenciesBuilder(
                            project,
                            AnalysisScope(module),
                            LibraryScope(project, it)
                        )
                    }
                }

                indicator.text2 = PackageCheckerBundle.message("action.PCFindUsagesAction.indicator.looking.text")
                forwardDependenciesBuilders.forEachIndexed { index, element ->
                    indicator.fraction = index.toDouble() / forwardDependenciesBuilders.size
                    element.analyze()
                }
            }

            override fun onSuccess() {
                // The list is empty when no selected package matched a library of its module, or
                // when no dependency carried a module.
                if (forwardDependenciesBuilders.isEmpty()) {
                    PackageCheckerViewService.getInstance(project)
                        .showErrorNotification(PackageCheckerBundle.message("action.PCFindUsagesAction.error.usages.notfound.text"))
                    return
                }
                PackageCheckerViewService.getInstance(project).showUsages(forwardDependenciesBuilders)
            }
        }.queue()
    }

    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
    override fun update(e: AnActionEvent) {
        with(e.presentation) {
            val data = e.getData(PKGS_LIST)
            // The action is shown only with an open project, the registry flag on and at least one
            // selected package.
            isEnabledAndVisible = e.project != null && RegistryKeys.findUsagesFeature && data != null && data.isNotEmpty()
        }
    }
}
