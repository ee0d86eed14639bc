package com.intellij.jupyter.python.ift.lesson.essensial

import com.jetbrains.python.packaging.PyPackageManager

const val JUPYTER_ONBOARDING_ID = "jupyter.onboarding"
const val JUPYTER_ONBOARDING_DEMO_DIRECTORY_NAME = "dataspell_demo"

// An unknown package list is not treated as a missing package
internal fun PyPackageManager.noPackage(packageName: String): Boolean {
  // A null package list gives false, so callers never see a package as missing when the list is
  // unknown.
  return packages?.none { it.name == packageName } ?: false
}
