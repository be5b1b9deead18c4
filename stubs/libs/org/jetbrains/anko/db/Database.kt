// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db, no registry serves Anko): column types,
// the PRIMARY_KEY modifier and createTable, building the same CREATE TABLE statement.
package org.jetbrains.anko.db

import android.database.sqlite.SQLiteDatabase

class SqlType(val name: String) {
    operator fun plus(modifier: SqlTypeModifier) = SqlType("$name ${modifier.modifier}")
}

class SqlTypeModifier(val modifier: String)

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val escapedTableName = tableName.replace("`", "``")
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS" else ""
    execSQL(columns.joinToString(", ", prefix = "CREATE TABLE $ifNotExistsText `$escapedTableName`(", postfix = ");") {
        "${it.first} ${it.second.name}"
    })
}
