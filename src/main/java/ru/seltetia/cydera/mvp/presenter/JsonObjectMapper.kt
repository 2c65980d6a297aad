/*
 * Serves as the request parser, returning whatever JsonUtils.wrap builds from each response
 * object.
 */
package ru.seltetia.cydera.mvp.presenter

import org.json.JSONObject
import unnamed.JsonUtils

object JsonObjectMapper: Function1<JSONObject, Any> {
    override fun invoke(json: JSONObject): Any {
        return JsonUtils.wrap(json, "obj", json, "obj", json)
    }
}
