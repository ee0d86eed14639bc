// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions.searcheverywhere

import javax.swing.JPanel

/** The Search Everywhere popup's panel. */
class SearchEverywhereUI : JPanel()
