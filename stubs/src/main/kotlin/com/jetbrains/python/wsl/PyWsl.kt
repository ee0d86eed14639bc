// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.wsl

import com.intellij.openapi.projectRoots.Sdk

/** Whether the interpreter runs in WSL; this stand-in host has no WSL. */
val Sdk.isWsl: Boolean get() = false
