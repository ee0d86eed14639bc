/*
 * Unchecked exception whose message gives the reason a Jupyter SQL task failed.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

class JupyterSqlExecutionTaskException(reason: String) : RuntimeException(reason)
