// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.refactoring

import com.intellij.openapi.project.Project

interface NamesValidator {
  fun isIdentifier(name: String, project: Project?): Boolean
}
