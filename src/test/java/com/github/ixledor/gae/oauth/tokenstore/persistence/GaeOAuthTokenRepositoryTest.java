/*
 * JUnit tests that run the repositories against a fresh in-memory local datastore. The datastore
 * is set up before each test and torn down after it, so records never carry over between tests.
 * Helpers build and save access and refresh tokens whose ids, users and derived fields come from
 * their arguments. The tests check that saved fields and the deserialized token and authentication
 * come back intact. They also check that a delete removes only the chosen record, and that lookups
 * miss both for an unknown id and for an id stored under the other token class.
 */
package com.github.ixledor.gae.oauth.tokenstore.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.common.DefaultOAuth2RefreshToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;

import com.github.ixledor.gae.oauth.tokenstore.persistence.model.GaeOAuthAccessToken;
import com.github.ixledor.gae.oauth.tokenstore.persistence.model.GaeOAuthRefreshToken;
import com.google.appengine.tools.development.testing.LocalDatastoreServiceTestConfig;
import com.google.appengine.tools.development.testing.LocalServiceTestHelper;

public class GaeOAuthTokenRepositoryTest {

    private final LocalServiceTestHelper helper = new LocalServiceTestHelper(new LocalDatastoreServiceTestConfig());

    private final GaeOAuthRefreshTokenRepository refreshTokens = new GaeOAuthRefreshTokenRepository();

    private final GaeOAuthTokenRepository<GaeOAuthAccessToken> accessTokens =
            new GaeOAuthTokenRepository<GaeOAuthAccessToken>(GaeOAuthAccessToken.class);

    @Before
    public void setUp() {
        helper.setUp();
    }

    @After
    public void tearDown() {
        helper.tearDown();
    }

    /**
     * The returned authentication reports user as its name and clientId as its request's client
     * id, which is what the assertions read back.
     */
    private static OAuth2Authentication authentication(String user, String clientId) {
        OAuth2Request request = new OAuth2Request(null, clientId, null, true, null, null, null, null, null);
        return new OAuth2Authentication(request, new UsernamePasswordAuthenticationToken(user, null));
    }

    private GaeOAuthRefreshToken saveRefreshToken(String value, String user) {
        GaeOAuthRefreshToken token = new GaeOAuthRefreshToken();
        token.setTokenId(value);
        token.setToken(new DefaultOAuth2RefreshToken(value));
        // Refresh tokens always use the fixed client "client"; only the id and the user vary.
        token.setAuthentication(authentication(user, "client"));
        return refreshTokens.save(token);
    }

    private GaeOAuthAccessToken saveAccessToken(String value, String user) {
        GaeOAuthAccessToken token = new GaeOAuthAccessToken();
        token.setTokenId(value);
        token.setToken(new DefaultOAuth2AccessToken(value));
        // Every string field comes from the user, so "alice" gives client "client-alice",
        // authentication id "auth-alice" and refresh token "refresh-alice", as the access-token
        // test asserts.
        token.setAuthentication(authentication(user, "client-" + user));
        token.setAuthenticationId("auth-" + user);
        token.setUsername(user);
        token.setClientId("client-" + user);
        token.setRefreshToken("refresh-" + user);
        return accessTokens.save(token);
    }

    @Test
    public void storesFindsAndDeletesRefreshTokens() {
        saveRefreshToken("rt-1", "alice");
        saveRefreshToken("rt-2", "bob");

        GaeOAuthRefreshToken found = refreshTokens.findByTokenId("rt-2");
        assertEquals("rt-2", found.getTokenId());
        // The token read back is deserialized from the stored blob, so this compares it with a
        // newly built token of the same value.
        assertEquals(new DefaultOAuth2RefreshToken("rt-2"), found.getToken());
        assertEquals("bob", found.getAuthentication().getName());

        refreshTokens.deleteByTokenId("rt-2");
        assertNull(refreshTokens.findByTokenId("rt-2"));
        // Finding "rt-1" after deleting "rt-2" shows the delete matched only the given id.
        assertEquals("alice", refreshTokens.findByTokenId("rt-1").getAuthentication().getName());
    }

    @Test
    public void storesAndReadsBackAccessTokens() {
        saveAccessToken("at-1", "alice");
        saveAccessToken("at-2", "bob");

        GaeOAuthAccessToken found = accessTokens.findByTokenId("at-1");
        assertEquals("at-1", found.getTokenId());
        assertEquals(new DefaultOAuth2AccessToken("at-1"), found.getToken());
        assertEquals("alice", found.getAuthentication().getName());
        assertEquals("client-alice", found.getAuthentication().getOAuth2Request().getClientId());
        assertEquals("auth-alice", found.getAuthenticationId());
        assertEquals("alice", found.getUsername());
        assertEquals("client-alice", found.getClientId());
        assertEquals("refresh-alice", found.getRefreshToken());
        // A second saved record confirms that the lookup picks by id among several records of the
        // same class.
        assertEquals("bob", accessTokens.findByTokenId("at-2").getUsername());
    }

    @Test
    public void findsNothingForAnUnknownIdOrAnotherKindOfToken() {
        saveAccessToken("shared-id", "alice");
        assertNull(accessTokens.findByTokenId("unknown"));
        // The same id saved as an access token must not be visible through the refresh-token
        // repository, because each lookup is limited to one token class.
        assertNull(refreshTokens.findByTokenId("shared-id"));
    }
}
