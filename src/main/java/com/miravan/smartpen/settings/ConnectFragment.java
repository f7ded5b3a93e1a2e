/*
 * Runs the settings screen that connects to a pen over Bluetooth LE, shows and toggles the pen's
 * stored settings, and displays firmware-upgrade progress. Tapping the connect icon or text checks
 * BLE support and whether Bluetooth is on, asks the system to enable it if needed, then opens a
 * scanner dialog. The host activity must implement OnDeviceDisconnectListener and switches this
 * screen with onStateConnected, updateUI and onStateDisconnected. Settings live in the default
 * SharedPreferences, which the four state icons toggle and updateUI reads back. A DFU progress
 * listener, registered in onResume and unregistered in onPause, builds a non-cancelable progress
 * dialog on the connecting event and removes it on completion, abort or error.
 */
package com.miravan.smartpen.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.frank.ble.scanner.ScannerFragment;
import com.miravan.smartpen.R;
import com.miravan.smartpen.utility.SqlHandle;
import com.miravan.smartpen.view.GroupViewTesing;
import com.miravan.smartpen.widget.NameDialog;
import com.miravan.smartpen.widget.RotateDialog;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * A fragment for wireless connection and firmware upgrades
 */
public class ConnectFragment extends Fragment {

    public static final String TAG = "ConnectFragment";
    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult opens the scanner only
     * when the returned request code matches this value.
     */
    public static final int ENABLE_BT_REQ = 0;

    // id of the notification shown by the DFU service
    private static final int DFU_NOTIFICATION_ID = DfuBaseService.NOTIFICATION_ID;

    /**
     * Holds four icon-and-text entries at indices 0 to 3 (distance, angle, time, smart mode);
     * onStateConnected fills them in that order, and updateUI and the click listeners address them
     * by these indices.
     */
    private GroupViewTesing stateView;
    private LinearLayout mConnectLinearLayout;
    private ImageView mConnImage;
    private TextView mConnText;
    private TextView mDisconnectText;

    /**
     * Created and set up on each onCreateView; not otherwise used in this class.
     */
    private SqlHandle mSqlHandler;
    private SharedPreferences mSharedPreferences;
    /**
     * Shared editor; every write below calls commit(), so the change is stored synchronously
     * before the listener returns.
     */
    private SharedPreferences.Editor mEditor;
    private Resources mResources;

    /**
     * Cached copies of the four settings, refreshed from preferences by onStateConnected, updateUI
     * and the toggle listeners; the initial values apply only until the first refresh.
     */
    private boolean isSmart = true;
    private String pSensor = "8~10岁";
    private String gSensor = "8~10岁";
    private String time_usage = "40 min";

    /**
     * Values to restore when a setting is switched back on; they start as the field defaults, so
     * switching on a setting that was already off before any toggle restores "8~10岁" or "40 min".
     */
    private String lastPsensor = pSensor;
    private String lastGsensor = gSensor;
    private String lastTimeUsage = time_usage;


    //a rotate dialog for showing a waiting state
    private RotateDialog mRotateDialog;

    //Dialog for get a name for changing
    private NameDialog mNameDialog;
    //  Dfu component
    private Dialog dfuDialog;
    /**
     * Views inside the DFU dialog, assigned by initDfu; the progress callbacks update them.
     */
    private ProgressBar mProgressBar;
    private TextView mTextPercentage;
    private TextView mTextUploading;

    private OnDeviceDisconnectListener mListener;//Callback to the host activity

    /**
     * Pen name accepted by the name dialog; null until a valid name has been confirmed.
     */
    private String name;


    /**
     * Callbacks to the host: onNameConfirm fires after name is set, so getName can be read inside
     * it; onDeviceDeviceDisconnected fires when the user confirms the disconnect dialog;
     * onDfuSucceed fires after the DFU dialog is cleared.
     */
    public interface OnDeviceDisconnectListener {
        public void onNameConfirm();

