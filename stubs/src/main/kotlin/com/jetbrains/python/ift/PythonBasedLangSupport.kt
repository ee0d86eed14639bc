// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.ift

import training.lang.LangSupport

/** The lesson support of languages whose learning projects run Python. */
abstract class PythonBasedLangSupport : LangSupport
