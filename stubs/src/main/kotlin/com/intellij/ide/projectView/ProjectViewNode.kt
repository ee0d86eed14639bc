// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** A node of the project view, over a file of a project. */
open class ProjectViewNode<T>(val project: Project?, val value: T, open val virtualFile: VirtualFile?)
