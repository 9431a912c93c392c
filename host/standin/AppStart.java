/*
 * The program's start, run under Robolectric (the app's host here) by the README's start command.
 * It does the host's part only: the shadow Bluetooth adapter holds the instrument stand-in as a
 * bound device, the user's taps are made, the storage permission is granted, and the packets of
 * the input file (-Dinput=FILE) are played into the socket. It prints what the screens show.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.lorvonix.whjkdatareceive.R;
import com.lorvonix.whjkdatareceive.activity.BluetoothListActivity;
import com.lorvonix.whjkdatareceive.activity.ConstructSiteListActivity;
import com.lorvonix.whjkdatareceive.activity.MainActivity;
import com.lorvonix.whjkdatareceive.config.FileConstant;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs start() as a JUnit test inside Robolectric, so the shadowOf calls below control the
 * adapter, main looper, dialogs and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // The device is named, bonded and put on an enabled adapter before the list screen is
        // built. That screen's bound list then has this one row when it is created.
        BluetoothDevice instrument = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(instrument).setName("仪器");
        shadowOf(instrument).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(instrument));

        Activity list = Robolectric.buildActivity(BluetoothListActivity.class).setup().get();
        print("scanning dialog showing", ShadowDialog.getLatestDialog().isShowing() + ", discovering " + adapter.isDiscovering());
        ListView bound = list.findViewById(R.id.list_view_bound_bluetooth);
        for (int i = 0; i < bound.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so the texts read are the
            // ones bound for position i.
            View row = bound.getAdapter().getView(i, null, bound);
            print("bound device", text(row, R.id.text_name) + " " + text(row, R.id.text_address));
        }
        // Prints and drops the activities started during setup, so the read after the tap returns
        // the tap's own intent.
        drain(list);
        shadowOf(bound).performItemClick(0);

        // The device thread below writes the input file's packets into this socket's shadow
        // input-stream feeder.
        BluetoothSocket socket = instrument.createRfcommSocketToServiceRecord(UUID.randomUUID());
        Intent toMain = shadowOf(list).getNextStartedActivity();
        print("opened", toMain.getComponent().getShortClassName());
        // Built from the tap's intent, so MainActivity receives the device extra the list screen
        // put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The permissions are granted on the shadow and then reported straight to
        // onRequestPermissionsResult. This works as if the user had accepted, with request code 0
        // and both results granted.
        shadowOf(app).grantPermissions(storage);
        main.onRequestPermissionsResult(0, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Playing the packets on a separate thread leaves this thread free to idle the main
        // looper. An exception ends only that thread, rethrown unchecked, and does not fail
        // start().
        Thread device = new Thread(() -> {
            try {
                Instrument.play(new FileReader(System.getProperty("input")), shadowOf(socket).getInputStreamFeeder());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        device.start();
        // Waits for the first alert dialog, or until await gives up. The prints below then show
        // the state at that moment.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        printLogs();
        print("text_progress", text(main.getWindow().getDecorView(), R.id.text_progress));
        print("dialog", ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        printToasts();
        printFiles();

        int[] buttons = {R.id.btn_see_resistivity, R.id.btn_see_static_touch, R.id.btn_see_reinforcement_cage};
        for (int button : buttons) {
            // Resets found and clears earlier starts, so the intent read after the click is this
            // button's.
            drain(main);
            main.findViewById(button).performClick();
            Intent toList = shadowOf(main).getNextStartedActivity();
            print("opened", toList.getComponent().getShortClassName() + " KEY_TEST_TYPE=" + toList.getIntExtra("KEY_TEST_TYPE", -1));
            Activity files = Robolectric.buildActivity(ConstructSiteListActivity.class, toList).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The RecyclerView is the content view's first child. Measuring and laying it out at
            // 480 by 800 pixels creates its child rows, and only rows that fit that height exist.
            RecyclerView recycler = (RecyclerView) ((android.view.ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 480, 800);
            if (recycler.getChildCount() == 0) {
                print("  file", "(none)");
            }
            for (int i = 0; i < recycler.getChildCount(); i++) {
                print("  file", text(recycler.getChildAt(i), R.id.text_file_name));
            }
            if (recycler.getChildCount() > 0) {
                recycler.getChildAt(0).performClick();
                // Waits for a started intent that is not ACTION_VIEW. ACTION_VIEW intents met on
                // the way are printed, and the accepted one is left in found.
                await(() -> next(files, i -> !Intent.ACTION_VIEW.equals(i.getAction())) != null);
                Intent share = found;
                if (share != null) {
                    // A chooser carries the send intent in EXTRA_INTENT. When that extra is
                    // missing, the stream is read from share itself, as for a direct send.
                    Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
                    print("  tapped, started", share.getAction() + " \"" + share.getStringExtra(Intent.EXTRA_TITLE)
                            + "\" " + (sent == null ? share : sent).getParcelableExtra(Intent.EXTRA_STREAM));
                }
            }
            printToasts();
        }

        drain(main);
        // Counting toasts before the click lets a new toast be told apart from earlier ones.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.btn_update).performClick();
        // The || short-circuits: once a new toast is counted, next is not called. found can then
        // stay null below even if an activity was started.
        await(() -> ShadowToast.shownToastCount() > toasts || next(main, i -> true) != null);
        // The text_desc check picks out the update dialog from any earlier latest dialog.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_desc) != null) {
            print("update dialog", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.text_desc));
        }
        Intent install = found;
        print("update started", install == null ? null : install.getAction() + " " + install.getData() + " " + install.getType());
        printToasts();
        printLogs();
        printFiles();
    }

    /** Drops the activities started so far, so that the next one read is the next step's. */
    private void drain(Activity activity) {
        // found must be cleared first, since next reads nothing while it is set. A predicate that
        // accepts nothing then prints and consumes every queued start.
        found = null;
        next(activity, i -> false);
    }

    /**
     * Holds what next accepted across calls, so callers can read it after await returns.
     */
    private Intent found;

    /** Reads the started activities up to the wanted one, printing the others (the start's update). */
    private Intent next(Activity activity, java.util.function.Predicate<Intent> wanted) {
        // Stops at the first accepted intent and leaves later ones queued. If found is already set
        // on entry, it reads nothing.
        for (Intent i; found == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (wanted.test(i)) {
                found = i;
            } else {
                print("started", i.getAction() + " " + i.getData());
            }
        }
        return found;
    }

    private int logsShown;

    /** Prints the app's log lines written since the last call. */
    private void printLogs() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            // Screens log under simple class names ending in Activity, and BluetoothComm logs
            // under its full class name.
            if (item.tag.endsWith("Activity") || item.tag.startsWith("com.lorvonix")) {
                print("log " + item.tag, item.msg);
            }
        }
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idling and 50 ms sleeps, about 10 seconds. A timeout returns
        // quietly, and the final idle runs anything posted meanwhile.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int toastsShown;

    /** Prints the latest toast when one was shown since the last call. */
    private void printToasts() {
        // Only the latest toast's text is printed, even when several were shown since the last
        // call.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            print("toast", ShadowToast.getTextOfLatestToast());
        }
    }

    private void printFiles() throws Exception {
        Path parent = new File(FileConstant.INSTANCE.getDirectoryParent()).toPath();
        // Nothing is printed if the parent folder was never created. Otherwise the sort gives a
        // stable path order for the listing.
        if (!Files.exists(parent)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(parent)) {
            paths.filter(Files::isRegularFile).sorted().forEach(p -> print("file written",
                    parent.relativize(p) + " (" + p.toFile().length() + " bytes)"));
        }
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    private static void print(String what, Object value) {
        System.out.println(what + ": " + value);
    }
}
