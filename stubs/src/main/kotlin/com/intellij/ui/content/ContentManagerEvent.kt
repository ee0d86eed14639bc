// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

/** A tab of a tool window that was added or removed. */
class ContentManagerEvent(val source: ContentManager, val content: Content)
