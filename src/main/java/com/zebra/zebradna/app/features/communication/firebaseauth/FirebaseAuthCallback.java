package com.zebra.zebradna.app.features.communication.firebaseauth;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Told how signing in to the server went, and of each later change of the signed-in state.
 */
public interface FirebaseAuthCallback {

    void onAuthComplete(int resultCode, String message);

    /**
     * This can be called many times after sign-in, once for each change, so it must tolerate
     * repeats.
     */
    void onAuthStateChanged(FirebaseAuth firebaseAuth);
}
