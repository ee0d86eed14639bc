/*
 * Declares an empty marker interface that carries no members or behavior.
 */
package org.jetbrains.plugins.notebooks.core.impl.file

interface NotebookSourceToOriginChangePropagator
