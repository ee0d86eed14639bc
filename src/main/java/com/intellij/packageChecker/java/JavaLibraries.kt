/*
 * Turns Java libraries and build-file dependencies into Maven packages. It also reads the
 * vulnerable paths of Maven packages as "file.function" names.
 */
package com.intellij.packageChecker.java

import com.fasterxml.jackson.core.type.TypeReference
import com.intellij.externalSystem.DeclaredDependency
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderEnumerator
import com.intellij.openapi.roots.libraries.Library
import com.intellij.packageChecker.api.PackageDeclaration
import com.intellij.packageChecker.model.LibraryDependency
import com.intellij.packageChecker.model.PreProcessedVulnerablePath
import org.jetbrains.security.package_.Package
import org.jetbrains.security.package_.PackageType
import org.jetbrains.security.problems.vulnerabilities.VulnerablePaths

/** The Maven package of a library named "group:artifact:version" (after a "Maven: " or "Gradle: " prefix); null for other names. */
fun createPackage(library: Library): Package? {
  // Example: "Maven: org.foo:bar:1.0" gives ["org.foo", "bar", "1.0"]. A name without ": " is
  // split as a whole, and a null name gives null.
  val parts = library.name?.substringAfter(": ")?.split(':') ?: return null
  // Rejects names such as "g:a", "g:a:jar:1.0" or "g::1.0".
  if (parts.size != 3 || parts.any { it.isBlank() }) return null
  return Package(PackageType.maven, parts[0], parts[1], parts[2])
}

/**
 * The extension and the top-level function would both compile to createPackage(Library); this
 * gives the extension a different JVM name.
 */
@JvmName("createPackageOf")
fun Library.createPackage(): Package? = createPackage(this)

/** The package declared by a build-file dependency with Maven coordinates. */
internal fun toPackageDeclaration(dependency: DeclaredDependency): PackageDeclaration? {
  // A dependency is usable only if group, artifact, version and element are all present; otherwise
  // the result is null.
  val coordinates = dependency.coordinates
  val group = coordinates.groupId ?: return null
  val artifact = coordinates.artifactId ?: return null
  val version = coordinates.version ?: return null
  val psi = dependency.psiElement ?: return null
  // No range is given, so the declaration covers the whole element.
  return PackageDeclaration(Package(PackageType.maven, group, artifact, version), psi)
}

/** A library of a module: its vulnerable paths are "class name" files and method names. */
internal class JavaLibraryDependency(private val library: Library) : LibraryDependency {
  override fun getVulnerableElementQualifiedNames(project: Project, path: PreProcessedVulnerablePath): Set<String> {
    // Non-Maven paths and blank JSON give nothing, without parsing.
    if (path.packageManager != PackageType.maven || path.pathsHolders.isBlank()) return emptySet()
    // Unknown JSON properties are ignored; malformed JSON makes Jackson throw.
    val paths = LibraryDependency.om.readValue(path.pathsHolders, object : TypeReference<List<VulnerablePaths>>() {})
    // A missing vPath counts as empty. For example, file "Foo" and function "bar" give "Foo.bar";
    // duplicates are dropped and first-seen order is kept.
    return paths.flatMap { it.vPath.orEmpty() }.mapTo(LinkedHashSet()) { "${it.fileName}.${it.functionName}" }
  }

  override fun createPackage(): Package? = createPackage(library)
}

/**
 * Every library among the module's order entries, in that order.
 */
internal fun javaLibraryDependencies(module: Module): List<LibraryDependency> {
  val result = mutableListOf<LibraryDependency>()
  OrderEnumerator.orderEntries(module).forEachLibrary { library ->
    result.add(JavaLibraryDependency(library))
    // Returning true continues the enumeration.
    true
  }
  return result
}
