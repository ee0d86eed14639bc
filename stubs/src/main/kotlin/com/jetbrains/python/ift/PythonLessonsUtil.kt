// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.ift

import com.intellij.openapi.project.Project
import training.lang.LangSupport
import training.util.LessonEndInfo

/** Helpers of the Python lessons. */
object PythonLessonsUtil {
  /** Keeps what the feedback form of an onboarding lesson sends; no form is shown or sent here. */
  @JvmStatic
  fun prepareFeedbackDataForOnboardingLesson(project: Project, configPropertyName: String, feedbackReportTitle: String, feedbackReportId: String,
                                             langSupport: LangSupport, lessonEndInfo: LessonEndInfo, usedInterpreterAtStart: String) {
    println("Feedback data \"$feedbackReportTitle\" ($feedbackReportId): interpreter at start $usedInterpreterAtStart, passed ${lessonEndInfo.lessonPassed}")
  }
}
