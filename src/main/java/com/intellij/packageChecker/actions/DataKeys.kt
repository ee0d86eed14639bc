package com.intellij.packageChecker.actions

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.packageChecker.model.Dependency

/** The dependencies selected in the tool window. */
val PKGS_LIST: DataKey<List<Dependency>> = DataKey.create("PackageChecker.PackagesList")
