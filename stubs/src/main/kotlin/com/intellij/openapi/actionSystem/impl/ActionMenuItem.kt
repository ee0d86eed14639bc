// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.impl

import javax.swing.JMenuItem

/** The menu item of an action. */
class ActionMenuItem : JMenuItem()
