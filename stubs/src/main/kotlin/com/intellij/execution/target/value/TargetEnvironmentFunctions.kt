// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target.value

import com.intellij.execution.target.TargetEnvironment
import java.nio.file.Path
import java.util.function.Function

/** The path on the target of a local path: on this machine, the path itself. */
fun getTargetEnvironmentValueForLocalPath(localPath: Path): Function<TargetEnvironment, String> = Function { localPath.toString() }

/** A value that is the same on every target. */
fun constant(value: String): Function<TargetEnvironment, String> = Function { value }

/** A path on the target, as its text. */
fun targetPath(path: Path): Function<TargetEnvironment, String> = Function { path.toString() }
