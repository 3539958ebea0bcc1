package com.github.ixledor.gae.oauth.tokenstore.persistence.model;

import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.Inheritance;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;

import com.google.appengine.api.datastore.Blob;
import org.springframework.security.oauth2.common.util.SerializationUtils;
import org.springframework.security.oauth2.provider.OAuth2Authentication;

/**
 * The part every stored token shares: its id, the token itself and the authentication it was issued for,
 * the last two serialized. Each concrete subclass is a datastore kind of its own. The DataNucleus enhancer
 * adds the persistence-capable contract at build time.
 */
@PersistenceCapable(identityType = IdentityType.DATASTORE)
@Inheritance(customStrategy = "complete-table")
public abstract class GaeOAuthToken<T> {

    @Persistent
    private String tokenId;

    @Persistent
    private Blob token;

    @Persistent
    private Blob authentication;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @SuppressWarnings("unchecked")
    public T getToken() {
        return (T) SerializationUtils.deserialize(token.getBytes());
    }

    public void setToken(T token) {
        this.token = new Blob(SerializationUtils.serialize(token));
    }

    public OAuth2Authentication getAuthentication() {
        return SerializationUtils.deserialize(authentication.getBytes());
    }

    public void setAuthentication(OAuth2Authentication authentication) {
        this.authentication = new Blob(SerializationUtils.serialize(authentication));
    }
}
