/*
 * Helpers that turn Go dependencies into lowercase go-type Package values, read require entries
 * from go.mod files, and decide whether Go module checks apply. Each enablement check runs inside
 * ifClassesLoaded, so missing Go plugin classes yield false and a logged warning instead of an
 * error.
 */
package com.intellij.packageChecker.go

import com.goide.sdk.GoSdkService
import com.goide.util.GoUtil
import com.goide.vgo.configuration.VgoProjectSettings
import com.goide.vgo.mod.psi.VgoFile
import com.goide.vgo.mod.psi.VgoModuleSpec
import com.goide.vgo.mod.psi.VgoRequireDirective
import com.goide.vgo.project.VgoDependency
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import java.util.Locale
import org.jetbrains.security.package_.Package
import org.jetbrains.security.package_.PackageType

private val LOG = Logger.getInstance("#org.jetbrains.security.extension.go")

/**
 * A dependency without a version yields null. The import path is lowercased with the root locale,
 * so "Example.com/X" becomes "example.com/x".
 */
fun VgoDependency.toPackage(): Package? {
    val productVersion = version ?: return null
    return Package(PackageType.go, null, importPath.lowercase(Locale.ROOT), productVersion)
}

fun VgoModuleSpec.toPackage(): Package? {
    val productVersion = moduleVersion ?: return null
    return Package(PackageType.go, null, identifier.text.lowercase(Locale.ROOT), productVersion.text)
}

/**
 * Only module specs that are direct children of require directives, which are themselves direct
 * children of the file, are collected.
 */
fun getDependencies(modFile: PsiFile): List<VgoModuleSpec> {
    return PsiTreeUtil.getChildrenOfTypeAsList(modFile, VgoRequireDirective::class.java).flatMap {
        PsiTreeUtil.getChildrenOfTypeAsList(it, VgoModuleSpec::class.java)
    }
}

/**
 * Returns null when the dependency has no root directory or the root has no go.mod child.
 */
fun getModuleRoot(project: Project, dependency: VgoDependency): PsiFile? {
    return PsiManager.getInstance(project).findFile(dependency.root?.findChild("go.mod") ?: return null)
}

/**
 * True only for a VgoFile named exactly go.mod whose module passes isEnabled(Module); a file with
 * no module gives false.
 */
fun isEnabled(file: PsiFile): Boolean {
    return ifClassesLoaded { file is VgoFile && file.name == "go.mod" && (GoUtil.module(file)?.let { isEnabled(it) } ?: false) }
}

fun isEnabled(module: Module): Boolean {
    return ifClassesLoaded { GoSdkService.getInstance(module.project).isGoModule(module) && VgoProjectSettings.getInstance(module.project).isIntegrationEnabled }
}

/**
 * Only the two class-loading failures are caught and turned into false; any other exception from
 * condition propagates.
 */
fun ifClassesLoaded(condition: () -> Boolean): Boolean {
    return try {
        condition()
    } catch (t: NoClassDefFoundError) {
        t.report()
        false
    } catch (t: ClassNotFoundException) {
        t.report()
        false
    }
}

private fun Throwable.report() {
    LOG.warn("Unable to load classes, probably due to dynamically loaded Go plugin, please restart IDE: ${message}", this)
}
