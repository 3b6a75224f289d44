package com.velrotor.reader.base.database.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * Inserts, updates and deletes of one entity type; a single insert replaces the stored row with
 * the same key, a list insert aborts on one.
 */
interface BaseDao<T> {

    @Insert
    fun insert(obj: List<T>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: T): Long

    @Update
    fun update(obj: List<T>): Int

    @Update
    fun update(obj: T): Int

    @Delete
    fun delete(obj: List<T>)

    @Delete
    fun delete(obj: T)
}
