package com.intellij.packageChecker.model

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.intellij.openapi.project.Project
import org.jetbrains.security.package_.Package
import org.jetbrains.security.package_.PackageType

/** A library that code calls into; maps the database's vulnerable paths to qualified names in it. */
interface LibraryDependency {
  fun getVulnerableElementQualifiedNames(project: Project, path: PreProcessedVulnerablePath): Set<String>
  fun createPackage(): Package?

  companion object {
    // Unknown JSON fields are ignored, so fields the database adds later don't break parsing.
    val om: ObjectMapper = ObjectMapper().registerKotlinModule().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  }
}

/** The vulnerable paths of a package: [pathsHolders] is a JSON list of VulnerablePaths. */
data class PreProcessedVulnerablePath(val packageManager: PackageType, val pathsHolders: String)
