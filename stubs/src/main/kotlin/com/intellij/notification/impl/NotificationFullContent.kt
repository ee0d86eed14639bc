// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification.impl

/** Marks a notification shown in full, not cut. */
interface NotificationFullContent
