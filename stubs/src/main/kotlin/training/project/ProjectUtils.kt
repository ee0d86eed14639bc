// Stand-in for the host IDE's API: holds only what this project calls.
package training.project

import com.intellij.openapi.application.PathManager
import java.nio.file.Path

/** Where the learning projects live: `learning-projects` in the system folder. */
object ProjectUtils {
  val learningProjectsPath: Path
    get() = Path.of(PathManager.getSystemPath(), "learning-projects")

  @JvmName("learningProjectsPathOf")
  fun getLearningProjectsPath(): Path = learningProjectsPath
}
