/*
 * Holds a download's URL, a changeable file name and an event flag.
 */
package com.dralanix.uniwebview

data class DownloadTask(val url: String, var fileName: String, val shouldSendEvent: Boolean)
