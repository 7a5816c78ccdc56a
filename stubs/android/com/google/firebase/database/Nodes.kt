// Part of the Firebase Realtime Database stand-in (not the real library): the in-memory node tree.
// A node is a sorted Map<String, node> (never empty), a String, Long, Double or Boolean leaf, or
// null for "no data". Nodes are never changed in place; a write copies the maps along its path.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.TreeMap

/** Integer keys first in numeric order, then the other keys in string order. */
internal val keyOrder: Comparator<String> = Comparator { a, b ->
    val ia = a.toIntOrNull()?.takeIf { it.toString() == a }
    val ib = b.toIntOrNull()?.takeIf { it.toString() == b }
    when {
        ia != null && ib != null -> ia.compareTo(ib)
        ia != null -> -1
        ib != null -> 1
        else -> a.compareTo(b)
    }
}

private val gson = Gson()

/**
 * Other objects are written by Gson from their fields, private ones included, where Firebase's
 * mapper reads public fields and getters.
 */
internal fun toNode(value: Any?): Any? = when (value) {
    null -> null
    is String, is Boolean -> value
    is Long, is Int, is Short, is Byte -> (value as Number).toLong()
    is Double, is Float -> number((value as Number).toDouble())
    is Map<*, *> -> mapNode(value.entries.map { it.key.toString() to it.value })
    is List<*> -> mapNode(value.mapIndexed { i, v -> i.toString() to v })
    is Array<*> -> mapNode(value.mapIndexed { i, v -> i.toString() to v })
    is JsonElement -> jsonNode(value)
    else -> jsonNode(gson.toJsonTree(value))
}

private fun mapNode(entries: List<Pair<String, Any?>>): Any? {
    val map = TreeMap<String, Any>(keyOrder)
    for ((k, v) in entries) toNode(v)?.let { map[k] = it }
    return map.ifEmpty { null }
}

private fun jsonNode(json: JsonElement): Any? = when {
    json.isJsonObject -> mapNode(json.asJsonObject.entrySet().map { it.key to it.value })
    json.isJsonArray -> mapNode(json.asJsonArray.mapIndexed { i, v -> i.toString() to v })
    json.isJsonPrimitive -> json.asJsonPrimitive.let { p ->
        when {
            p.isBoolean -> p.asBoolean
            p.isString -> p.asString
            else -> p.asNumber.let { n -> if (n is Long || n is Int) n.toLong() else number(n.toDouble()) }
        }
    }
    else -> null
}

/** Whole numbers are kept as Long, as the server gives them back. */
private fun number(d: Double): Any = if (d == Math.rint(d) && Math.abs(d) < 9.0e15) d.toLong() else d

internal fun nodeAt(node: Any?, path: List<String>): Any? {
    var n = node
    for (k in path) n = (n as? Map<*, *>)?.get(k) ?: return null
    return n
}

@Suppress("UNCHECKED_CAST")
internal fun withNodeAt(node: Any?, path: List<String>, value: Any?): Any? {
    if (path.isEmpty()) return value
    val map = TreeMap<String, Any>(keyOrder)
    (node as? Map<String, Any>)?.let { map.putAll(it) }
    val child = withNodeAt(map[path[0]], path.subList(1, path.size), value)
    if (child == null) map.remove(path[0]) else map[path[0]] = child
    return map.ifEmpty { null }
}

/** The value as the real getValue() gives it: HashMap, or ArrayList for array-like nodes. */
internal fun plainValue(node: Any?): Any? {
    val map = node as? Map<*, *> ?: return node
    val indexes = map.keys.map { k -> (k as String).toIntOrNull()?.takeIf { it >= 0 && it.toString() == k } }
    if (indexes.all { it != null } && indexes.maxOf { it!! } < 2 * map.size) return plainList(map)
    return plainMap(map)
}

internal fun plainMap(map: Map<*, *>): HashMap<String, Any?> =
    HashMap<String, Any?>().apply { map.forEach { (k, v) -> put(k as String, plainValue(v)) } }

/** Array-like nodes become lists with null at missing indexes; other maps give their values in key order. */
internal fun plainList(map: Map<*, *>): ArrayList<Any?> {
    val indexes = map.keys.map { k -> (k as String).toIntOrNull()?.takeIf { it >= 0 && it.toString() == k } }
    if (indexes.any { it == null }) return ArrayList(map.values.map { plainValue(it) })
    val list = ArrayList<Any?>()
    repeat(indexes.maxOf { it!! } + 1) { list.add(null) }
    map.forEach { (k, v) -> list[(k as String).toInt()] = plainValue(v) }
    return list
}
