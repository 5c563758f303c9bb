/*
 * Maps GpsValue objects to rows of the GPS_VALUE table through the hooks greenDAO's AbstractDao
 * calls when it inserts, loads and updates. bindValues writes an entity into a prepared statement
 * by 1-based parameter index, and readEntity reads a row back from a cursor at a 0-based column
 * offset. Both use the order id, latitude, longitude, date, which Properties and createTable fix
 * too. A null id or date is left unbound and so stored as NULL, and after an insert the row id is
 * handed back through updateKeyAfterInsert.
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
 * DAO for table "GPS_VALUE". The date is stored as milliseconds since the epoch.
*/
public class GpsValueDao extends AbstractDao<GpsValue, Long> {

    public static final String TABLENAME = "GPS_VALUE";

    /**
     * Properties of entity GpsValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the cursor offsets in
         * readEntity; the last argument is the SQL column name, which is why the id lives in
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "latitude");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "longitude");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "date");
    }


    public GpsValueDao(DaoConfig config) {
        super(config);
    }
    
    public GpsValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes a no-op on an existing table instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Latitude and longitude are NOT NULL because they come from primitive doubles; date may
        // be NULL since it is bound only when set.
        db.execSQL("CREATE TABLE " + constraint + "\"GPS_VALUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"latitude\" REAL NOT NULL ," + // 1: latitude
                "\"longitude\" REAL NOT NULL ," + // 2: longitude
                "\"date\" INTEGER);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPS_VALUE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GpsValue entity) {
        // The statement is reused between entities, so without clearing, an id or date bound for
        // the previous entity would stay at an index this entity leaves unbound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id bound, the INTEGER PRIMARY KEY column gets NULL and SQLite picks the next row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Dates are stored as epoch milliseconds: a Date whose getTime() is 1500 is stored as
            // 1500 and read back as new Date(1500).
            stmt.bindLong(4, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GpsValue entity) {
        // Same steps as the overload above for a raw SQLiteStatement; the two must stay in step
        // with each other and with createTable.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; a NULL id gives null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GpsValue readEntity(Cursor cursor, int offset) {
        // Fills a fresh entity through the three-argument overload, so both share one column
        // mapping.
        GpsValue entity = new GpsValue();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GpsValue entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        // A NULL date stays null; otherwise the stored milliseconds are rebuilt into a Date.
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GpsValue entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates or deletes of
        // the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GpsValue entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GpsValue entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated.
        return true;
    }

}
