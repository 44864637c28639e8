/*
 * Answers the "ad_nativeLayoutId" key, matched ignoring case, with a native ad layout resource: 5
 * gives the small layout and 6 the full one, while other values and keys go to the BridgeHandler
 * default.
 */
package com.telrolin.Paradise

import com.merge.cat.paradise.R
import unnamed.AdLogger
import unnamed.BridgeHandler

class AdLayoutConfig:BridgeHandler {
    override fun readInt(key: String, intValue: Int, strValue: String?): Int? {
        if(key.equals("ad_nativeLayoutId",true)){
            AdLogger.log("[android]","intValue:${intValue}")
            if(intValue==5){
                return R.layout.native_paradise_ad_layout_small
            }
            if(intValue==6){
                return R.layout.native_paradise_ad_layout
            }
        }
        return super.readInt(key, intValue, strValue)
    }
}
