/*
 * Fully qualified Python type names that JupyterInlineValueCustomizer compares with a value's
 * qualified type.
 */
@file:JvmName("JupyterInlineValueVisitorKt")

package org.jetbrains.plugins.notebooks.jupyter.variables.inline

const val PANDAS_DATA_FRAME_CLASS_FQN = "pandas.core.frame.DataFrame"

const val PANDAS_SERIES_CLASS_FQN = "pandas.core.series.Series"

const val NUMPY_TABLE_CLASS_FQN = "numpy.ndarray"

const val PYTHON_LIST_CLASS_FQN = "builtins.list"
