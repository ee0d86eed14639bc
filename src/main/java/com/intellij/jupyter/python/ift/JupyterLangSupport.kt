/*
 * Adapts the Python-based learning support for Jupyter. Content lives under the "ds" root with
 * resources from learnProjects/ds. User projects are enabled, and the learning project sits in a
 * DsLearningProject subfolder of the content root.
 */
package com.intellij.jupyter.python.ift

import com.intellij.openapi.project.Project
import com.jetbrains.python.ift.PythonBasedLangSupport
import training.project.ReadMeCreator
import java.nio.file.Path

class JupyterLangSupport : PythonBasedLangSupport() {
  override val contentRootDirectoryName: String = "ds"

  override val projectResourcePath: String = "learnProjects/ds"

  override val useUserProjects: Boolean
    get() = true

  override fun getLearningProjectPath(contentRoot: Path): Path = contentRoot.resolve("DsLearningProject")
  /**
   * Inverts getLearningProjectPath: the content root is the project directory's parent.
   */
  override fun getContentRootPath(projectPath: Path): Path = projectPath.parent
  /**
   * Returns a no-op, so nothing extra is applied after project configuration.
   */
  override fun applyToProjectAfterConfigure(): (Project) -> Unit = {}

  override val primaryLanguage: String = "Jupyter"
  override val defaultProductName: String = "DataSpell"
  override val scratchFileName: String = "Learning.py"
  override val readMeCreator: ReadMeCreator = ReadMeCreator()
}
