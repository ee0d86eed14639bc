// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.ToggleAction

/** A toggle action that works while indexes are built. */
abstract class DumbAwareToggleAction : ToggleAction(), DumbAware
