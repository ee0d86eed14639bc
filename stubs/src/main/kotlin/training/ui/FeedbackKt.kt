// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("FeedbackKt")
package training.ui

import training.lang.LangSupport

/** The property that records whether the onboarding feedback was offered for this language. */
fun LangSupport.getFeedbackProposedPropertyName(): String = "ift.${primaryLanguage.lowercase()}.onboarding.feedback.proposed"
