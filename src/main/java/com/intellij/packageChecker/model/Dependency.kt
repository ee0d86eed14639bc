package com.intellij.packageChecker.model

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import org.jetbrains.security.package_.Package

/** A package in a module's dependency tree; [dataProvider] answers the tree's data requests for it. */
data class Dependency(val pkg: Package, val children: Set<Dependency>, private val dataProvider: DataProvider = DataProvider { null }) {
  // A new context on each read that passes every key to dataProvider. The default provider answers
  // null for every key.
  val dataContext: DataContext get() = DataContext { dataProvider.getData(it) }
}
