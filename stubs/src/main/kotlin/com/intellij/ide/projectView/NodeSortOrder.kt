// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView

/** The group a node sorts in. */
enum class NodeSortOrder { FOLDER, UNSPECIFIED }
