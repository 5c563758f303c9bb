/*
 * Maps SoundValue objects to rows of the SOUND_VALUE SQLite table for greenDAO. The Properties
 * ordinals, the column order in createTable, the 1-based bind indexes in both bindValues methods
 * and the cursor offsets in readEntity all follow one order, with id first and isAutoSettings
 * thirteenth, so adding or moving a column means changing all four together. On insert a null id
 * is left unbound so SQLite picks the row id, which updateKeyAfterInsert then writes back into the
 * entity.
 */
package com.selranix.orangeaidhearingaid.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SOUND_VALUE".
*/
public class SoundValueDao extends AbstractDao<SoundValue, Long> {

    public static final String TABLENAME = "SOUND_VALUE";

    /**
     * Properties of entity SoundValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make _id the key column; the boxed Long type lets the
         * id stay null until the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Volume = new Property(1, int.class, "volume", false, "volume");
        public final static Property Bass = new Property(2, int.class, "bass", false, "bass");
        public final static Property BassMax = new Property(3, int.class, "bassMax", false, "bass_max");
        public final static Property Mid = new Property(4, int.class, "mid", false, "mid");
        public final static Property MidMax = new Property(5, int.class, "midMax", false, "mid_max");
        public final static Property Treble = new Property(6, int.class, "treble", false, "treble");
        public final static Property TrebleMax = new Property(7, int.class, "trebleMax", false, "treble_max");
        public final static Property Mic = new Property(8, int.class, "mic", false, "mic");
        public final static Property Spkr = new Property(9, int.class, "spkr", false, "spkr");
        /**
         * The two string columns are the only nullable ones besides _id; every int property maps
         * to a NOT NULL column, so an entity cannot store an absent number.
         */
        public final static Property LeftOrRight = new Property(10, String.class, "leftOrRight", false, "leftOrRight");
        public final static Property SettingLocation = new Property(11, String.class, "settingLocation", false, "SettingLocation");
        public final static Property IsAutoSettings = new Property(12, int.class, "isAutoSettings", false, "is_auto_settings");
    }


    public SoundValueDao(DaoConfig config) {
        super(config);
    }
    
    public SoundValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table statement and the index statement gain IF NOT
        // EXISTS, so calling this on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SOUND_VALUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"volume\" INTEGER NOT NULL ," + // 1: volume
                "\"bass\" INTEGER NOT NULL ," + // 2: bass
                "\"bass_max\" INTEGER NOT NULL ," + // 3: bassMax
                "\"mid\" INTEGER NOT NULL ," + // 4: mid
                "\"mid_max\" INTEGER NOT NULL ," + // 5: midMax
                "\"treble\" INTEGER NOT NULL ," + // 6: treble
                "\"treble_max\" INTEGER NOT NULL ," + // 7: trebleMax
                "\"mic\" INTEGER NOT NULL ," + // 8: mic
                "\"spkr\" INTEGER NOT NULL ," + // 9: spkr
                "\"leftOrRight\" TEXT," + // 10: leftOrRight
                "\"SettingLocation\" TEXT," + // 11: settingLocation
                "\"is_auto_settings\" INTEGER NOT NULL );"); // 12: isAutoSettings
        // The index needs its own statement and reuses the same constraint prefix, so a repeated
        // call with ifNotExists does not fail here either.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SOUND_VALUE__id ON \"SOUND_VALUE\"" +
                " (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOUND_VALUE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SoundValue entity) {
        // Bindings are cleared first because a prepared statement can be reused; a null id or
        // string below is then simply not bound and goes in as SQL NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is column _id; each bind index is the Properties ordinal plus one, so volume
            // at ordinal 1 binds at 2. With id unbound, the INTEGER PRIMARY KEY gets a new row id
            // on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVolume());
        stmt.bindLong(3, entity.getBass());
        stmt.bindLong(4, entity.getBassMax());
        stmt.bindLong(5, entity.getMid());
        stmt.bindLong(6, entity.getMidMax());
        stmt.bindLong(7, entity.getTreble());
        stmt.bindLong(8, entity.getTrebleMax());
        stmt.bindLong(9, entity.getMic());
        stmt.bindLong(10, entity.getSpkr());
 
        String leftOrRight = entity.getLeftOrRight();
        if (leftOrRight != null) {
            // Left unbound when null, so the nullable TEXT column stores NULL.
            stmt.bindString(11, leftOrRight);
        }
 
        String settingLocation = entity.getSettingLocation();
        if (settingLocation != null) {
            stmt.bindString(12, settingLocation);
        }
        stmt.bindLong(13, entity.getIsAutoSettings());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SoundValue entity) {
        // Same bindings as the DatabaseStatement overload, for paths that hand over a raw
        // SQLiteStatement; the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVolume());
        stmt.bindLong(3, entity.getBass());
        stmt.bindLong(4, entity.getBassMax());
        stmt.bindLong(5, entity.getMid());
        stmt.bindLong(6, entity.getMidMax());
        stmt.bindLong(7, entity.getTreble());
        stmt.bindLong(8, entity.getTrebleMax());
        stmt.bindLong(9, entity.getMic());
        stmt.bindLong(10, entity.getSpkr());
 
        String leftOrRight = entity.getLeftOrRight();
        if (leftOrRight != null) {
            stmt.bindString(11, leftOrRight);
        }
 
        String settingLocation = entity.getSettingLocation();
        if (settingLocation != null) {
            stmt.bindString(12, settingLocation);
        }
        stmt.bindLong(13, entity.getIsAutoSettings());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so offset + 0 is _id; a
        // NULL id becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SoundValue readEntity(Cursor cursor, int offset) {
        SoundValue entity = new SoundValue();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SoundValue entity, int offset) {
        // Columns are read back in the order they were bound; only the nullable ones are checked
        // with isNull, since the NOT NULL int columns always hold a value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVolume(cursor.getInt(offset + 1));
        entity.setBass(cursor.getInt(offset + 2));
        entity.setBassMax(cursor.getInt(offset + 3));
        entity.setMid(cursor.getInt(offset + 4));
        entity.setMidMax(cursor.getInt(offset + 5));
        entity.setTreble(cursor.getInt(offset + 6));
        entity.setTrebleMax(cursor.getInt(offset + 7));
        entity.setMic(cursor.getInt(offset + 8));
        entity.setSpkr(cursor.getInt(offset + 9));
        entity.setLeftOrRight(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSettingLocation(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsAutoSettings(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SoundValue entity, long rowId) {
        // rowId is the value SQLite assigned to the INTEGER PRIMARY KEY; copying it into the
        // entity lets a later update or delete of the same object find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SoundValue entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SoundValue entity) {
        // False for an entity that has not been inserted yet, since its id is still null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity.
        return true;
    }

}
