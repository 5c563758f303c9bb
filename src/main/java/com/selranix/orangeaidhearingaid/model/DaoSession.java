/*
 * Gives access to the GPS and sound value DAOs over one greenDAO database. The constructor copies
 * each DAO's config from the supplied map, gives the copy an identity scope of the requested type,
 * builds the DAO on it and registers it against its entity class. clear() empties both scopes.
 */
package com.selranix.orangeaidhearingaid.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig gpsValueDaoConfig;
    private final DaoConfig soundValueDaoConfig;

    private final GpsValueDao gpsValueDao;
    private final SoundValueDao soundValueDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class, or get returns null and clone fails;
        // cloning gives this session its own identity scope.
        gpsValueDaoConfig = daoConfigMap.get(GpsValueDao.class).clone();
        gpsValueDaoConfig.initIdentityScope(type);

        soundValueDaoConfig = daoConfigMap.get(SoundValueDao.class).clone();
        soundValueDaoConfig.initIdentityScope(type);

        gpsValueDao = new GpsValueDao(gpsValueDaoConfig, this);
        soundValueDao = new SoundValueDao(soundValueDaoConfig, this);

        // Registering lets the session's generic entity methods find the DAO for a GpsValue or
        // SoundValue.
        registerDao(GpsValue.class, gpsValueDao);
        registerDao(SoundValue.class, soundValueDao);
    }
    
    /**
     * Emptying the identity scopes makes later loads read rows from the database.
     */
    public void clear() {
        gpsValueDaoConfig.clearIdentityScope();
        soundValueDaoConfig.clearIdentityScope();
    }

    public GpsValueDao getGpsValueDao() {
        return gpsValueDao;
    }

    public SoundValueDao getSoundValueDao() {
        return soundValueDao;
    }

}
