// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript.buildTools.npm

import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonProperty
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

object PackageJsonUtil {
  const val FILE_NAME = "package.json"

  private val DEPENDENCY_SECTIONS = listOf("dependencies", "devDependencies", "peerDependencies", "optionalDependencies")

  @JvmStatic
  fun isPackageJsonFile(file: PsiFile): Boolean = file is JsonFile && file.name == FILE_NAME

  @JvmStatic
  fun asPackageJsonFile(file: PsiFile): JsonFile? = file.takeIf(::isPackageJsonFile) as JsonFile?

  @JvmStatic
  fun findChildPackageJsonFile(dir: VirtualFile): VirtualFile? = dir.findChild(FILE_NAME)?.takeIf { !it.isDirectory }

  /** The entries of all dependency sections. */
  @JvmStatic
  fun getAllDependencies(file: JsonFile): List<JsonProperty> {
    val root = file.topLevelValue as? JsonObject ?: return emptyList()
    return DEPENDENCY_SECTIONS.flatMap { (root.findProperty(it)?.value as? JsonObject)?.propertyList.orEmpty() }
  }
}
