// Stand-in for the host IDE's API: holds only what this project calls.
package training.ui

/** The lesson's highlights of UI: none are drawn here. */
object LearningUiHighlightingManager {
  fun clearHighlights() {}
}
