/*
 * Passes a copy of a_2().a to j.a and returns the resulting JSON object, swapping its "md" entry
 * for the output of c.b.a whenever that output is non-null.
 */
package com.ironsource.environment.e

import com.ironsource.environment.j
import org.json.JSONException
import org.json.JSONObject

class b {
    private val a
            = ArrayList(a_2().a)
    private val b_3:
            j = j()

    @Throws(JSONException::class)
    fun a():
            JSONObject {

        val globalDataJsonObject =
            j.a(a)

        val metaData =
            globalDataJsonObject.optJSONObject("md")

        val filterMetaData =
            com.ironsource.environment.c.b.a(metaData)

        // When the filter returns null, the original "md" value is left as it was.
        if (filterMetaData != null) {
            globalDataJsonObject.put("md",filterMetaData)
        }

        return globalDataJsonObject
    }
}
