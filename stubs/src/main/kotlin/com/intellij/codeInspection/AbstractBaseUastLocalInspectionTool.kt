// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

/** An inspection of code in any language of the unified syntax tree. */
abstract class AbstractBaseUastLocalInspectionTool : LocalInspectionTool()
