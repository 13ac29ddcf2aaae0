/*
 * Checks that PrefsStore keeps strings and booleans across instances made over the same
 * application, and that a blank value or a blank key reads back as null for strings or as the
 * caller's default for booleans.
 */
package com.drarelin.wallet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void keepsRememberedValuesAndSkipsBlankOnes() {
        PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication());
        store.putString("phone", "13800138000");
        store.putString("pwd", " ");
        store.putBoolean("remember", true);

        // A second instance is read, so the values must come from what the first one stored, not
        // from fields the first object holds.
        PrefsStore again = new PrefsStore(RuntimeEnvironment.getApplication());
        assertEquals("13800138000", again.getString("phone"));
        assertNull(again.getString("pwd"));
        assertNull(again.getString(""));
        assertTrue(again.getBooleanOrDefault("remember", false));
        assertFalse(again.getBooleanOrDefault(" ", false));
    }
}
