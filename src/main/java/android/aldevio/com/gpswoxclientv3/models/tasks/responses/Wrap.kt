package android.aldevio.com.gpswoxclientv3.models.tasks.responses

import com.google.gson.Gson

/**
 * The fields of a request object as the field (or query) map that the server takes: names as
 * Gson writes them, values as text, and null fields left out.
 */
fun wrap(obj: Any): Map<String, Any> =
    Gson().toJsonTree(obj).asJsonObject.entrySet()
        .filter { !it.value.isJsonNull }
        .associate { it.key to if (it.value.isJsonPrimitive) it.value.asString else it.value.toString() }
