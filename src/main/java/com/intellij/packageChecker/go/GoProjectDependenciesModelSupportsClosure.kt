package com.intellij.packageChecker.go

import com.goide.sdk.GoSdkService
import com.goide.vgo.configuration.VgoProjectSettings
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

/**
 * Checks if Go modules integration is enabled in IDE,
 * and there are Go modules to process.
 *
 * @param project Project
 *
 * @return true if integration is enabled and there are Go modules, false otherwise.
 */
internal class GoProjectDependenciesModelSupportsClosure(private val project: Project) : () -> Boolean {
    override fun invoke(): Boolean {
        // Short-circuits on the first Go module found; the integration setting is read only when
        // at least one module qualifies, so a project with no modules returns false.
        return ModuleManager.getInstance(project).modules.any {
            GoSdkService.getInstance(project).isGoModule(it)
        } && VgoProjectSettings.getInstance(project).isIntegrationEnabled
    }
}
