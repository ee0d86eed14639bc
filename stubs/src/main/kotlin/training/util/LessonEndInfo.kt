// Stand-in for the host IDE's API: holds only what this project calls.
package training.util

/** How a lesson ended. */
data class LessonEndInfo(val lessonPassed: Boolean, val currentTaskIndex: Int, val currentVisualIndex: Int)
