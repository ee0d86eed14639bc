package org.jetbrains.plugins.notebooks.ui.editor.actions

/** Marks the actions of the notebook editor: where they and another action share a shortcut, theirs comes first. */
interface JupyterEditorAction