        public void onDeviceDeviceDisconnected();
        public void onDfuSucceed();
    }

    @Override
    public void onAttach (Activity activity) {
        Log.i(TAG, "onAttach");
        super.onAttach(activity);
        // The cast fails with a ClassCastException if the activity does not implement the
        // interface, so the fragment cannot attach to a host that lacks the callbacks.
        try {
            mListener = (OnDeviceDisconnectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSwitcherListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences, resources and the database helper are set up here, before any click can
        // reach onStateConnected or updateUI, which depend on them.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mEditor = mSharedPreferences.edit();
        mResources = getResources();
        mSqlHandler = new SqlHandle(getActivity());
        mSqlHandler.create();

        mConnectLinearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_connect, container, false);
        mConnImage = (ImageView) mConnectLinearLayout.findViewById(R.id.image_connct);
        // The icon and the label below it both start the same connect flow.
        mConnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
        mConnText = (TextView) mConnectLinearLayout.findViewById(R.id.text_connct);
        mConnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });

        stateView = (GroupViewTesing) mConnectLinearLayout.findViewById(R.id.anim_state);

        mDisconnectText = (TextView) mConnectLinearLayout.findViewById(R.id.text_disconnect);
        mDisconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnect();
            }
        });

        return mConnectLinearLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so DFU events that arrive while the fragment is paused
        // are not shown in the dialog.
        DfuServiceListenerHelper.registerProgressListener(getActivity(), mDfuProgressListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(getActivity(), mDfuProgressListener);
    }

    public void connect() {
        // isBLESupported may finish the activity without returning a result; the isFinishing check
        // stops the flow in that case.
        isBLESupported();
        if (getActivity().isFinishing()) {
            return;
        }
        // When Bluetooth is off the scanner opens later from onActivityResult; when it is on the
        // scanner opens at once.
        if (!isBLEEnabled()) {
            showBLEDialog();
        } else {
            showDeviceScanningDialog();
        }
    }

    public void disconnect() {
        // Asks for confirmation first; the negative button does nothing, and the dialog simply
        // closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The host is notified before this screen switches back to the connect icon.
                mListener.onDeviceDeviceDisconnected();
                onStateDisconnected();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setTitle("断开连接");
        builder.setMessage("断开连接后不能进行参数设置");
        AlertDialog mdialog = builder.create();
        mdialog.show();
    }


    public void onStateConnected() {//reads the saved settings and shows the connected state
        // Rebuilds the state view from stored preferences; a missing key falls back to the
        // resource default, and a missing smart-mode flag counts as on.
        pSensor = mSharedPreferences.getString(mResources.getString(R.string.pref_key_p_sensor_level),
                mResources.getString(R.string.pref_default_value_p_sensor_level));
        gSensor = mSharedPreferences.getString(mResources.getString(R.string.pref_key_g_sensor_level),
                mResources.getString(R.string.pref_default_value_g_sensor_level));
        time_usage = mSharedPreferences.getString(mResources.getString(R.string.pref_key_usage_time),
                mResources.getString(R.string.pref_default_value_usage_time));
        isSmart = mSharedPreferences.getBoolean(mResources.getString(R.string.pref_key_samrt_mode), true);

        // Clearing first keeps the view at exactly four entries when this method runs more than
        // once.
        stateView.clearArray();
        stateView.addResource(R.drawable.distance_on, pSensor);
        stateView.addResource(R.drawable.angle_on, gSensor);
        stateView.addResource(R.drawable.time_on, time_usage);

        if (isSmart) {
            stateView.addResource(R.drawable.smart_mode_on,"智能");
        } else{
            stateView.addResource(R.drawable.smart_mode_off, "普通");
        }

        mDisconnectText.setVisibility(View.VISIBLE);
        mConnImage.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        mConnText.setVisibility(View.GONE);

        // Each of the first three listeners toggles its preference between "关", the value updateUI
        // pairs with the off icons, and the last value saved before switching off. For example, a
        // stored "8~10岁" becomes "关" and is remembered; a second tap reads "关" and writes "8~10岁"
        // back. The listeners only write preferences and do not redraw the view.
        stateView.setImageOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pSensor = mSharedPreferences.getString(mResources.getString(R.string.pref_key_p_sensor_level),
                        mResources.getString(R.string.pref_default_value_p_sensor_level));

                if (pSensor.equals("关")) {
                    mEditor.putString(mResources.getString(R.string.pref_key_p_sensor_level), lastPsensor).commit();
                } else {
                    lastPsensor = pSensor;
                    mEditor.putString(mResources.getString(R.string.pref_key_p_sensor_level), "关").commit();
                }
            }
        });
        stateView.setImageOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gSensor = mSharedPreferences.getString(mResources.getString(R.string.pref_key_g_sensor_level),
                        mResources.getString(R.string.pref_default_value_g_sensor_level));

                if (gSensor.equals("关")) {
                    mEditor.putString(mResources.getString(R.string.pref_key_g_sensor_level), lastGsensor).commit();
                } else {
                    lastGsensor = gSensor;
                    mEditor.putString(mResources.getString(R.string.pref_key_g_sensor_level), "关").commit();
                }
            }
        });

        stateView.setImageOnClickListener(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time_usage = mSharedPreferences.getString(mResources.getString(R.string.pref_key_usage_time),
                        mResources.getString(R.string.pref_default_value_usage_time));

                if (time_usage.equals("关")) {
                    mEditor.putString(mResources.getString(R.string.pref_key_usage_time), lastTimeUsage).commit();
                } else {
                    lastTimeUsage = time_usage;
                    mEditor.putString(mResources.getString(R.string.pref_key_usage_time), "关").commit();
                }
            }
        });
        // Flips the stored smart-mode flag; an absent flag reads as true, so the first tap stores
        // false.
        stateView.setImageOnClickListener(3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSmart = mSharedPreferences.getBoolean(mResources.getString(R.string.pref_key_samrt_mode), true);
                mEditor.putBoolean(mResources.getString(R.string.pref_key_samrt_mode), !isSmart).commit();
            }
        });
    }

    public void onStateDisconnected() {//shows the disconnected state
        // Hides the state view and disconnect text and shows the connect icon and label again; the
        // cached settings are left as they are.
        stateView.setVisibility(View.GONE);
        mDisconnectText.setVisibility(View.GONE);
        mConnImage.setVisibility(View.VISIBLE);
        mConnText.setVisibility(View.VISIBLE);
    }

    /**
     * Expects onStateConnected to have filled entries 0 to 3, since it updates them by index
     * without adding any.
     */
    public void updateUI() {
        pSensor = mSharedPreferences.getString(mResources.getString(R.string.pref_key_p_sensor_level),
                mResources.getString(R.string.pref_default_value_p_sensor_level));
        gSensor = mSharedPreferences.getString(mResources.getString(R.string.pref_key_g_sensor_level),
                mResources.getString(R.string.pref_default_value_g_sensor_level));
        time_usage = mSharedPreferences.getString(mResources.getString(R.string.pref_key_usage_time),
                mResources.getString(R.string.pref_default_value_usage_time));
        isSmart = mSharedPreferences.getBoolean(mResources.getString(R.string.pref_key_samrt_mode), true);

        stateView.setTexts(0, pSensor);
        stateView.setTexts(1, gSensor);
        stateView.setTexts(2, time_usage);

        // In smart mode, each of the first three icons is clickable and shows on or off according
        // to whether its stored value is "关".
        if (isSmart) {
            stateView.setImageClickAble(0, true);
            stateView.setImageClickAble(1, true);
            stateView.setImageClickAble(2, true);

            if (pSensor.equals("关")) {
                stateView.setImage(0, R.drawable.distance_off);
            } else {
                stateView.setImage(0, R.drawable.distance_on);
            }
            if (gSensor.equals("关")) {
                stateView.setImage(1, R.drawable.angle_off);
            } else {
                stateView.setImage(1, R.drawable.angle_on);
            }
            if (time_usage.equals("关")) {
                stateView.setImage(2, R.drawable.time_off);
            } else {
                stateView.setImage(2, R.drawable.time_on);
            }

            stateView.setImage(3, R.drawable.smart_mode_on);
            stateView.setTexts(3, "智能");
        } else {
            // In normal mode, the first three icons are locked and always drawn off, while their
            // texts still show the stored values set above.
            stateView.setImageClickAble(0, false);
            stateView.setImageClickAble(1, false);
            stateView.setImageClickAble(2, false);

            stateView.setImage(0, R.drawable.distance_off);
            stateView.setImage(1, R.drawable.angle_off);
            stateView.setImage(2, R.drawable.time_off);
            stateView.setImage(3, R.drawable.smart_mode_off);
            stateView.setTexts(3, "普通");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED, such as RESULT_OK, counts as Bluetooth being
        // enabled and opens the scanner.
        if (requestCode == ENABLE_BT_REQ && resultCode != Activity.RESULT_CANCELED) {
            showDeviceScanningDialog();
        }
    }

    private void isBLESupported() {
        // A device without BLE gets a toast and the activity is finished; the caller checks
        // isFinishing afterwards.
        if (!getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast("手机不支持低功耗蓝牙");
            getActivity().finish();
        }
    }

    private void initDfu() {//progress dialog for the firmware upload
        // Builds a non-cancelable dialog whose bar starts indeterminate until onProgressChanged
        // reports a percentage; the content view is set after show(), on the dialog's window.
        View dfuView = View.inflate(getActivity(), R.layout.contentview, null);
        mTextUploading = (TextView) dfuView.findViewById(R.id.tv1);
        mTextPercentage = (TextView) dfuView.findViewById(R.id.tv2);
        mProgressBar = (ProgressBar) dfuView.findViewById(R.id.progressbar);
        mProgressBar.setIndeterminate(true);
        mTextPercentage.setText(R.string.dfu_status_starting_ch);
        mTextUploading.setText("升级中...");
        dfuDialog = new AlertDialog.Builder(getActivity()).create();
        dfuDialog.setCancelable(false);
        dfuDialog.show();
        dfuDialog.getWindow().setContentView(dfuView);
    }

    private void clearDfu() {
        // Null-guarded and resets the field, so calling it twice is harmless and the next
        // connecting event can build a new dialog.
        if(dfuDialog!=null){
            dfuDialog.dismiss();
            dfuDialog=null;
        }
    }

    private void onTransferCompleted() {
        // The dialog is cleared before the host is told the upgrade succeeded.
        clearDfu();
        mListener.onDfuSucceed();
        showToast("恭喜，固件升级成功");
    }

    private void onUploadCanceled() {
        showToast("升级取消");
    }

    /**
     * Adapter subclass, so only the overridden events change the UI; the rest are inherited from
     * DfuProgressListenerAdapter.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Log.i(TAG, "onDeviceConnecting");
            // Reuses an existing dialog, so repeated connecting events during one upgrade do not
            // stack dialogs.
            if(dfuDialog==null){
                initDfu();
            }
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            Log.i(TAG, "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Log.i(TAG, "onDfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            Log.i(TAG, "onDfuProcessStarted");
            mTextUploading.setText("升级中...");
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Log.i(TAG, "onEnablingDfuMode");
            // Reconnecting into DFU mode has no percentage, so the bar goes back to indeterminate.
            mProgressBar.setIndeterminate(true);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            mProgressBar.setIndeterminate(true);
            Log.e(TAG, "onFirmwareValidating");
            mTextPercentage.setText(R.string.dfu_status_validating_ch);
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            mProgressBar.setIndeterminate(true);
            Log.e(TAG, "onDeviceDisconnecting");
            mTextPercentage.setText(R.string.dfu_status_disconnecting_ch);
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            Log.i(TAG, "onDeviceDisconnected");
            mTextPercentage.setText("断开连接");
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Log.i(TAG, "onDfuCompleted");
            mTextPercentage.setText(R.string.dfu_status_completed_ch);
            // cancel the DFU notification after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // the fragment may have left its activity during the delay
                    if (getActivity() == null) {
                        return;
                    }
                    onTransferCompleted();

                    final NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(DFU_NOTIFICATION_ID);
                }
            }, 200);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            Log.i(TAG, "onDfuAborted");
            // Unlike completion, the dialog is removed at once and only the toast and notification
            // cancel wait for the delay.
            clearDfu();
            // cancel the DFU notification after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    onUploadCanceled();

                    final NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(DFU_NOTIFICATION_ID);
                }
            }, 200);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            // The first progress event switches the bar from indeterminate to a 0–100 percentage,
            // shown as text too, for example 42 becomes "42%".
            mProgressBar.setIndeterminate(false);
            mProgressBar.setProgress(percent);
            mTextPercentage.setText(percent + "%");
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.i(TAG, message);
            // The library's message is shown to the user as given, and the dialog is removed
            // without calling onDfuSucceed.
            showToast(message);
            clearDfu();
            // cancel the DFU notification after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    final NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(DFU_NOTIFICATION_ID);
                }
            }, 200);
        }
    };


    public void popNameDialog() {//pop a dialog for changing pen-name
        // The listener reads the name from the dialog; an invalid entry leaves the dialog open, so
        // the user can correct it.
        mNameDialog = NameDialog.getInstance(getActivity());
        mNameDialog.setButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "modify name in the dialog");
                if (isNameValid(mNameDialog.getPenName())) {
                    mNameDialog.dismiss();
                    // The name is stored before onNameConfirm so the host can read it through
                    // getName.
                    name = mNameDialog.getPenName();
                    mListener.onNameConfirm();
                }
            }
        }).show();
    }


    /**
     * Null is rejected without a toast; empty text is rejected; the limit counts bytes in the
     * platform default charset, which is UTF-8 on Android, so six Chinese characters (18 bytes)
     * pass and seven (21 bytes) fail.
     */
    public boolean isNameValid(String name) {//Validity for changing name
        if (name != null) {
            if (name.length() == 0) {
                showToast("取名不能为空");
                return false;
            } else if (name.getBytes().length > 18) {
                showToast("取名过长");
                return false;
            }
            return true;
        }
        return false;
    }

    public String getName(){//name confirmed in the name dialog
        return name;
    }

    public void popDialog() {
        // Builds a new non-cancelable wait dialog on each call, with a transparent background and
        // no title; it closes through dismissDialog.
        mRotateDialog = new RotateDialog(getActivity());
        mRotateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRotateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRotateDialog.setContentView(R.layout.actionbar_indeterminate_progress);
        mRotateDialog.setCancelable(false);
        mRotateDialog.show();
        mRotateDialog.timing();
    }

    public void dismissDialog() {
        // Only the last dialog built by popDialog is dismissed; the field keeps its reference
        // afterwards.
        if (mRotateDialog != null){
            mRotateDialog.dismiss();
        }
    }

    private boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter() returns null on devices without Bluetooth, which is treated as disabled.
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private void showBLEDialog() {
        // Opens the system prompt to turn Bluetooth on; the answer comes back in onActivityResult
        // with ENABLE_BT_REQ.
        final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, ENABLE_BT_REQ);
    }

    private void showDeviceScanningDialog() {
        // Opens the scanner as a dialog fragment with a null argument and the tag "scan_fragment";
        // this class does not handle what the scan finds.
        final ScannerFragment dialog = ScannerFragment.getInstance(null);
        dialog.show(getFragmentManager(), "scan_fragment");
    }

    /**
     * Uses getActivity(), so it must run while the fragment is attached; the delayed DFU tasks
     * check this before calling it.
     */
    private void showToast(final String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
