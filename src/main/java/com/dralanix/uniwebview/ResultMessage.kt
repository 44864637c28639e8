/*
 * Holds an identifier, a result code and a data string, and serializes them as one flat JSON
 * object that also serves as its string form.
 */
package com.dralanix.uniwebview

import org.json.JSONObject

class ResultMessage(identifier: String, resultCode: String, data: String) {

    private var identifier: String = ""
    private var resultCode: String = ""
    private var data: String = ""

    init {
        this.identifier = identifier
        this.resultCode = resultCode
        this.data = data
    }

    fun toJson(): String {
        val map = HashMap<String, String>()
        map.put("identifier", this.identifier)
        map.put("resultCode", resultCode)
        map.put("data", data)

        // Keys come from a HashMap, so their order in the output is not fixed.
        return JSONObject(map).toString()
    }

    override fun toString(): String {
        return this.toJson()
    }

}
