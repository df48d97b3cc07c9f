/*
 * A single Robolectric test of the consent screen: its sentence carries two links, the chat button
 * is refused while the box is unticked, and once ticked it records acceptance in the Chat
 * preferences, starts MainActivity and finishes.
 */
package com.mivavan.chat.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    @Test
    public void consentShowsLinksAndNeedsTheTickedBox() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals("I agree to Terms & Condition and Privacy Policy", activity.txt_privacy.getText().toString());
        Spanned text = (Spanned) activity.txt_privacy.getText();
        // links[0] must be the terms link and links[1] the privacy link.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://terms.example/user_agreement.html", links[0].getURL());
        assertEquals("https://privacy.example/privacy.html", links[1].getURL());

        // Unticked: only a toast, no intent, and the screen stays open.
        activity.btn_chatnow.performClick();
        assertEquals("Please agree app privacy!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.chk_privacy.setChecked(true);
        activity.btn_chatnow.performClick();
        // isAccepted defaults to false here, so the assertion passes only if the click wrote true.
        assertTrue(activity.getSharedPreferences("Chat", Context.MODE_PRIVATE).getBoolean("isAccepted", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
