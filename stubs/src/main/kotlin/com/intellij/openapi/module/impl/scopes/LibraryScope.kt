// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.module.impl.scopes

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library

/** The classes of one library. */
class LibraryScope(val project: Project, val library: Library)
