/*
 * Groups the non-directory models that getLeafFileNode returns for notebooks and regular files.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

sealed interface LeafContentsApiModel : ContentsApiModel
