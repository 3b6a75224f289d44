package com.oblera.pulse.tracker.internal.repository;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

class Migration1To2 extends Migration {

    Migration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // add column 'ready' to Identity table
        db.execSQL("ALTER TABLE `Identity` ADD COLUMN `ready` INTEGER NOT NULL DEFAULT 0");

        // initialize `ready` column: if 'environment_id' and 'jwe_token' are not null - set 'ready' to true
        db.execSQL("UPDATE `Identity` SET `ready`=1 WHERE (`environment_id` IS NOT NULL AND `jwe_token` IS NOT NULL)");

        // recreate Event table with column 'ready'
        // drop index (recreated on the new 'Event' table below)
        db.execSQL("DROP INDEX `index_Event_identity_ref`");
        // rename current 'Event' into 'Event_tmp' table
        db.execSQL("ALTER TABLE `Event` RENAME TO `Event_tmp`");
        // create new 'Event' table
        db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `body` TEXT NOT NULL, `identity_ref` INTEGER NOT NULL, `ready` INTEGER NOT NULL)");
        // recreate index on 'identity_ref' column
        db.execSQL("CREATE INDEX `index_Event_identity_ref` ON `Event` (`identity_ref`)");
        // copy data from 'Event_tmp' to 'Event' table; the copied events are not ready yet
        db.execSQL("INSERT INTO `Event` (`_id`, `body`, `identity_ref`, `ready`) SELECT `_id`, `body`, `identity_ref`, 0 FROM `Event_tmp`");
        // drop 'Event_tmp' table (not needed anymore)
        db.execSQL("DROP TABLE `Event_tmp`");

        // create configuration table
        db.execSQL("CREATE TABLE IF NOT EXISTS `Configuration` (`_id` INTEGER NOT NULL, `cis` TEXT, `data_collector` TEXT, `min_version` INTEGER, `cis_refresh_interval` INTEGER, PRIMARY KEY(`_id`))");
    }
}
