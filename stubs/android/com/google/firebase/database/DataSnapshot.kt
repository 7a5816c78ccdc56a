// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database), reading
// the in-memory tree of this stand-in database. Not the real library.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class DataSnapshot internal constructor(val ref: DatabaseReference, private val node: Any?) {

    val key: String?
        get() = ref.key

    /** Map (HashMap), List (for array-like nodes), String, Long, Double, Boolean, or null. */
    val value: Any?
        get() = plainValue(node)

    fun exists(): Boolean = node != null

    fun child(path: String): DataSnapshot {
        val segments = FirebaseDatabase.splitPath(path)
        return DataSnapshot(ref.child(path), nodeAt(node, segments))
    }

    /** Children in key order (integer keys first, numerically, then the others). */
    val children: Iterable<DataSnapshot>
        get() = (node as? Map<*, *>)?.map { (k, v) -> DataSnapshot(ref.child(k as String), v) } ?: emptyList()

    /**
     * String, Long, Int, Double, Float, Boolean, Any, Map, List; for any other class, as the real one,
     * a class with a no-argument constructor whose fields are filled from the children (here by Gson).
     * A value of another type throws DatabaseException.
     */
    fun <T> getValue(valueType: Class<T>): T? = convert(node, valueType)

    fun <T> getValue(typeIndicator: GenericTypeIndicator<T>): T? {
        val superType = typeIndicator.javaClass.genericSuperclass as? ParameterizedType
            ?: throw DatabaseException("A GenericTypeIndicator must be subclassed with a type argument")
        return convert(node, superType.actualTypeArguments[0])
    }

    private companion object {
        val gson = Gson()

        @Suppress("UNCHECKED_CAST")
        fun <T> convert(node: Any?, type: Type): T? {
            if (node == null) return null
            val raw = when (type) {
                is Class<*> -> type
                is ParameterizedType -> type.rawType as Class<*>
                else -> Any::class.java
            }
            val boxed = raw.kotlin.javaObjectType
            val value: Any = when {
                boxed == String::class.java -> node as? String ?: mismatch(node, raw)
                boxed == java.lang.Long::class.java -> wholeNumber(node, raw, Long.MIN_VALUE, Long.MAX_VALUE)
                boxed == java.lang.Integer::class.java ->
                    wholeNumber(node, raw, Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
                boxed == java.lang.Double::class.java -> (node as? Number)?.toDouble() ?: mismatch(node, raw)
                boxed == java.lang.Float::class.java -> (node as? Number)?.toFloat() ?: mismatch(node, raw)
                boxed == java.lang.Boolean::class.java -> node as? Boolean ?: mismatch(node, raw)
                boxed == Any::class.java -> plainValue(node)!!
                Map::class.java.isAssignableFrom(boxed) && boxed.isAssignableFrom(HashMap::class.java) ->
                    (node as? Map<*, *>)?.let { plainMap(it) } ?: mismatch(node, raw)
                Collection::class.java.isAssignableFrom(boxed) && boxed.isAssignableFrom(ArrayList::class.java) ->
                    (node as? Map<*, *>)?.let { plainList(it) } ?: mismatch(node, raw)
                else -> toObject(node, raw, type)
            }
            return value as T
        }

        fun wholeNumber(node: Any, raw: Class<*>, min: Long, max: Long): Long {
            // A Double with a fractional part throws here. Firebase's mapper instead truncates it
            // when it fits the target range.
            val n = when (node) {
                is Long -> node
                is Double -> if (node == Math.rint(node) && !node.isInfinite()) node.toLong() else mismatch(node, raw)
                else -> mismatch(node, raw)
            }
            if (n < min || n > max) mismatch(node, raw)
            return n
        }

        fun toObject(node: Any, raw: Class<*>, type: Type): Any {
            if (raw.isPrimitive || raw.isArray || raw.isInterface) mismatch(node, raw)
            try {
                raw.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                throw DatabaseException("Class ${raw.name} does not define a no-argument constructor.")
            }
            return try {
                // Gson fills fields by their Java names, including private ones, and ignores
                // setters and @PropertyName. Firebase's mapper honours them.
                gson.fromJson<Any>(gson.toJsonTree(plainValue(node)), type)
            } catch (e: JsonParseException) {
                throw DatabaseException("Failed to convert a value to ${raw.name}: ${e.message}", e)
            } catch (e: IllegalStateException) {
                throw DatabaseException("Failed to convert a value to ${raw.name}: ${e.message}", e)
            } ?: mismatch(node, raw)
        }

        fun mismatch(node: Any, raw: Class<*>): Nothing {
            val found = if (node is Map<*, *>) "java.util.Map" else node.javaClass.name
            throw DatabaseException("Failed to convert value of type $found to ${raw.name}")
        }
    }
}
