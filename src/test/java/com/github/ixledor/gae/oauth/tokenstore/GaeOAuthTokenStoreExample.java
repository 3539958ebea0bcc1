/*
 * Demonstrates the token repositories on the App Engine SDK's local datastore. It builds one
 * OAuth2Authentication from the user and client arguments and stores it with both an access token
 * and a refresh token. It then reads both back and prints their plain fields beside the values
 * recovered from the serialized authentication. Finally it deletes the refresh token and prints
 * whether a lookup still finds it. The local datastore is set up before any repository call and
 * torn down at the end, even when a step throws.
 */
package com.github.ixledor.gae.oauth.tokenstore;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.common.DefaultOAuth2RefreshToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;
import org.springframework.security.oauth2.provider.token.DefaultAuthenticationKeyGenerator;

import com.github.ixledor.gae.oauth.tokenstore.persistence.GaeOAuthRefreshTokenRepository;
import com.github.ixledor.gae.oauth.tokenstore.persistence.GaeOAuthTokenRepository;
import com.github.ixledor.gae.oauth.tokenstore.persistence.model.GaeOAuthAccessToken;
import com.github.ixledor.gae.oauth.tokenstore.persistence.model.GaeOAuthRefreshToken;
import com.google.appengine.tools.development.testing.LocalDatastoreServiceTestConfig;
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;

/**
 * Stores an access token and a refresh token for a user and a client, reads them back and deletes the
 * refresh token, on the App Engine SDK's in-memory local datastore.
 */
public class GaeOAuthTokenStoreExample {

    public static void main(String[] args) {
        // Four positional arguments are read and any extras are ignored; with fewer, the program
        // exits with status 1 before touching the datastore.
        if (args.length < 4) {
            System.err.println("usage: GaeOAuthTokenStoreExample <user> <client id> <access token> <refresh token>");
            System.exit(1);
        }
        String user = args[0];
        String clientId = args[1];
        String accessValue = args[2];
        String refreshValue = args[3];

        LocalServiceTestHelper helper = new LocalServiceTestHelper(new LocalDatastoreServiceTestConfig());
        helper.setUp();
        try {
            // Only the client id is given and the request is marked approved; every other request
            // field is null, and the user token carries no credentials.
            OAuth2Request request = new OAuth2Request(null, clientId, null, true, null, null, null, null, null);
            OAuth2Authentication authentication =
                    new OAuth2Authentication(request, new UsernamePasswordAuthenticationToken(user, null));

            GaeOAuthAccessToken accessToken = new GaeOAuthAccessToken();
            // The token value doubles as the lookup id, so findByTokenId(accessValue) below finds
            // this record.
            accessToken.setTokenId(accessValue);
            accessToken.setToken(new DefaultOAuth2AccessToken(accessValue));
            accessToken.setAuthentication(authentication);
            // The authentication id is derived from the authentication itself by Spring's key
            // generator, so the same user and client give the same id.
            accessToken.setAuthenticationId(new DefaultAuthenticationKeyGenerator().extractKey(authentication));
            accessToken.setUsername(user);
            accessToken.setClientId(clientId);
            // The access token refers to its refresh token only by the plain string value.
            accessToken.setRefreshToken(refreshValue);
            GaeOAuthTokenRepository<GaeOAuthAccessToken> accessTokens =
                    new GaeOAuthTokenRepository<GaeOAuthAccessToken>(GaeOAuthAccessToken.class);
            accessTokens.save(accessToken);

            GaeOAuthRefreshToken refreshToken = new GaeOAuthRefreshToken();
            refreshToken.setTokenId(refreshValue);
            refreshToken.setToken(new DefaultOAuth2RefreshToken(refreshValue));
            refreshToken.setAuthentication(authentication);
            GaeOAuthRefreshTokenRepository refreshTokens = new GaeOAuthRefreshTokenRepository();
            refreshTokens.save(refreshToken);

            // The found record is a detached copy, and getToken and getAuthentication deserialize
            // the stored blobs on each call, so both the plain fields and the authentication can
            // be compared.
            GaeOAuthAccessToken foundAccess = accessTokens.findByTokenId(accessValue);
            System.out.println("access token: " + foundAccess.getToken().getValue());
            System.out.println("  user:              " + foundAccess.getUsername()
                    + " (authentication: " + foundAccess.getAuthentication().getName() + ")");
            System.out.println("  client:            " + foundAccess.getClientId()
                    + " (request: " + foundAccess.getAuthentication().getOAuth2Request().getClientId() + ")");
            System.out.println("  authentication id: " + foundAccess.getAuthenticationId());
            System.out.println("  refresh token:     " + foundAccess.getRefreshToken());

            GaeOAuthRefreshToken foundRefresh = refreshTokens.findByTokenId(refreshValue);
            System.out.println("refresh token: " + foundRefresh.getToken().getValue()
                    + " (user: " + foundRefresh.getAuthentication().getName() + ")");

            refreshTokens.deleteByTokenId(refreshValue);
            // A null lookup means the delete removed the record, in which case this prints false.
            boolean stillThere = refreshTokens.findByTokenId(refreshValue) != null;
            System.out.println("refresh token found after delete: " + stillThere);
        } finally {
            // Tearing down discards the in-memory datastore and everything stored above.
            helper.tearDown();
        }
    }
}
