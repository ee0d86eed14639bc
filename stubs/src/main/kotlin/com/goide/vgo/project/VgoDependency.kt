// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.vgo.project

import com.intellij.openapi.vfs.VirtualFile

/** A module that a Go module requires; [root] is its folder in the module cache, when downloaded. */
class VgoDependency(val importPath: String, val version: String?, val root: VirtualFile?)
