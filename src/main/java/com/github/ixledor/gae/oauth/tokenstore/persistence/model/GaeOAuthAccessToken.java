/*
 * Stores an OAuth2 access token's authentication id, username, client id and refresh token value
 * as four persistent JDO string fields. Public getters and setters call static accessors that
 * either use the field directly or go through the instance's StateManager, which supplies field
 * values on demand and learns of changes. The static initializer registers field names, types and
 * flags with JDOImplHelper. Each field's absolute number is its local index plus the count
 * inherited from GaeOAuthToken. The state manager calls back into the replace, provide and copy
 * methods by absolute number, and numbers outside this class's four fields are passed to the
 * superclass.
 */
package com.github.ixledor.gae.oauth.tokenstore.persistence.model;

import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.StateManager;

import org.springframework.security.oauth2.common.OAuth2AccessToken;

@PersistenceCapable(identityType = IdentityType.DATASTORE)
public class GaeOAuthAccessToken
        extends GaeOAuthToken<OAuth2AccessToken>
        implements javax.jdo.spi.PersistenceCapable {

    /**
     * Each persistent field below must be read and written only through the jdoGet and jdoSet
     * accessors, except inside the state-manager callbacks, so a managed instance never returns an
     * unloaded value or misses a change.
     */
    @Persistent
    private String authenticationId;

    @Persistent
    private String username;

    @Persistent
    private String clientId;

    @Persistent
    private String refreshToken;

    /**
     * Writing through the accessor lets a managed instance report the old and new value to its
     * state manager, where a plain field write would go unnoticed.
     */
    public void setAuthenticationId(String authenticationId) {
        jdoSetauthenticationId(this, authenticationId);
    }

    /**
     * An unmanaged instance returns null if the field was never set, and a managed instance whose
     * field is not loaded gets the value from its state manager.
     */
    public String getAuthenticationId() {
        return jdoGetauthenticationId(this);
    }

    public void setUsername(String username) {
        jdoSetusername(this, username);
    }

    public String getUsername() {
        return jdoGetusername(this);
    }

    public void setClientId(String clientId) {
        jdoSetclientId(this, clientId);
    }

    public String getClientId() {
        return jdoGetclientId(this);
    }

    public void setRefreshToken(String refreshToken) {
        jdoSetrefreshToken(this, refreshToken);
    }

    public String getRefreshToken() {
        return jdoGetrefreshToken(this);
    }

    /**
     * Creates a new instance managed by the given state manager.
     * @return New instance of the persistence capable class
     */
    @Override
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager sm) {
        GaeOAuthAccessToken result = new GaeOAuthAccessToken();
        // LOAD_REQUIRED sends the first reads to the state manager instead of returning the empty
        // fields of the new object.
        result.jdoFlags = LOAD_REQUIRED;
        result.jdoStateManager = sm;
        return result;
    }

    /**
     * Creates a new instance managed by the given state manager, with key fields copied from the object id.
     * @return New instance of the persistence capable class
     */
    @Override
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager sm, Object obj) {
        GaeOAuthAccessToken result = new GaeOAuthAccessToken();
        result.jdoFlags = LOAD_REQUIRED;
        result.jdoStateManager = sm;
        // Only the key fields are filled from the given id, and the other fields stay unset until
        // the state manager supplies them.
        result.jdoCopyKeyFieldsFromObjectId(obj);
        return result;
    }


    // persistable field info
    private static final String[] jdoFieldNames;
    private static final Class[] jdoFieldTypes;
    private static final byte[] jdoFieldFlags;
    private static final Class jdoPersistenceCapableSuperclass;
    static {
        // The arrays must be filled before registration, because registerClass receives them, and
        // each array index matches the local field number constants below.
        jdoFieldNames = __jdoFieldNamesInit();
        jdoFieldTypes = __jdoFieldTypesInit();
        jdoFieldFlags = __jdoFieldFlagsInit();
        // This is computed from the superclass's managed count, and calling that static method
        // makes GaeOAuthToken initialize first; every accessor adds this count to its local
        // number.
        jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
        jdoPersistenceCapableSuperclass = __jdoPersistenceCapableSuperclassInit();
        // The new instance passed here serves as the prototype whose jdoNewInstance methods create
        // managed instances of this class.
        JDOImplHelper.registerClass(___jdo$loadClass("com.github.ixledor.gae.oauth.tokenstore.persistence.model.GaeOAuthAccessToken"), jdoFieldNames, jdoFieldTypes, jdoFieldFlags,
            jdoPersistenceCapableSuperclass, new GaeOAuthAccessToken());
    }

    /**
     * Names are kept in alphabetical order, which is the order the field number constants follow,
     * so reordering one without the other would mix up fields.
     */
    private static final String[] __jdoFieldNamesInit() {
        return new String[] { "authenticationId", "clientId", "refreshToken", "username"
         };
    }

    private static final Class[] __jdoFieldTypesInit() {
        return new Class[] { ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.String"), ___jdo$loadClass("java.lang.String"),
            ___jdo$loadClass("java.lang.String") };
    }

    private static final byte[] __jdoFieldFlagsInit() {
        return new byte[] { 21, 21, 21, 21
         };
    }

    // number of persistable fields inherited from the superclass
    private static final int jdoInheritedFieldCount;

    // local field numbers
    private static final int jdoauthenticationIdFieldNumber = 0;
    /**
     * Absolute numbers add jdoInheritedFieldCount, so if GaeOAuthToken managed 2 fields, clientId
     * would be 1 + 2 = 3 and username 3 + 2 = 5.
     */
    private static final int jdoclientIdFieldNumber = 1;
    private static final int jdorefreshTokenFieldNumber = 2;
    private static final int jdousernameFieldNumber = 3;

    // accessors of persistable fields
    private static String jdoGetauthenticationId(GaeOAuthAccessToken objPC) {
        // A direct read is allowed when the flags are at or below READ_WRITE_OK, when there is no
        // state manager, or when the manager reports the field as loaded; otherwise the manager
        // supplies the value, given the current one.
        if (objPC.jdoFlags <= READ_WRITE_OK ||
            objPC.jdoStateManager == null ||
            objPC.jdoStateManager.isLoaded(objPC, jdoauthenticationIdFieldNumber + jdoInheritedFieldCount))
            return objPC.authenticationId;
        return objPC.jdoStateManager.getStringField(objPC, jdoauthenticationIdFieldNumber + jdoInheritedFieldCount, objPC.authenticationId);
    }
    private static void jdoSetauthenticationId(GaeOAuthAccessToken objPC, String val) {
        // Writes go straight to the field only when the flags equal READ_WRITE_OK or the object is
        // unmanaged; otherwise the manager receives both the old and the new value and applies the
        // change itself.
        if (objPC.jdoFlags == READ_WRITE_OK ||
            objPC.jdoStateManager == null) {
            objPC.authenticationId = val;
            return;
        }
        objPC.jdoStateManager.setStringField(objPC, jdoauthenticationIdFieldNumber + jdoInheritedFieldCount, objPC.authenticationId, val);
    }
    private static String jdoGetclientId(GaeOAuthAccessToken objPC) {
        if (objPC.jdoFlags <= READ_WRITE_OK ||
            objPC.jdoStateManager == null ||
            objPC.jdoStateManager.isLoaded(objPC, jdoclientIdFieldNumber + jdoInheritedFieldCount))
            return objPC.clientId;
        return objPC.jdoStateManager.getStringField(objPC, jdoclientIdFieldNumber + jdoInheritedFieldCount, objPC.clientId);
    }
    private static void jdoSetclientId(GaeOAuthAccessToken objPC, String val) {
        if (objPC.jdoFlags == READ_WRITE_OK ||
            objPC.jdoStateManager == null) {
            objPC.clientId = val;
            return;
        }
        objPC.jdoStateManager.setStringField(objPC, jdoclientIdFieldNumber + jdoInheritedFieldCount, objPC.clientId, val);
    }
    private static String jdoGetrefreshToken(GaeOAuthAccessToken objPC) {
        if (objPC.jdoFlags <= READ_WRITE_OK ||
            objPC.jdoStateManager == null ||
            objPC.jdoStateManager.isLoaded(objPC, jdorefreshTokenFieldNumber + jdoInheritedFieldCount))
            return objPC.refreshToken;
        return objPC.jdoStateManager.getStringField(objPC, jdorefreshTokenFieldNumber + jdoInheritedFieldCount, objPC.refreshToken);
    }
    private static void jdoSetrefreshToken(GaeOAuthAccessToken objPC, String val) {
        if (objPC.jdoFlags == READ_WRITE_OK ||
            objPC.jdoStateManager == null) {
            objPC.refreshToken = val;
            return;
        }
        objPC.jdoStateManager.setStringField(objPC, jdorefreshTokenFieldNumber + jdoInheritedFieldCount, objPC.refreshToken, val);
    }
    private static String jdoGetusername(GaeOAuthAccessToken objPC) {
        if (objPC.jdoFlags <= READ_WRITE_OK ||
            objPC.jdoStateManager == null ||
            objPC.jdoStateManager.isLoaded(objPC, jdousernameFieldNumber + jdoInheritedFieldCount))
            return objPC.username;
        return objPC.jdoStateManager.getStringField(objPC, jdousernameFieldNumber + jdoInheritedFieldCount, objPC.username);
    }
    private static void jdoSetusername(GaeOAuthAccessToken objPC, String val) {
        if (objPC.jdoFlags == READ_WRITE_OK ||
            objPC.jdoStateManager == null) {
            objPC.username = val;
            return;
        }
        objPC.jdoStateManager.setStringField(objPC, jdousernameFieldNumber + jdoInheritedFieldCount, objPC.username, val);
    }

    /**
     * Return whether this persistence capable instance is detached.
     * @return Whether it is detached
     */
    @Override
    public boolean jdoIsDetached() {
        // This method returns the constant false, because this class keeps no detached state, so
        // an instance always reports itself as attached.
        return false;
    }

    /**
     * Method to replace a field by index.
     */
    @Override
    public void jdoReplaceField(int fieldNumber) {
         // Replacing needs a state manager to pull values from, so an unmanaged instance fails at
         // once.
         if (jdoStateManager == null) {
             throw new IllegalStateException("state manager is null");
         }
         // Converting to a local number lets the cases match the constants, and any number outside
         // 0 to 3, such as an inherited field's, falls through to the superclass.
         switch (fieldNumber - jdoInheritedFieldCount) {
             case jdoauthenticationIdFieldNumber:
                 authenticationId = jdoStateManager.replacingStringField(this, fieldNumber);
                 return;
             case jdoclientIdFieldNumber:
                 clientId = jdoStateManager.replacingStringField(this, fieldNumber);
                 return;
             case jdorefreshTokenFieldNumber:
                 refreshToken = jdoStateManager.replacingStringField(this, fieldNumber);
                 return;
             case jdousernameFieldNumber:
                 username = jdoStateManager.replacingStringField(this, fieldNumber);
                 return;
         }
         super.jdoReplaceField(fieldNumber);
    }

    /**
     * Method to provide a field by index.
     */
    @Override
    public void jdoProvideField(int fieldNumber) {
         // Provide is the reverse of replace: each field's current value is handed to the state
         // manager, again by absolute number.
         if (jdoStateManager == null) {
             throw new IllegalStateException("state manager is null");
         }
         switch (fieldNumber - jdoInheritedFieldCount) {
             case jdoauthenticationIdFieldNumber:
                 jdoStateManager.providedStringField(this, fieldNumber, authenticationId);
                 return;
             case jdoclientIdFieldNumber:
                 jdoStateManager.providedStringField(this, fieldNumber, clientId);
                 return;
             case jdorefreshTokenFieldNumber:
                 jdoStateManager.providedStringField(this, fieldNumber, refreshToken);
                 return;
             case jdousernameFieldNumber:
                 jdoStateManager.providedStringField(this, fieldNumber, username);
                 return;
         }
         super.jdoProvideField(fieldNumber);
    }

    /**
     * Method to copy a field by index from another object.
     */
    protected final void jdoCopyField(GaeOAuthAccessToken obj, int fieldNumber) {
         // Copies the raw field without going through the accessors, so no change is reported;
         // jdoCopyFields reaches this only after checking that both objects share one state
         // manager.
         switch (fieldNumber - jdoInheritedFieldCount) {
             case jdoauthenticationIdFieldNumber:
                 authenticationId = obj.authenticationId;
                 return;
             case jdoclientIdFieldNumber:
                 clientId = obj.clientId;
                 return;
             case jdorefreshTokenFieldNumber:
                 refreshToken = obj.refreshToken;
                 return;
             case jdousernameFieldNumber:
                 username = obj.username;
                 return;
         }
         super.jdoCopyField(obj, fieldNumber);
    }

    /**
     * Method to copy field values from another object of the same type to this object
     * @param obj The other object to copy fields from
     * @param fieldNumbers The numbers of the fields to copy
     */
    @Override
    public void jdoCopyFields(Object obj, int[] fieldNumbers) {
        if (jdoStateManager == null) {
            throw new IllegalStateException("state manager is null");
        }
        if (fieldNumbers == null) {
            throw new IllegalStateException("fieldNumbers is null");
        }
        if (!(obj instanceof GaeOAuthAccessToken)) {
            throw new IllegalArgumentException("object is not an object of type com.github.ixledor.gae.oauth.tokenstore.persistence.model.GaeOAuthAccessToken");
        }
        GaeOAuthAccessToken other = (GaeOAuthAccessToken) obj;
        if (jdoStateManager != other.jdoStateManager) {
            throw new IllegalArgumentException("state managers do not match");
        }
        // Fields are copied from the last listed number to the first, so an empty array copies
        // nothing and a repeated number copies the same value again.
        for (int i = fieldNumbers.length - 1; i >= 0; i--) {
            jdoCopyField(other, fieldNumbers[i]);
        }
    }

    /**
     * Method to return the managed field count.
     * @return the number of managed fields
     */
    protected static int jdoGetManagedFieldCount() {
        // This is the four own fields plus the superclass's count, which must equal the names
        // array length plus the inherited count; a subclass would take this value as its own
        // inherited count.
        return 4 + GaeOAuthToken.jdoGetManagedFieldCount();
    }

    /**
     * Method to obtain the number of inherited fields.
     * @return inherited field count
     */
    protected static int __jdoGetInheritedFieldCount() {
        return GaeOAuthToken.jdoGetManagedFieldCount();
    }

    private static Class __jdoPersistenceCapableSuperclassInit() {
        return ___jdo$loadClass("com.github.ixledor.gae.oauth.tokenstore.persistence.model.GaeOAuthToken");
    }

    /**
    * Loads a class by name.
    * @param name Name of the class
    * @return The resolved class
    */
    public static Class ___jdo$loadClass(String name) {
        // A ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked error, so the
        // static initializer and the type array can call this without handling checked exceptions.
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private Object jdoSuperClone() throws CloneNotSupportedException {
        GaeOAuthAccessToken o = (GaeOAuthAccessToken) super.clone();
        // The clone starts unmanaged: READ_WRITE_OK and a null state manager let its accessors use
        // its fields directly instead of sharing the original's manager.
        o.jdoFlags = READ_WRITE_OK;
        o.jdoStateManager = null;
        return o;
    }

}
