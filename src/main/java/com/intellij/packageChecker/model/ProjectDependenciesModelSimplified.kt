package com.intellij.packageChecker.model

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.service.isPackageIgnored
import com.intellij.psi.PsiFile
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.security.package_.Package

interface ProjectDependenciesModelSimplified {
    fun refresh()

    /**
     * The project argument is ignored; this always delegates to the no-argument refresh.
     */
    fun refresh(project: Project) = refresh()
    val modules: StateFlow<Set<ModuleModel>?>

    fun declaredDependencies(psiFile: PsiFile): List<PackageDeclaration>
    fun declaredDependencies(module: Module): List<PackageDeclaration>
    /**
     * Collects every module's declared packages, dropping those isPackageIgnored reports for that
     * module's name. Duplicates across modules are kept, and order follows the snapshot's module
     * order.
     */
    fun declaredDependencies(project: ProjectSnapshot): List<Package> = project.modules
        .asSequence()
        .flatMap { module ->
            declaredDependencies(module)
                .filterNot { isPackageIgnored(module.project, it.pkg, module.name) }
        }
        .map { it.pkg }
        .toList()

    fun libraryDependencies(module: Module): List<LibraryDependency>
}
