/*
 * Stores named events with millisecond timestamps in a table created at construction if missing.
 * cleanUp deletes rows older than now minus maxAgeMs and returns the number deleted.
 */
package persistence

import android.database.sqlite.SQLiteDatabase

class EventStore(private val db: SQLiteDatabase, private val maxAgeMs: Long) {
    init {
        db.execSQL("CREATE TABLE IF NOT EXISTS events (name TEXT, timestamp_ms INTEGER)")
    }

    fun persist(name: String, timestampMs: Long) =
        db.execSQL("INSERT INTO events (name, timestamp_ms) VALUES (?, ?)", arrayOf<Any>(name, timestampMs))

    fun cleanUp(): Int =
        db.delete("events", "timestamp_ms < ?", arrayOf((System.currentTimeMillis() - maxAgeMs).toString()))
}
