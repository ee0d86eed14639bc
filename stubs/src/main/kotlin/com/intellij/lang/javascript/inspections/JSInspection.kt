// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.javascript.inspections

import com.intellij.codeInspection.LocalInspectionTool

/** An inspection of JavaScript code. */
abstract class JSInspection : LocalInspectionTool()
