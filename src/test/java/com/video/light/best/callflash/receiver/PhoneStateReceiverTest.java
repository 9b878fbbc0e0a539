/*
 * Sends phone-state and outgoing-call broadcasts through the real application and checks which
 * activities the app then starts. setUp grants permissions, installs Contacts as the contacts
 * provider, creates PhoneStateReceiverForegroundService and registers its binder so a bindService
 * for it succeeds, then resets the call to idle and empties the started-activity queue. callState
 * sets the shadow telephony state, broadcasts and idles the main looper; nextStarted drains the
 * queue until it meets the wanted activity class. Ringing should open OverLayActivity with caller
 * details, and the return to idle after ringing, answering or dialing out opens
 * CallBackContainerActivity with timing extras.
 */
package com.video.light.best.callflash.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.functions.main.CallBackContainerActivity;
import com.video.light.best.callflash.service.PhoneStateReceiverForegroundService;
import com.video.light.best.callflash.stats.AdConfigStore;
import com.video.light.best.callflash.view.OverLayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * The system call broadcasts reach PhoneStateReceiver, which binds the phone-state service;
 * RINGING opens the call screen, IDLE the after-call page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class PhoneStateReceiverTest {

    /** The contacts provider of the device: one saved contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded so queries reach it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("5551234".equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = ContactsContract.PhoneLookup.DISPLAY_NAME.equals(projection[i]) ? "Alice"
                            : ContactsContract.PhoneLookup.PHOTO_URI.equals(projection[i]) ? "content://com.android.contacts/display_photo/1" : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The provider only serves lookups; the write and type methods return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private TelephonyManager telephony;
    /**
     * Kept so tearDown can destroy the service created in setUp.
     */
    private ServiceController<PhoneStateReceiverForegroundService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        telephony = app.getSystemService(TelephonyManager.class);
        // The service is created but not started; its onBind binder is registered with the shadow
        // application so the receiver's bind resolves to this instance.
        service = Robolectric.buildService(PhoneStateReceiverForegroundService.class).create();
        shadowApp.setComponentNameAndServiceForBindService(
                new ComponentName(app, PhoneStateReceiverForegroundService.class),
                service.get().onBind(new Intent()));
        // the call state is kept between calls: start from an ended call
        callState(TelephonyManager.CALL_STATE_IDLE, "");
        // Drops any activity the reset to idle may have started, so tests see only what their own
        // calls start.
        clearStartedActivities();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /**
     * Sets the shadow state before broadcasting so a receiver reading TelephonyManager sees the
     * same state as the broadcast; idling runs the receiver and any posted work.
     */
    private void callState(int state, String number) {
        shadowOf(telephony).setCallState(state, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The empty loop body is intended: each getNextStartedActivity call removes one intent until
     * the queue is empty.
     */
    private void clearStartedActivities() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop
        }
    }

    /**
     * Consumes and skips intents for other classes; returns the first match, or null once the
     * queue is empty.
     */
    private Intent nextStarted(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void ringingFromSavedContact_opensCallScreenWithNameAndNumber() {
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");

        Intent screen = nextStarted(OverLayActivity.class);
        assertNotNull(screen);
        assertEquals("Alice", screen.getStringExtra("phoneName"));
        assertEquals("5551234", screen.getStringExtra("phoneNum"));
        assertEquals("content://com.android.contacts/display_photo/1", screen.getStringExtra("phonePhoto"));
        // The screen must carry a positive first-call timestamp recorded when ringing began.
        assertTrue(screen.getLongExtra("mFirstCallTime", 0) > 0);
        // Ends the call so the ringing state does not outlast the test.
        callState(TelephonyManager.CALL_STATE_IDLE, "5551234");
    }

    @Test
    public void ringingFromUnknownNumber_opensCallScreenWithoutName() {
        callState(TelephonyManager.CALL_STATE_RINGING, "5550000");

        Intent screen = nextStarted(OverLayActivity.class);
        assertNotNull(screen);
        // The provider returns no row for this number, so no name is set while the number still
        // is.
        assertNull(screen.getStringExtra("phoneName"));
        assertEquals("5550000", screen.getStringExtra("phoneNum"));
        callState(TelephonyManager.CALL_STATE_IDLE, "5550000");
    }

    @Test
    public void idleAfterRinging_opensMissedCallPage() {
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // Drops the call screen started by ringing so only what the idle transition starts is
        // examined.
        clearStartedActivities();

        callState(TelephonyManager.CALL_STATE_IDLE, "5551234");

        Intent page = nextStarted(CallBackContainerActivity.class);
        assertNotNull(page);
        assertTrue(page.getBooleanExtra("isIncomingCall", false));
        // The default of true makes a missing extra fail the check as well as a true value.
        assertFalse(page.getBooleanExtra("isAcceptCall", true));
        assertEquals("5551234", page.getStringExtra("phoneNum"));
        long first = page.getLongExtra("mFirstCallTime", 0);
        assertTrue(first > 0);
        // The end time may equal the first-call time but never precede it.
        assertTrue(page.getLongExtra("mEndCallTime", 0) >= first);
    }

    @Test
    public void answeredCall_opensAcceptedCallPage() {
        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        callState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
        clearStartedActivities();

        callState(TelephonyManager.CALL_STATE_IDLE, "5551234");

        Intent page = nextStarted(CallBackContainerActivity.class);
        assertNotNull(page);
        assertTrue(page.getBooleanExtra("isIncomingCall", false));
        assertTrue(page.getBooleanExtra("isAcceptCall", false));
        // The Long.MAX_VALUE default for the first-call time makes a missing extra fail the
        // comparison.
        assertTrue(page.getLongExtra("mAnswerCallTime", 0) >= page.getLongExtra("mFirstCallTime", Long.MAX_VALUE));
    }

    /**
     * Replays an outgoing call: NEW_OUTGOING_CALL, then off-hook, where no call screen may open,
     * then idle; returns the after-call page or null when none was started.
     */
    private Intent outgoingCall() {
        Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        dial.putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234");
        app.sendBroadcast(dial);
        shadowOf(Looper.getMainLooper()).idle();
        callState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
        assertNull("no call screen for an outgoing call", nextStarted(OverLayActivity.class));
        callState(TelephonyManager.CALL_STATE_IDLE, "5551234");
        return nextStarted(CallBackContainerActivity.class);
    }

    @Test
    public void outgoingCall_opensPageWhenOutcallingShowAllows() {
        // outcalling_show is a percent gate; "100" lets the page open after every outgoing call,
        // and the test below sets "0" to turn it off.
        AdConfigStore.getInstance().saveAdConfig(app, "outcalling_show", "100");

        Intent page = outgoingCall();

        assertNotNull(page);
        assertFalse(page.getBooleanExtra("isIncomingCall", true));
    }

    @Test
    public void outgoingCall_noPageWhenOutcallingShowIsOff() {
        AdConfigStore.getInstance().saveAdConfig(app, "outcalling_show", "0");

        assertNull(outgoingCall());
    }
}
