/*
 * Binds the generic token repository to the refresh-token model by passing that model's class to
 * the superclass constructor.
 */
package com.github.ixledor.gae.oauth.tokenstore.persistence;

import com.github.ixledor.gae.oauth.tokenstore.persistence.model.GaeOAuthRefreshToken;

public class GaeOAuthRefreshTokenRepository extends GaeOAuthTokenRepository<GaeOAuthRefreshToken> {

    public GaeOAuthRefreshTokenRepository() {
        super(GaeOAuthRefreshToken.class);
    }
}
