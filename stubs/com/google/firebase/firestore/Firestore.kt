/*
 * Stand-in for the Cloud Firestore client (com.google.firebase:firebase-firestore), which is not served
 * here, and for its server, which cannot be had: a small in-memory document store with the members the
 * app calls. Documents live by path in this process; writes complete their Tasks for real and snapshot
 * listeners are told of each added, modified and removed document on the main thread.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.TreeMap

class FirebaseFirestore private constructor() {

    private val store = TreeMap<String, MutableMap<String, Any?>>()
    private val watchers = mutableListOf<Query.Watcher>()
    private val main = Handler(Looper.getMainLooper())

    /**
     * Here any path is taken as a document, even one with an odd number of segments. The library
     * throws IllegalArgumentException for such a path, and its collection() likewise refuses an
     * even count.
     */
    fun document(path: String) = DocumentReference(this, path.trim('/'))

    fun collection(path: String) = CollectionReference(this, path.trim('/'), null)

    fun collectionGroup(collectionId: String) = Query(this, null, collectionId)

    fun batch() = WriteBatch(this)

    /**
     * Here the function runs once, at once, on the calling thread under the store's lock, and each
     * write lands as it is made, so an exception leaves earlier writes in place. The library runs
     * the function off the main thread, retries it on contention, commits its writes together and
     * requires all reads before writes.
     */
    fun <T> runTransaction(function: Transaction.Function<T>): Task<T> = synchronized(this) {
        try {
            Tasks.forResult(function.apply(Transaction(this)))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    internal fun read(path: String): Map<String, Any?>? = synchronized(this) { store[path]?.let { HashMap(it) } }

    internal fun documents(): List<DocumentSnapshot> = synchronized(this) {
        store.map { (path, data) -> DocumentSnapshot(DocumentReference(this, path), HashMap(data)) }
    }

    /** Applies one write: null data deletes, merge keeps the fields not named, FieldValue markers resolve. */
    internal fun write(path: String, data: Map<String, Any?>?, merge: Boolean, mustExist: Boolean) = synchronized(this) {
        val old = store[path]
        if (mustExist && old == null) {
            throw FirebaseFirestoreException("No document to update: $path", FirebaseFirestoreException.Code.NOT_FOUND)
        }
        if (data == null) {
            store.remove(path)
        } else {
            // Merge here keeps unnamed fields only at the top level, so a nested map in data
            // replaces the stored map whole. The library's merge also keeps the nested fields that
            // are not named.
            val next: MutableMap<String, Any?> = if (merge && old != null) HashMap(old) else HashMap()
            for ((field, value) in data) {
                val keys = if (mustExist) field.split('.') else listOf(field)
                var target = next
                for (key in keys.dropLast(1)) {
                    @Suppress("UNCHECKED_CAST")
                    target = (target[key] as? MutableMap<String, Any?> ?: HashMap<String, Any?>().also { target[key] = it })
                }
                target[keys.last()] = if (value is FieldValue) value.applyTo(target[keys.last()]) else value
            }
            store[path] = next
        }
        val change = when {
            old == null && data == null -> return@synchronized
            old == null -> DocumentChange.Type.ADDED
            data == null -> DocumentChange.Type.REMOVED
            else -> DocumentChange.Type.MODIFIED
        }
        val snapshot = DocumentSnapshot(DocumentReference(this, path), store[path]?.let { HashMap(it) } ?: old)
        for (watcher in watchers.toList()) {
            watcher.onWrite(snapshot, change)
        }
    }

    internal fun watch(watcher: Query.Watcher): ListenerRegistration {
        synchronized(this) { watchers.add(watcher) }
        post { watcher.onFirst() }
        return ListenerRegistration { synchronized(this) { watchers.remove(watcher) } }
    }

    internal fun post(action: () -> Unit) {
        main.post(action)
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

class DocumentReference internal constructor(internal val firestore: FirebaseFirestore, val path: String) {

    val id: String get() = path.substringAfterLast('/')

    internal val parentPath: String get() = path.substringBeforeLast('/', "")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, firestore.read(path)))

    fun set(data: Map<String, Any?>): Task<Void> = run { firestore.write(path, data, false, false) }

    fun set(data: Any, options: SetOptions): Task<Void> = run {
        // Only a Map can be stored here, and any other object fails the Task with a
        // ClassCastException. The library maps an object's properties to fields.
        @Suppress("UNCHECKED_CAST")
        firestore.write(path, data as Map<String, Any?>, options.merge, false)
    }

    fun update(data: Map<String, Any?>): Task<Void> = run { firestore.write(path, data, true, true) }

    fun delete(): Task<Void> = run { firestore.write(path, null, false, false) }

    private fun run(write: () -> Unit): Task<Void> = try {
        write()
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String?,
    internal val collectionGroup: String?,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val limit: Long = Long.MAX_VALUE
) {

    fun whereEqualTo(field: String, value: Any?) = Query(firestore, collectionPath, collectionGroup, filters + { it[field] == value }, limit)

    /**
     * Here results come back in path order, so a later limit keeps the first matches by path. The
     * library orders a query with this filter by the field.
     */
    fun whereGreaterThan(field: String, value: Any) = Query(firestore, collectionPath, collectionGroup, filters + { data ->
        val found = data[field]
        found is Number && value is Number && found.toDouble() > value.toDouble() ||
            found is String && value is String && found > value
    }, limit)

    fun limit(limit: Long) = Query(firestore, collectionPath, collectionGroup, filters, limit)

    fun get(): Task<QuerySnapshot> =
        Tasks.forResult(QuerySnapshot(matching(), emptyList()))

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.watch(Watcher(listener))

    private fun matches(snapshot: DocumentSnapshot): Boolean {
        val reference = snapshot.reference
        val inCollection = if (collectionPath != null) reference.parentPath == collectionPath
        else reference.parentPath.substringAfterLast('/') == collectionGroup
        return inCollection && filters.all { it(snapshot.data ?: emptyMap()) }
    }

    private fun matching() = firestore.documents().filter { matches(it) }.take(limit.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())

    internal inner class Watcher(private val listener: EventListener<QuerySnapshot>) {
        fun onFirst() {
            val documents = matching()
            listener.onEvent(QuerySnapshot(documents, documents.map { DocumentChange(DocumentChange.Type.ADDED, it) }), null)
        }

        fun onWrite(snapshot: DocumentSnapshot, type: DocumentChange.Type) {
            if (matches(snapshot) || type != DocumentChange.Type.ADDED && matchesBefore(snapshot)) {
                val change = DocumentChange(if (matches(snapshot)) type else DocumentChange.Type.REMOVED, snapshot)
                firestore.post { listener.onEvent(QuerySnapshot(matching(), listOf(change)), null) }
            }
        }

        private fun matchesBefore(snapshot: DocumentSnapshot) =
            collectionPath == null || snapshot.reference.parentPath == collectionPath
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String, group: String?) :
    Query(firestore, path, group) {

    fun document(id: String) = DocumentReference(firestore, "$collectionPath/$id")
}

open class DocumentSnapshot internal constructor(val reference: DocumentReference, data: Map<String, Any?>?) {

    @Suppress("UNCHECKED_CAST")
    val data: MutableMap<String, Any>? = data?.let { HashMap(it) as MutableMap<String, Any> }

    val id: String get() = reference.id

    fun exists() = data != null

    fun get(field: String): Any? = data?.get(field)

    fun getString(field: String) = get(field) as String?

    fun getDouble(field: String) = (get(field) as Number?)?.toDouble()
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>, val documentChanges: List<DocumentChange>) {

    val isEmpty: Boolean get() = documents.isEmpty()

    fun size() = documents.size
}

class DocumentChange internal constructor(val type: Type, val document: DocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { NOT_FOUND, ABORTED }
}

class FieldValue private constructor(private val increment: Number) {

    internal fun applyTo(current: Any?): Number = when {
        current is Number && (current is Double || increment is Double) -> current.toDouble() + increment.toDouble()
        current is Number -> current.toLong() + increment.toLong()
        else -> increment
    }

    companion object {
        @JvmStatic
        fun increment(value: Long) = FieldValue(value)

        @JvmStatic
        fun increment(value: Double) = FieldValue(value)
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge() = SetOptions(true)
    }
}

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {

    private val writes = mutableListOf<() -> Unit>()

    fun set(reference: DocumentReference, data: Map<String, Any?>) = apply { writes += { reference.set(data) } }

    fun delete(reference: DocumentReference) = apply { writes += { reference.delete() } }

    fun commit(): Task<Void> {
        synchronized(firestore) { writes.forEach { it() } }
        return Tasks.forResult(null)
    }
}

class Transaction internal constructor(private val firestore: FirebaseFirestore) {

    fun get(reference: DocumentReference) = DocumentSnapshot(reference, firestore.read(reference.path))

    fun update(reference: DocumentReference, field: String, value: Any?) = apply {
        firestore.write(reference.path, mapOf(field to value), true, true)
    }

    fun set(reference: DocumentReference, data: Map<String, Any?>) = apply {
        firestore.write(reference.path, data, false, false)
    }

    fun interface Function<T> {
        fun apply(transaction: Transaction): T
    }
}
