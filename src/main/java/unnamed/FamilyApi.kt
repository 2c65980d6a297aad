/*
 * Sends four family-account requests: add a child by phone and name, remove a child by phone, and
 * list parents or children. Each method gets the common parameters from buildRequestParams, then
 * sets type_query and its own fields. It sends them to the GENERAL request path through the
 * network client and awaits the reply. FamilyScoresMapper then turns that reply into the matching
 * OperationResult.
 */
package unnamed

import android.net.Uri

class FamilyApi(
    private val client: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider,
) : BaseDataWrapper(requestsSpecificParams) {

    private val mapper = FamilyScoresMapper()

    suspend fun addFamilyChild(phone: String, name: String): OperationResult {
        val params = buildRequestParams(null)
        params.putString("type_query", "set_family_child")
        params.putString("child_phone", DigitExtractor.extractDigits(phone))
        // A non-empty name is URI-encoded before sending, and an empty name is sent as it is.
        params.putString("child_name", if (name.isEmpty()) "" else Uri.encode(name, "UTF-8"))

        val path =  wrapInRequest(RequestType.GENERAL)

        return client.request(path, params).await().runWith { mapper.mapSetChild(it) }
    }

    suspend fun getFamilyParents(): OperationResult {
        val params = buildRequestParams(null)
        params.putString("type_query", "get_family_parents")
        // zlib=1 is set only on the two list queries, not on add or delete.
        params.putInt("zlib", 1)

        val path =  wrapInRequest(RequestType.GENERAL)

        return client.request(path, params).await().runWith { mapper.mapParents(it) }
    }

    suspend fun getFamilyChildren(): OperationResult {
        val params = buildRequestParams(null)
        params.putString("type_query", "get_family_childs")
        params.putInt("zlib", 1)

        val path =  wrapInRequest(RequestType.GENERAL)

        return client.request(path, params).await().runWith { mapper.mapChildren(it) }
    }

    suspend fun removeFamilyChild(phone: String): OperationResult {
        val params = buildRequestParams(null)
        params.putString("type_query", "del_family_child")
        params.putString("child_phone", DigitExtractor.extractDigits(phone))

        val path = wrapInRequest(RequestType.GENERAL)

        return client.request(path, params).await().runWith { mapper.mapDeleteChild(it) }
    }

}
