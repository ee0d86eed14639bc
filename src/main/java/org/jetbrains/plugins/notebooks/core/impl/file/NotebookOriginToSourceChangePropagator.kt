package org.jetbrains.plugins.notebooks.core.impl.file

/**
 * Marker type used as a logging category.
 */
interface NotebookOriginToSourceChangePropagator
