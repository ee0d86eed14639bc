// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.impl

import javax.swing.JMenu

/** The menu of an action group. */
class ActionMenu : JMenu()
