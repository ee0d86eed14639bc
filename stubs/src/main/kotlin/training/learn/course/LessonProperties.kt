// Stand-in for the host IDE's API: holds only what this project calls.
package training.learn.course

/** Start conditions of a lesson. */
class LessonProperties(val canStartInDumbMode: Boolean = false, val openFileAtStart: Boolean = true)
