/*
 * Builds one greenDAO session over a single database, owning a data access object for each of
 * three entities. The constructor copies each DAO's shared config and gives the copy its own
 * identity scope of the requested type. It then creates the DAO on that copy and registers it
 * under its entity class, so generic session calls can find it. clear() empties those three
 * identity caches.
 */
package galsalia.tv.sntv;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig uploadDataDaoConfig;
    private final DaoConfig myVideoDaoConfig;
    private final DaoConfig baoDingCaiDaoConfig;

    private final UploadDataDao uploadDataDao;
    private final MyVideoDao myVideoDao;
    private final BaoDingCaiDao baoDingCaiDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold entries for all three DAO classes; a missing one makes get return null
        // and the clone call throw. Cloning keeps this session's identity scope apart from other
        // sessions built from the same map.
        uploadDataDaoConfig = daoConfigMap.get(UploadDataDao.class).clone();
        uploadDataDaoConfig.initIdentityScope(type);

        myVideoDaoConfig = daoConfigMap.get(MyVideoDao.class).clone();
        myVideoDaoConfig.initIdentityScope(type);

        baoDingCaiDaoConfig = daoConfigMap.get(BaoDingCaiDao.class).clone();
        baoDingCaiDaoConfig.initIdentityScope(type);

        uploadDataDao = new UploadDataDao(uploadDataDaoConfig, this);
        myVideoDao = new MyVideoDao(myVideoDaoConfig, this);
        baoDingCaiDao = new BaoDingCaiDao(baoDingCaiDaoConfig, this);

        registerDao(UploadData.class, uploadDataDao);
        registerDao(MyVideo.class, myVideoDao);
        registerDao(BaoDingCai.class, baoDingCaiDao);
    }
    
    public void clear() {
        uploadDataDaoConfig.getIdentityScope().clear();
        myVideoDaoConfig.getIdentityScope().clear();
        baoDingCaiDaoConfig.getIdentityScope().clear();
    }

    public UploadDataDao getUploadDataDao() {
        return uploadDataDao;
    }

    public MyVideoDao getMyVideoDao() {
        return myVideoDao;
    }

    public BaoDingCaiDao getBaoDingCaiDao() {
        return baoDingCaiDao;
    }

}
