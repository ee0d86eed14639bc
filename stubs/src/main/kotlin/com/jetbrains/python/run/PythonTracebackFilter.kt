// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.run

import com.intellij.execution.filters.Filter
import com.intellij.openapi.project.Project

/** Links the file lines of Python tracebacks (none here). */
class PythonTracebackFilter(val project: Project) : Filter
