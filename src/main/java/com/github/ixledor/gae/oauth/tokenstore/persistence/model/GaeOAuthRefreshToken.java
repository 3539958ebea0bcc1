/*
 * Refresh-token kind for the datastore. It inherits the id, the serialized token and the
 * authentication, typed to OAuth2RefreshToken.
 */
package com.github.ixledor.gae.oauth.tokenstore.persistence.model;

import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;

import org.springframework.security.oauth2.common.OAuth2RefreshToken;

@PersistenceCapable(identityType = IdentityType.DATASTORE)
public class GaeOAuthRefreshToken extends GaeOAuthToken<OAuth2RefreshToken> {
}
