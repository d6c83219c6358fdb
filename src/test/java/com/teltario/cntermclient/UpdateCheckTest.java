/*
 * Checks the update check that launching MainActivity starts against releases published on the
 * Backend. The setup and teardown hooks bracket every test with Phone.reset and Phone.joinWorkers.
 * With a newer release published, the check opens a dialog, and OK downloads the APK and starts an
 * ACTION_VIEW install intent for it. With nothing newer, no dialog appears. If the release
 * disappears before OK, a failure toast appears and no install intent is started. updateDialog
 * waits for the upgrade dialog and checks its title.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.teltario.cntermclient.apkupdate.ApkChecker;
import com.teltario.cntermclient.utils.Util;
import com.teltario.smartservice.libs.utils.Rc4Utils;
import com.teltario.smartservice.libs.utils.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.Backend;

/** The update check MainActivity runs at its start, against the backend stand-in's releases. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() {
        Phone.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.joinWorkers();
    }

    /** RC4 text goes out as Base64: the decoded cipher text, encrypted again, gives the text back. */
    @Test
    public void rc4TextIsSentAsBase64() throws Exception {
        // RC4 XORs the text with the same keystream each time, so encrypting the decoded cipher
        // text again yields the original bytes.
        String rc4 = new String(Base64.decode(Rc4Utils.encryptString("imei=864234580308245"), Base64.DEFAULT), "UTF-8");
        assertEquals("imei=864234580308245",
                new String(Base64.decode(Rc4Utils.encryptString(rc4), Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Backend.release("1.1");
        MainActivity activity = Phone.launch();
        updateDialog(activity).findViewById(R.id.ok).performClick();
        // The download runs off the main thread, so this polls until an intent is queued; peeking
        // leaves it in place for the next line to take.
        Phone.waitFor("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is exposed through the app's FileProvider authority as a content URI.
        assertEquals("content://com.teltario.cntermclient.fileprovider/app/CNTermClient.apk",
                install.getData().toString());
        // A download counts as complete only above the size limit ApkChecker keeps.
        assertTrue(new File(Util.getAppRootPath(), "CNTermClient.apk").length() > ApkChecker.minSize);
    }

    @Test
    public void theSameVersionShowsNothingAndAFailedDownloadIsTold() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        // Any Volley request finishing marks the check as answered, since the check's request is
        // the one launch sends.
        RequestQueue.RequestFinishedListener<Object> listener = request -> answered.set(true);
        RequestQueue queue = RequestManager.getInstance().getRequestQueue();
        queue.addRequestFinishedListener(listener);
        Phone.launch();
        Phone.waitFor("the check's answer", answered::get);
        queue.removeRequestFinishedListener(listener);
        // Joining workers and settling the main looper lets any dialog the answer would open be
        // shown before asserting that none is.
        Phone.joinWorkers();
        Phone.settle();
        assertNull(ShadowDialog.getLatestDialog());

        Backend.release("1.1");
        MainActivity activity = Phone.launch();
        Dialog dialog = updateDialog(activity);
        // The server forgets the release, so its download is not found.
        Backend.reset();
        dialog.findViewById(R.id.ok).performClick();
        // Polls the latest toast until it reads the download-failed text.
        Phone.waitFor("the failure", () -> activity.getString(R.string.apk_download_failed).equals(Phone.toast()));
        // After a failed download, no install intent may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The dialog that offers the download, once the check has found a newer version. */
    private static Dialog updateDialog(MainActivity activity) {
        // The check answers asynchronously, so this polls until a dialog exists.
        Phone.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title confirms that the latest dialog is the upgrade offer and not some other
        // dialog.
        assertEquals(activity.getString(R.string.apk_upgrade_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }
}
