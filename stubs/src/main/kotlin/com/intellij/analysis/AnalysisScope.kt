// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.analysis

import com.intellij.openapi.module.Module

/** The sources of a module, to analyze. */
class AnalysisScope(val module: Module)
