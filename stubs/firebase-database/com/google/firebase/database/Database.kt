// Stand-in for com.google.firebase:firebase-database, which is not served here and whose server can't
// be had: one Realtime Database tree held in memory for the process, with only the members that the
// app and FirebaseUI call. A node is a value or a sorted map of child nodes; maps are never changed
// once written, so a snapshot keeps what it saw. Listeners are called on the main looper, as the
// real client calls them.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import java.util.TreeMap

class FirebaseDatabase private constructor() {

    fun getReference(path: String) = DatabaseReference(segments(path))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class Query internal constructor(internal val path: List<String>) {

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Tree.listen(path, listener, null, true)
        return listener
    }

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        Tree.listen(path, null, listener, true)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Tree.listen(path, listener, null, false)
    }

    fun removeEventListener(listener: ValueEventListener) = Tree.remove(listener, null)

    fun removeEventListener(listener: ChildEventListener) = Tree.remove(null, listener)
}

class DatabaseReference internal constructor(path: List<String>) : Query(path) {

    fun child(pathString: String) = DatabaseReference(path + segments(pathString))

    fun setValue(value: Any?) = Tree.write(path, value)
}

class DataSnapshot internal constructor(private val path: List<String>, val value: Any?) {

    val key: String? get() = path.lastOrNull()

    val ref: DatabaseReference get() = DatabaseReference(path)

    // A map fills a new valueType through its no-argument constructor and its setters
    fun <T> getValue(valueType: Class<T>): T? {
        val fields = value as? Map<*, *> ?: return valueType.cast(value)
        val bean = valueType.getDeclaredConstructor().newInstance()
        for (setter in valueType.methods) {
            val name = setter.name.removePrefix("set").replaceFirstChar { it.lowercase() }
            if (setter.name.startsWith("set") && setter.parameterCount == 1 && name in fields) {
                setter.invoke(bean, fields[name])
            }
        }
        return bean
    }
}

class DatabaseError(val message: String) {
    fun toException() = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

interface ChildEventListener {
    fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildRemoved(snapshot: DataSnapshot)
}

private fun segments(path: String) = path.split("/").filter { it.isNotEmpty() }

private object Tree {
    private class Listener(
        val path: List<String>, val value: ValueEventListener?, val child: ChildEventListener?, var last: Any?
    ) {
        @Volatile var active = true
    }

    private var root: Any? = null
    private val listeners = mutableListOf<Listener>()

    @Synchronized
    fun listen(path: List<String>, value: ValueEventListener?, child: ChildEventListener?, keep: Boolean) {
        val entry = Listener(path, value, child, read(path))
        if (keep) listeners += entry
        deliver(entry, null, entry.last)
    }

    @Synchronized
    fun remove(value: ValueEventListener?, child: ChildEventListener?) {
        listeners.filter { it.value === value && it.child === child }.forEach { it.active = false }
        listeners.removeAll { !it.active }
    }

    @Synchronized
    fun write(path: List<String>, value: Any?) {
        root = put(root, path, node(value))
        for (entry in listeners) {
            val old = entry.last
            entry.last = read(entry.path)
            if (old != entry.last) deliver(entry, old, entry.last)
        }
    }

    private fun read(path: List<String>) = path.fold(root) { node, key -> (node as? Map<*, *>)?.get(key) }

    // A new node with value at path, sharing the untouched parts; empty maps are dropped
    private fun put(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        val map = TreeMap<String, Any>()
        (node as? Map<*, *>)?.forEach { (key, child) -> map[key as String] = child!! }
        val child = put(map[path[0]], path.drop(1), value)
        if (child == null) map.remove(path[0]) else map[path[0]] = child
        return map.ifEmpty { null }
    }

    private fun node(value: Any?): Any? {
        if (value !is Map<*, *>) return value
        val map = TreeMap<String, Any>()
        value.forEach { (key, child) -> node(child)?.let { map[key.toString()] = it } }
        return map.ifEmpty { null }
    }

    // A value listener gets the node; a child listener each child removed, added or changed
    @Suppress("UNCHECKED_CAST")
    private fun deliver(entry: Listener, old: Any?, new: Any?) {
        entry.value?.let { listener ->
            val snapshot = DataSnapshot(entry.path, new)
            post(entry) { listener.onDataChange(snapshot) }
        }
        val listener = entry.child ?: return
        val before = old as? Map<String, Any> ?: emptyMap()
        val after = new as? TreeMap<String, Any> ?: TreeMap()
        for ((key, child) in before) {
            val snapshot = DataSnapshot(entry.path + key, child)
            if (key !in after) post(entry) { listener.onChildRemoved(snapshot) }
        }
        for ((key, child) in after) {
            if (before[key] == child) continue
            val snapshot = DataSnapshot(entry.path + key, child)
            val previous = after.lowerKey(key)
            if (key in before) post(entry) { listener.onChildChanged(snapshot, previous) }
            else post(entry) { listener.onChildAdded(snapshot, previous) }
        }
    }

    // Calls back on the main looper, unless the listener has been removed by then
    private fun post(entry: Listener, call: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (entry.active) call()
        }
    }
}
