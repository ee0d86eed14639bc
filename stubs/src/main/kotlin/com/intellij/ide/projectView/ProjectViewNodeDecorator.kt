// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView

/** Changes how the project view shows a node (registered as projectViewNodeDecorator). */
interface ProjectViewNodeDecorator {
  fun decorate(node: ProjectViewNode<*>, data: PresentationData?)
}
