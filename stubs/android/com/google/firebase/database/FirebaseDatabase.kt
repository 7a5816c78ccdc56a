// Stand-in for Firebase Realtime Database (com.google.firebase.database): FirebaseDatabase and
// DatabaseReference over one in-memory tree per process, written for this app's calls only; it is
// not the real library. A run or a test writes nodes with setValue; value listeners are called on
// the main looper, once when added and again whenever the value at their path changes.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {

    private class Registration(val path: List<String>, val listener: ValueEventListener) {
        var active = true
    }

    private val lock = Any()
    private var root: Any? = null // see Nodes.kt: a sorted map, a leaf value, or null
    private val registrations = mutableListOf<Registration>()
    private val main = Handler(Looper.getMainLooper())

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    /**
     * Any characters are accepted here, whereas Firebase throws DatabaseException for a path
     * containing '.', '#', '$', '[' or ']'.
     */
    fun getReference(path: String): DatabaseReference = DatabaseReference(this, splitPath(path))

    internal fun snapshot(path: List<String>): DataSnapshot =
        synchronized(lock) { DataSnapshot(DatabaseReference(this, path), nodeAt(root, path)) }

    internal fun write(path: List<String>, value: Any?) {
        val node = toNode(value)
        val changed = mutableListOf<Pair<Registration, DataSnapshot>>()
        synchronized(lock) {
            val old = root
            root = withNodeAt(old, path, node)
            for (r in registrations) {
                val related = r.path.startsWith(path) || path.startsWith(r.path)
                if (related && nodeAt(old, r.path) != nodeAt(root, r.path)) {
                    changed += r to DataSnapshot(DatabaseReference(this, r.path), nodeAt(root, r.path))
                }
            }
        }
        changed.forEach { (r, s) -> deliver(r, s) }
    }

    /**
     * onCancelled is never called here. The real database calls it when the server denies or drops
     * the listener.
     */
    internal fun addListener(path: List<String>, listener: ValueEventListener) {
        val r = Registration(path, listener)
        val s = synchronized(lock) {
            registrations += r
            DataSnapshot(DatabaseReference(this, path), nodeAt(root, path))
        }
        deliver(r, s)
    }

    internal fun removeListener(path: List<String>, listener: ValueEventListener) {
        synchronized(lock) {
            registrations.filter { it.path == path && it.listener === listener }.forEach {
                it.active = false
                registrations.remove(it)
            }
        }
    }

    /**
     * For tests' reset (TestHost.before): drops every value listener, so that none added in an
     * earlier test answers a later one. Deliveries already posted are dropped too.
     */
    fun removeAllListeners() {
        synchronized(lock) {
            registrations.forEach { it.active = false }
            registrations.clear()
        }
    }

    private fun deliver(r: Registration, s: DataSnapshot) {
        main.post {
            synchronized(lock) {
                if (!r.active) return@post
            }
            r.listener.onDataChange(s)
        }
    }

    private fun List<String>.startsWith(prefix: List<String>) =
        size >= prefix.size && subList(0, prefix.size) == prefix

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        internal fun splitPath(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }
    }
}

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>,
) {
    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, path + FirebaseDatabase.splitPath(pathString))

    /** Completes at once with the current value (the data is local). */
    fun get(): Task<DataSnapshot> = Tasks.forResult(database.snapshot(path))

    /** Values: Map, List, String, Long/Int/Double, Boolean, null (removes), or an object Gson can write. */
    fun setValue(value: Any?): Task<Void> {
        // Map keys are turned into strings with toString() here, whereas Firebase rejects maps
        // whose keys are not strings.
        database.write(path, value)
        return Tasks.forResult(null)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.removeListener(path, listener)
    }

    override fun toString(): String = "https://standin-database.local/" + path.joinToString("/")
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError private constructor(val message: String) {
    fun toException(): DatabaseException = DatabaseException("Firebase Database error: $message")
}

class DatabaseException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

abstract class GenericTypeIndicator<T>
