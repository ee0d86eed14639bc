// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.vgo.project

import com.intellij.openapi.vfs.VirtualFile

/** A Go module: its go.mod and the modules it requires. */
class VgoModule(val goModFile: VirtualFile, val dependencies: List<VgoDependency>)
