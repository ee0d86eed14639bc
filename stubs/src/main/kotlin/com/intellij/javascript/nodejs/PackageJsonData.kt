// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.javascript.nodejs

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.intellij.openapi.vfs.VirtualFile

/** What a package.json says: name, version and dependency entries; empty for an empty or broken file. */
class PackageJsonData private constructor(node: JsonNode?) {
  class PackageJsonDependencyEntry(val name: String, val versionRange: String)

  val name: String? = node?.get("name")?.asText()
  val version: String? = node?.get("version")?.asText()
  val allDependencyEntries: Map<String, PackageJsonDependencyEntry> =
    listOf("dependencies", "devDependencies", "peerDependencies", "optionalDependencies").flatMap { section ->
      node?.get(section)?.properties().orEmpty().map { (name, value) -> PackageJsonDependencyEntry(name, value.asText()) }
    }.associateBy { it.name }

  companion object {
    /**
     * Parses the file anew on every call, with no cache.
     */
    @JvmStatic
    fun getOrCreate(file: VirtualFile?): PackageJsonData =
      PackageJsonData(runCatching { ObjectMapper().readTree(file!!.contentsToByteArray()) }.getOrNull()?.takeIf { it.isObject })
  }
}
