package com.intellij.packageChecker

import com.intellij.icons.AllIcons
import org.jetbrains.security.problems.vulnerabilities.Severity
import javax.swing.Icon

/** The tree icon of a directly vulnerable package: error from a score of 7, warning below. */
fun severityTreeIcon(severity: Severity): Icon =
  if (severity.score >= 7f) AllIcons.General.Error else AllIcons.General.Warning

/** The tree icon of a package that is vulnerable only through its dependencies. */
fun transitiveSeverityTreeIcon(severity: Severity): Icon =
  if (severity.score >= 7f) AllIcons.General.ErrorDialog else AllIcons.General.WarningDialog
