// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame

/** Where a value is shown: in the variables tree or in a tooltip. */
enum class XValuePlace { TREE, TOOLTIP }
