// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.extractors

import com.intellij.database.Dbms

/** Turns the values of a database's results into text. */
class DbObjectFormatter(val dbms: Dbms) : BaseObjectFormatter()
