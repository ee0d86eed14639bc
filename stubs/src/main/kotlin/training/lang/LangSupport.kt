// Stand-in for the host IDE's API: holds only what this project calls.
package training.lang

import com.intellij.openapi.project.Project
import training.project.ReadMeCreator
import java.io.File
import java.nio.file.Path

/** What lessons of a language need: where their learning files come from and where they go. */
interface LangSupport {
  val primaryLanguage: String
  val defaultProductName: String?
  val contentRootDirectoryName: String
  val projectResourcePath: String
  val scratchFileName: String
  val useUserProjects: Boolean get() = false
  val readMeCreator: ReadMeCreator? get() = null

  fun getLearningProjectPath(contentRoot: Path): Path
  fun getContentRootPath(projectPath: Path): Path
  fun applyToProjectAfterConfigure(): (Project) -> Unit

  /** Copies the learning files (the resources under [projectResourcePath]) into [destination]. */
  fun copyLearningProjectFiles(destination: File): Boolean {
    val url = javaClass.classLoader.getResource(projectResourcePath) ?: return false
    File(url.toURI()).copyRecursively(destination, overwrite = true)
    return true
  }
}
