// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.inspections

import com.intellij.codeInspection.LocalInspectionTool

abstract class PyInspection : LocalInspectionTool()
