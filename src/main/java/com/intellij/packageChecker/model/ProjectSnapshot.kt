package com.intellij.packageChecker.model

import com.intellij.openapi.module.Module
import org.jetbrains.security.package_.Package

/** The modules of a project at one moment. */
class ProjectSnapshot(val modules: List<Module>)

/** Coordinates for people: name and version, without the namespace. */
fun Package.simplifiedCoordinates(): String = "$name:$version"
