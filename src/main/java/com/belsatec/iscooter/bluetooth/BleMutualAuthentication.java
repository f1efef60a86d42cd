package com.belsatec.iscooter.bluetooth;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Mutual authentication of the app and the scooter with a key both hold. The app sends a random
 * challenge, "AUTH=" + c1; the scooter answers "AUTH=" + its proof of c1 + its own challenge c2;
 * if the scooter's proof is right, the app answers "AUTH+" + its proof of c2, else it stops there.
 * A proof is the first 3 bytes of HMAC-SHA256(key, role + challenge), in hex; the role ("S" for
 * the scooter, "A" for the app) keeps one side's proof from serving as the other's. The password
 * exchange does not wait for it.
 */
public class BleMutualAuthentication {

    private static final String TAG = "BleMutualAuthentication";
    private static final byte[] KEY = "iScooter-auth-key".getBytes(StandardCharsets.US_ASCII);
    // challenge and proof length in bytes (hex: twice as many characters)
    private static final int LENGTH = 3;
    private static BleMutualAuthentication bleAuthentication;

    private final SecureRandom random = new SecureRandom();
    // the challenge sent, until the scooter's answer to it arrives
    private String challenge;

    public static synchronized BleMutualAuthentication getBleAuthentication() {
        if (bleAuthentication == null) {
            bleAuthentication = new BleMutualAuthentication();
        }
        return bleAuthentication;
    }

    public synchronized BleMutualAuthentication reset() {
        challenge = null;
        return this;
    }

    public void startAuth() {
        byte[] bytes = new byte[LENGTH];
        random.nextBytes(bytes);
        String sent = BytesUtils.BytesToString(bytes);
        synchronized (this) {
            challenge = sent;
        }
        LFBluetootService.getInstent().sendString("AUTH=" + sent);
    }

    /**
     * Takes every notification of the scooter as text; only the answer to the pending challenge,
     * "AUTH=" + proof + challenge, is this exchange's.
     */
    public void recieveResult(String result) {
        String answer;
        synchronized (this) {
            if (challenge == null || !result.startsWith("AUTH=") || result.length() != 5 + 4 * LENGTH) {
                return;
            }
            String proof = result.substring(5, 5 + 2 * LENGTH);
            String scooterChallenge = result.substring(5 + 2 * LENGTH);
            boolean scooterKnowsKey = proof.equals(proof("S", challenge));
            challenge = null;
            if (!scooterKnowsKey) {
                Log.w(TAG, "the scooter's proof is wrong, authentication stopped");
                return;
            }
            answer = "AUTH+" + proof("A", scooterChallenge);
        }
        LFBluetootService.getInstent().sendString(answer);
    }

    private static String proof(String role, String challenge) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] hash = mac.doFinal((role + challenge).getBytes(StandardCharsets.US_ASCII));
            return BytesUtils.BytesToString(Arrays.copyOf(hash, LENGTH));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
