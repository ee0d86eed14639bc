package org.jetbrains.plugins.notebooks.core.impl.file

/**
 * URL scheme of the notebook virtual file system.
 */
private const val NOTEBOOK_PROTOCOL = "notebook"

private const val JUPYTER_FILE_TEMPLATE_NAME = "Jupyter Notebook"
