// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

/** A fix that a problem offers. */
interface LocalQuickFix
