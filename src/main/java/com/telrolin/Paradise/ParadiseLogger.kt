/*
 * Sends each message to AdLogger under the fixed "[android]" tag.
 */
package com.telrolin.Paradise

import unnamed.AdLogger

object ParadiseLogger {
    fun log(info:String){
        AdLogger.log("[android]",info)
    }
}
