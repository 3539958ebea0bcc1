/*
 * Keeps tokens of one persistence-capable class in the App Engine datastore through JDO. Each
 * public method opens a PersistenceManager from one shared static factory, does a single store,
 * lookup or delete, and closes it in a finally block. Lookups and deletes share one query on
 * tokenId. Saved or found objects come back as detached copies, so callers can still read them
 * after the manager is closed.
 */
package com.github.ixledor.gae.oauth.tokenstore.persistence;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;

import com.github.ixledor.gae.oauth.tokenstore.persistence.model.GaeOAuthToken;

/**
 * Stores, finds and deletes the tokens of one class in the App Engine datastore through JDO.
 */
public class GaeOAuthTokenRepository<T extends GaeOAuthToken<?>> {

    private static final PersistenceManagerFactory PMF =
            JDOHelper.getPersistenceManagerFactory("transactions-optional");

    private final Class<T> tokenClass;

    public GaeOAuthTokenRepository(Class<T> tokenClass) {
        this.tokenClass = tokenClass;
    }

    public T save(T token) {
        PersistenceManager pm = PMF.getPersistenceManager();
        try {
            // Detaching the persisted instance gives the caller a copy that stays readable after
            // pm.close() in the finally block.
            return pm.detachCopy(pm.makePersistent(token));
        } finally {
            pm.close();
        }
    }

    /**
     * @return the token with the given id, or null when there is none
     */
    @SuppressWarnings("unchecked")
    public T findByTokenId(String tokenId) {
        PersistenceManager pm = PMF.getPersistenceManager();
        try {
            T token = (T) byTokenId(pm).execute(tokenId);
            return token == null ? null : pm.detachCopy(token);
        } finally {
            pm.close();
        }
    }

    public void deleteByTokenId(String tokenId) {
        PersistenceManager pm = PMF.getPersistenceManager();
        try {
            byTokenId(pm).deletePersistentAll(tokenId);
        } finally {
            pm.close();
        }
    }

    private Query byTokenId(PersistenceManager pm) {
        // Passing false excludes subclasses from the extent, so only records of exactly tokenClass
        // can match.
        Query query = pm.newQuery(pm.getExtent(tokenClass, false), "tokenId == tokenIdParam");
        query.declareParameters("String tokenIdParam");
        // With a unique query, execute returns the single match or null instead of a collection,
        // which is what the cast in findByTokenId relies on.
        query.setUnique(true);
        return query;
    }
}
