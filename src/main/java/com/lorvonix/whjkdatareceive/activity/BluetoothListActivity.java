package com.lorvonix.whjkdatareceive.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import kotlin.jvm.internal.Intrinsics;
import b.m;

import com.lorvonix.whjkdatareceive.R;
import com.lorvonix.whjkdatareceive.adapter.BluetoothListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@m(a = {1, 1, 16}, b = "\u0000V\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\b\u0010\u0015\u001a\u00020\u0016H\u0002J\b\u0010\u0017\u001a\u00020\u0016H\u0002J\b\u0010\u0018\u001a\u00020\u0016H\u0002J\b\u0010\u0019\u001a\u00020\u0016H\u0002J\u0010\u0010\u001a\u001a\u00020\u00162\u0006\u0010\u001b\u001a\u00020\rH\u0002J\"\u0010\u001c\u001a\u00020\u00162\u0006\u0010\u001d\u001a\u00020\u00042\u0006\u0010\u001e\u001a\u00020\u00042\b\u0010\u001f\u001a\u0004\u0018\u00010 H\u0014J\u0012\u0010!\u001a\u00020\u00162\b\u0010\"\u001a\u0004\u0018\u00010#H\u0014J\b\u0010$\u001a\u00020\u0016H\u0014J\b\u0010%\u001a\u00020\u0016H\u0002J\b\u0010&\u001a\u00020\u0016H\u0002J\u0010\u0010\'\u001a\u00020\u00162\u0006\u0010\u001b\u001a\u00020\rH\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D¢\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\bX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\nX\u0082.¢\u0006\u0002\n\u0000R\u0014\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\fX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u0010\u001a\u00020\nX\u0082.¢\u0006\u0002\n\u0000R\u0014\u0010\u0011\u001a\b\u0012\u0004\u0012\u00020\r0\fX\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u0012\u001a\u00020\u0013X\u0082.¢\u0006\u0002\n\u0000R\u000e\u0010\u0014\u001a\u00020\u0013X\u0082.¢\u0006\u0002\n\u0000¨\u0006(", c = {"Lcom/lorvonix/whjkdatareceive/activity/BluetoothListActivity;", "Lcom/lorvonix/whjkdatareceive/activity/BaseActivity;", "()V", "REQUEST_ENABLE_BLUETOOTH", "", "bluetoothAdapter", "Landroid/bluetooth/BluetoothAdapter;", "bluetoothBroadcastReceiver", "Landroid/content/BroadcastReceiver;", "boundAdapter", "Lcom/lorvonix/whjkdatareceive/adapter/BluetoothListAdapter;", "boundList", "", "Landroid/bluetooth/BluetoothDevice;", "dialogScanning", "Landroid/app/Dialog;", "foundAdapter", "foundList", "listViewBound", "Landroid/widget/ListView;", "listViewFound", "cancelDiscovery", "", "init", "initScanningDialog", "initView", "makePair", "device", "onActivityResult", "requestCode", "resultCode", "data", "Landroid/content/Intent;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "openBluetooth", "startDiscovery", "toMainActivity", "app_release"})
public final class BluetoothListActivity extends BaseActivity {
    private ListView listViewFound;
    private ListView listViewBound;
    private List<BluetoothDevice> foundList;
    private List<BluetoothDevice> boundList;
    private BluetoothListAdapter foundAdapter;
    private BluetoothListAdapter boundAdapter;
    private Dialog dialogScanning;
    private BluetoothAdapter bluetoothAdapter;
    private BroadcastReceiver bluetoothBroadcastReceiver;
    private final int REQUEST_ENABLE_BLUETOOTH = 1;

    private final void initView() {
        View findViewById = this.findViewById(R.id.list_view_found_bluetooth);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.list_view_found_bluetooth)");
        this.listViewFound = (ListView)findViewById;
        View findViewById2 = this.findViewById(R.id.list_view_bound_bluetooth);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.list_view_bound_bluetooth)");
        this.listViewBound = (ListView)findViewById2;
    }

    private final void init() {
        this.foundList = new ArrayList<>();
        this.boundList = new ArrayList<>();
        Context context = this;
        List foundDevices = this.foundList;
        if (foundDevices == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foundList");
        }

        this.foundAdapter = new BluetoothListAdapter(context, foundDevices);
        List boundDevices = this.boundList;
        if (boundDevices == null) {
            Intrinsics.throwUninitializedPropertyAccessException("boundList");
        }

        this.boundAdapter = new BluetoothListAdapter(context, boundDevices);
        ListView listView = this.listViewFound;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listViewFound");
        }

        BluetoothListAdapter adapter = this.foundAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foundAdapter");
        }

        listView.setAdapter(adapter);
        listView = this.listViewBound;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listViewBound");
        }

        adapter = this.boundAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("boundAdapter");
        }

        listView.setAdapter(adapter);
        listView = this.listViewFound;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listViewFound");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<BluetoothDevice> devices = BluetoothListActivity.this.foundList;
                if (devices == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("foundList");
                }
                BluetoothListActivity.this.makePair(devices.get(position));
            }
        });
        listView = this.listViewBound;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listViewBound");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<BluetoothDevice> devices = BluetoothListActivity.this.boundList;
                if (devices == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("boundList");
                }
                BluetoothListActivity.this.toMainActivity(devices.get(position));
            }
        });
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            this.showMessage("该手机不支持蓝牙");
        } else {
            this.bluetoothAdapter = defaultAdapter;
            this.initScanningDialog();
            BluetoothAdapter bluetooth = this.bluetoothAdapter;
            if (bluetooth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bluetoothAdapter");
            }

            if (!bluetooth.isEnabled()) {
                this.openBluetooth();
            } else {
                this.startDiscovery();
            }

            bluetooth = this.bluetoothAdapter;
            if (bluetooth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bluetoothAdapter");
            }

            Set<BluetoothDevice> bondedDevices = bluetooth.getBondedDevices();
            boundDevices = this.boundList;
            if (boundDevices == null) {
                Intrinsics.throwUninitializedPropertyAccessException("boundList");
            }

            Intrinsics.checkNotNullExpressionValue(bondedDevices, "boundedSet");
            boundDevices.addAll(bondedDevices);
            BluetoothListAdapter bound = this.boundAdapter;
            if (bound == null) {
                Intrinsics.throwUninitializedPropertyAccessException("boundAdapter");
            }

            bound.notifyDataSetChanged();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.device.action.FOUND");
            filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            this.bluetoothBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent != null ? intent.getAction() : null;
                    if (Intrinsics.areEqual(BluetoothDevice.ACTION_FOUND, action)) {
                        BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        List<BluetoothDevice> devices = BluetoothListActivity.this.foundList;
                        if (devices == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundList");
                        }
                        if (!devices.contains(device)) {
                            Intrinsics.checkNotNullExpressionValue(device, "device");
                            devices.add(device);
                        }

                        BluetoothListAdapter found = BluetoothListActivity.this.foundAdapter;
                        if (found == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundAdapter");
                        }
                        found.notifyDataSetChanged();
                    }

                    if (Intrinsics.areEqual(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, action)) {
                        BluetoothListActivity.this.cancelDiscovery();
                        Dialog dialog = BluetoothListActivity.this.dialogScanning;
                        if (dialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dialogScanning");
                        }
                        dialog.dismiss();
                    }

                    if (Intrinsics.areEqual(BluetoothDevice.ACTION_BOND_STATE_CHANGED, action)) {
                        BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        BluetoothListActivity activity = BluetoothListActivity.this;
                        Intrinsics.checkNotNullExpressionValue(device, "device");
                        activity.showStatus("配对状态发生改变device.bondState = " + device.getBondState());
                        switch(device.getBondState()) {
                            case BluetoothDevice.BOND_NONE:
                                BluetoothListActivity.this.showStatus("配对结果.......配对失败");
                                break;
                            case BluetoothDevice.BOND_BONDING:
                                BluetoothListActivity.this.showStatus("配对结果.......正在配对");
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                BluetoothListActivity.this.showStatus("配对结果.......配对成功");
                                BluetoothListActivity.this.showMessage("配对成功");
                                BluetoothListActivity.this.toMainActivity(device);
                                break;
                        }
                    }

                }
            };
            BroadcastReceiver receiver = this.bluetoothBroadcastReceiver;
            if (receiver == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bluetoothBroadcastReceiver");
            }

            this.registerReceiver(receiver, filter);
        }
    }

    private final void initScanningDialog() {
        this.dialogScanning = new Dialog(this);
        Dialog dialog = this.dialogScanning;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialogScanning");
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog = this.dialogScanning;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialogScanning");
        }

        dialog.setContentView(R.layout.dialog_progress);
        dialog = this.dialogScanning;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialogScanning");
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                BluetoothListActivity.this.cancelDiscovery();
                BluetoothListActivity.this.showStatus("手动取消扫描");
            }
        });
    }

    private final void openBluetooth() {
        Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
        this.startActivityForResult(intent, this.REQUEST_ENABLE_BLUETOOTH);
    }

    private final void startDiscovery() {
        BluetoothAdapter bluetooth = this.bluetoothAdapter;
        if (bluetooth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bluetoothAdapter");
        }

        bluetooth.startDiscovery();
        Dialog dialog = this.dialogScanning;
        if (dialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialogScanning");
        }

        dialog.show();
    }

    private final void cancelDiscovery() {
        BluetoothAdapter bluetooth = this.bluetoothAdapter;
        if (bluetooth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bluetoothAdapter");
        }

        bluetooth.cancelDiscovery();
    }

    private final void makePair(BluetoothDevice device) {
        try {
            this.showStatus("makePair...." + device.getBondState());
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                // createBond is invoked reflectively
                BluetoothDevice.class.getMethod("createBond", new Class[0]).invoke(device, new Object[0]);
            } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                this.toMainActivity(device);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    private final void toMainActivity(BluetoothDevice device) {
        this.cancelDiscovery();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("KEY_BLUETOOTH_DEVICE", device);
        this.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            this.startDiscovery();
            // bonded devices read while the adapter was off are empty: read them again
            this.boundList.clear();
            this.boundList.addAll(this.bluetoothAdapter.getBondedDevices());
            this.boundAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bluetooth_list);
        this.initView();
        this.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastReceiver receiver = this.bluetoothBroadcastReceiver;
        // without Bluetooth nothing was registered, scanned or shown
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            this.cancelDiscovery();
            this.dialogScanning.dismiss();
        }
    }

    public BluetoothListActivity() {
        super();
    }

    // Rethrows the given throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
