// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection.ex

import com.intellij.codeInspection.LocalInspectionTool

/** An inspection of a profile, by its short name. */
class InspectionToolWrapper(val shortName: String, val tool: LocalInspectionTool)
