// Stand-in for the host IDE's API: holds only what this project calls.
package training.learn.course

/** Where a module's lessons run. */
enum class LessonType { SCRATCH, SINGLE_EDITOR, PROJECT, USER_PROJECT }
