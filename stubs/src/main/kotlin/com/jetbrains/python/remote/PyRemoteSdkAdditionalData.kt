// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.remote

/** What an interpreter of the older remote kinds (SSH, Docker) keeps: none is here. */
interface PyRemoteSdkAdditionalData
