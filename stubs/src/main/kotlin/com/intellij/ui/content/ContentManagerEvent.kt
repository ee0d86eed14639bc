// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

/** A tab added or removed, at its index. */
class ContentManagerEvent(val source: ContentManager, val content: Content, val index: Int)
