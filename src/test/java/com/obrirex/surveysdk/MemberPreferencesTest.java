/*
 * Checks MemberPreferences on the application context. Saving credentials with a null member id
 * should keep the new key but leave the member id and member key null. A member key saved later
 * should be read back by a second instance created with false.
 */
package com.obrirex.surveysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberPreferencesTest {

    @Test
    public void theKeyIsKeptWithoutAMemberAndTheMemberKeyOnlyOnceSaved() {
        MemberPreferences prefs = new MemberPreferences(RuntimeEnvironment.getApplication(), true);
        prefs.initialize();
        prefs.saveCredentials("member-1", "app-key");
        prefs.saveCredentials(null, "app-key-2");
        assertEquals("app-key-2", prefs.getKey());
        assertNull(prefs.getMemberId());
        assertNull(prefs.getMemberKey());
        prefs.saveMemberKey("mk1");
        assertEquals("mk1", new MemberPreferences(RuntimeEnvironment.getApplication(), false).getMemberKey());
    }
}
