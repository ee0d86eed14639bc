// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.vgo

import com.goide.vgo.project.VgoModule
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.goide.vgo.mod.psi.VgoFile
import com.goide.vgo.mod.psi.VgoModuleSpec
import com.goide.vgo.mod.psi.VgoRequireDirective

object VgoUtil {
  /** Requires "path@version" in the module's go.mod: changes the version of a required path, as `go get` would. */
  @JvmStatic
  fun addDependencyToGoMod(dependency: String, project: Project, module: VgoModule) {
    val path = dependency.substringBefore('@')
    val version = dependency.substringAfter('@')
    val file = PsiManager.getInstance(project).findFile(module.goModFile) as? VgoFile ?: return
    // A path not yet required is left unadded here, unlike go get.
    val spec = file.children.filterIsInstance<VgoRequireDirective>().flatMap { it.children.filterIsInstance<VgoModuleSpec>() }
      .firstOrNull { it.identifier.text == path } ?: return
    spec.moduleVersion?.let { file.replaceText(it.textRange, version) }
  }
}
