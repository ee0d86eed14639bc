// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage

/** An entity of the workspace model: what a project is made of, and where each entity comes from. */
interface WorkspaceEntity {
  val entitySource: EntitySource

  /** An entity being made or changed. */
  interface Builder<T : WorkspaceEntity> : WorkspaceEntity {
    override var entitySource: EntitySource
  }
}
