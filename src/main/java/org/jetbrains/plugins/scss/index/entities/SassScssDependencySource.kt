package org.jetbrains.plugins.scss.index.entities

import com.intellij.platform.workspace.storage.EntitySource

/**
 * Entity source of the Sass/SCSS dependency entities
 */
object SassScssDependencySource : EntitySource
