// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.wm

/** The status bar of a project's window. */
interface StatusBar
