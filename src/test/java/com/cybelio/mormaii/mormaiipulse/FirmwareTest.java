/*
 * Drives the firmware update and repair screens end to end under Robolectric. Each test sees three
 * scanned devices listed in a temporary JSON file named by the band.file property, and an enabled
 * Bluetooth adapter. Tests click through FirmwareActivity, confirm its warning dialog, build the
 * DFU screen from the intent FirmwareActivity started for a result, and check the DfuService
 * intent that screen launches. outcome then plays the DFU library's progress and end broadcasts,
 * passes the screen's result code back to FirmwareActivity and reads the dialog it shows. next and
 * dfu consume Robolectric's queues of started activities and services, so whatever they skip is
 * gone for later calls.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinomex.easeblelib.entity.EaseDevice;
import com.brinomex.easeblelib.scanner.BandFile;
import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.services.DfuService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Firmware update and repair over DFU, and the help screens that lead to them. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    /** The band (address starting with 0), its bootloader at the address plus one, an unnamed bootloader. */
    static final String BAND = "0A:12:34:56:78:9F", BOOTLOADER = "0A:12:34:56:78:A0", UNNAMED = "0B:00:00:00:00:01";
    /**
     * The application context is used for local broadcasts and for reading the queues of started
     * activities and services.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void band() throws Exception {
        // The list holds the band named Pulse, its bootloader named DfuTarg, and a device with no
        // name; the file path is passed on through the band.file system property.
        File f = File.createTempFile("band", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), ("[{\"name\":\"Pulse\",\"address\":\"" + BAND + "\",\"rssi\":-58},"
                + "{\"name\":\"DfuTarg\",\"address\":\"" + BOOTLOADER + "\",\"rssi\":-60},"
                + "{\"address\":\"" + UNNAMED + "\",\"rssi\":-65}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("band.file", f.getPath());
        // Scanning and binding need the adapter reported as enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void noBand() {
        // Cleared after each test so later tests do not pick up this device list.
        System.clearProperty("band.file");
    }

    @Test
    public void updateRunsDfuOnTheBandsBootloaderAndShowsItsOutcome() {
        // Runs the whole update flow twice: first ending in DFU completion, then in a DFU error.
        for (boolean ok : new boolean[]{true, false}) {
            SmaManager.getInstance().bindWithDevice(BandFile.find(BAND).device());
            // Lets the work posted by bindWithDevice run before the firmware screen opens.
            idle();
            FirmwareActivity fa = Robolectric.buildActivity(FirmwareActivity.class).setup().get();
            fa.findViewById(R.id.start_update_firmware).performClick();
            confirm();
            // Confirming the warning makes FirmwareActivity start the DFU screen for a result; its
            // request intent is reused to build that screen.
            IntentForResult req = shadowOf(fa).getNextStartedActivityForResult();
            ActivityController<FirmwareUpdateActivity> c = Robolectric.buildActivity(FirmwareUpdateActivity.class, req.intent).setup();
            idle();
            Intent dfu = dfu();
            // DFU must target the bootloader at the band's address plus one, not the band itself,
            // with the mormaii_v121 package.
            assertEquals(BOOTLOADER, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
            assertEquals(R.raw.mormaii_v121, dfu.getIntExtra(DfuBaseService.EXTRA_FILE_RES_ID, 0));
            assertEquals(fa.getString(ok ? R.string.alert_dialog_firmware_update_ok_message
                    : R.string.alert_dialog_firmware_update_error_message), outcome(fa, req, c, BOOTLOADER, ok));
        }
    }

    @Test
    public void repairListsBootloadersAndRunsDfuOnTheChosenOne() {
        // Position 0 picks the named bootloader and is driven to success; position 1 picks the
        // unnamed device and is driven to an error.
        for (int pos = 0; pos < 2; pos++) {
            FirmwareActivity fa = Robolectric.buildActivity(FirmwareActivity.class).setup().get();
            fa.findViewById(R.id.repair).performClick();
            confirm();
            IntentForResult req = shadowOf(fa).getNextStartedActivityForResult();
            FindBluetoothActivity fb = Robolectric.buildActivity(FindBluetoothActivity.class, req.intent).setup().get();
            fb.findViewById(R.id.search_devices).performClick();
            // Advances the main looper 16 seconds so the scan's posted work runs to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            ListView lv = fb.findViewById(R.id.lv_devices);
            // Only two of the three listed devices are offered, the bootloader first and then the
            // unnamed one; the band named Pulse is left out.
            assertEquals(2, lv.getCount());
            assertEquals("DfuTarg", ((EaseDevice) lv.getItemAtPosition(0)).device.getName());
            assertNull(((EaseDevice) lv.getItemAtPosition(1)).device.getName());
            lv.performItemClick(null, pos, 0);
            Intent repair = next(RepairActivity.class);
            // FLAG_ACTIVITY_FORWARD_RESULT hands FirmwareActivity's request on through
            // FindBluetoothActivity, so RepairActivity's result goes back to FirmwareActivity.
            assertTrue((repair.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
            ActivityController<RepairActivity> c = Robolectric.buildActivity(RepairActivity.class, repair).setup();
            Intent dfu = dfu();
            String address = pos == 0 ? BOOTLOADER : UNNAMED;
            assertEquals(address, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
            // Repair flashes the mosw007_113 package, not the one the update uses.
            assertEquals(R.raw.mosw007_113, dfu.getIntExtra(DfuBaseService.EXTRA_FILE_RES_ID, 0));
            assertEquals(fa.getString(pos == 0 ? R.string.alert_dialog_firmware_update_ok_message
                    : R.string.alert_dialog_firmware_update_error_message), outcome(fa, req, c, address, pos == 0));
        }
    }

    @Test
    public void dfuOutcomeReachesTheUpdateAndRepairScreensInTheBackground() {
        SmaManager.getInstance().bindWithDevice(BandFile.find(BAND).device());
        idle();
        Intent repair = new Intent(app, RepairActivity.class).putExtra("DEVICE_NAME", "DfuTarg").putExtra("DEVICE_ADDRESS", BOOTLOADER);
        for (ActivityController<? extends Activity> c : Arrays.asList(Robolectric.buildActivity(FirmwareUpdateActivity.class),
                Robolectric.buildActivity(RepairActivity.class, repair))) {
            // Both screens are paused and stopped before the broadcast: a completion arriving in
            // the background must still finish them.
            c.setup().pause().stop();
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                    .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, BOOTLOADER).putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
            idle();
            assertTrue(c.get().isFinishing());
            // Both screens end with result code 53 on completion.
            assertEquals(53, shadowOf(c.get()).getResultCode());
            c.destroy();
        }
    }

    @Test
    public void helpTopicsLeadToTheFirmwareScreen() {
        HelpCenterActivity h = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        ListView topics = h.findViewById(R.id.help_center_list);
        // The last help topic opens FirmwareActivity directly.
        topics.performItemClick(null, topics.getCount() - 1, 0);
        assertEquals(FirmwareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Topic 2 opens ParingProblemActivity, possibly after other activities, which next skips.
        topics.performItemClick(null, 2, 0);
        ParingProblemActivity p = Robolectric.buildActivity(ParingProblemActivity.class, next(ParingProblemActivity.class)).setup().get();
        // The not-solved button must be visible and lead to FirmwareActivity; next throws if it
        // was not started.
        assertTrue(p.findViewById(R.id.problem_not_solved).isShown());
        p.findViewById(R.id.problem_not_solved).performClick();
        next(FirmwareActivity.class);
    }

    /**
     * The DFU service's progress and end broadcasts, as the library sends them; the DFU screen's result goes
     * to FirmwareActivity as Android returns it. Returns the message of the dialog FirmwareActivity shows.
     */
    String outcome(FirmwareActivity fa, IntentForResult req, ActivityController<? extends Activity> c, String address, boolean ok) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        // A 50% progress broadcast for the device's address must show as "50%" in the DFU screen's
        // tv view.
        lbm.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address)
                .putExtra(DfuBaseService.EXTRA_DATA, 50));
        idle();
        assertEquals("50%", ((TextView) c.get().findViewById(R.id.tv)).getText().toString());
        // Success sends PROGRESS_COMPLETED; failure sends an ERROR_DEVICE_DISCONNECTED error of
        // type ERROR_TYPE_OTHER.
        lbm.sendBroadcast(ok ? new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED)
                : new Intent(DfuBaseService.BROADCAST_ERROR).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_DEVICE_DISCONNECTED)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
        idle();
        assertTrue(c.get().isFinishing());
        // The result code is read before the screen is torn down, then delivered to
        // FirmwareActivity against the original request, which makes it show its outcome dialog.
        int result = shadowOf(c.get()).getResultCode();
        c.pause().stop().destroy();
        shadowOf(fa).receiveResult(req.intent, result, null);
        idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps "continue" on the warning dialog. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, such as starting the next activity.
        idle();
    }

    /** The next activity the app started of this class (the pairing tutorial may come first). */
    Intent next(Class<? extends Activity> type) {
        // Each non-matching intent is consumed and lost; an AssertionError ends the search once
        // the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The DFU service the app started (the band's own service starts with the app). */
    Intent dfu() {
        // Works like next, but on the queue of started services.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(DfuService.class.getName())) return i;
        throw new AssertionError("DFU not started");
    }

    static void idle() {
        // Runs the main-looper tasks that are due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
