/*
 * Serializable session record carrying a random id, a session key and a byte payload.
 */
package push.client.session;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;

public class SessionInfo implements Serializable {

    private String randomId;

    private String sessionKey;

    private byte[] data;

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public SessionInfo() {
        // 130 random bits in base 32 give at most 26 characters, fewer when leading bits are zero.
        this.randomId = new BigInteger(130, new SecureRandom()).toString(32);
    }

    public String getRandomId() {
        return randomId;
    }

    public void touch() {
        System.currentTimeMillis();
    }


    public byte[] getData() {
        return data;
    }

}
