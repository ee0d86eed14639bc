// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.vgo.project

import com.goide.vgo.mod.psi.VgoFile
import com.goide.vgo.mod.psi.VgoModuleSpec
import com.goide.vgo.mod.psi.VgoRequireDirective
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import java.nio.file.Path

/** The Go modules of a project, read from their go.mod files; dependencies are looked up in GOMODCACHE (or ~/go/pkg/mod). */
class VgoModulesRegistry(private val project: Project) {
  fun findVgoModule(module: Module, file: VirtualFile?): VgoModule? {
    file ?: return null
    // Looks only beside the file, unlike the real registry, which finds the enclosing module.
    val goMod = if (file.name == "go.mod") file else file.parent?.findChild("go.mod") ?: return null
    val psi = PsiManager.getInstance(project).findFile(goMod) as? VgoFile ?: return null
    val cache = System.getenv("GOMODCACHE") ?: Path.of(System.getProperty("user.home"), "go", "pkg", "mod").toString()
    val dependencies = psi.children.filterIsInstance<VgoRequireDirective>().flatMap { it.children.filterIsInstance<VgoModuleSpec>() }.map {
      val version = it.moduleVersion?.text
      VgoDependency(it.identifier.text, version, VirtualFile(Path.of(cache, "${it.identifier.text}@$version")).takeIf { dir -> dir.isValid })
    }
    return VgoModule(goMod, dependencies)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): VgoModulesRegistry = project.getService(VgoModulesRegistry::class.java)
  }
}
