// Stand-in for the host IDE's API: holds only what this project calls.
package training.statistic

/** From where a lesson was started. */
enum class LessonStartingWay { NEXT_BUTTON, PREV_BUTTON, RESTART_BUTTON, RESTORE_LINK, ONBOARDING_PROMOTER, LEARN_TAB, TIP_AND_TRICK_PROMOTER, NO_SDK_RESTART }
