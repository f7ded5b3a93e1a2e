/*
 * Shows the logged-in user's personal page: the user's name, the pens stored for that user in the
 * local SP_BT table with their count, a two-row menu leading to password change and help, and an
 * exit button. onCreateView runs setup in a fixed order: initUI builds the views, the database
 * handle, the pen list and the menu labels, then ListInit turns the labels into list rows, then
 * MyListener wires the exit dialog. Choosing or deleting a pen writes through SqlHandle, and
 * updateNameList then reloads the list. Results go to shared Constant state and preferences, and
 * the host activity is told through OnExitListener.
 */
package com.miravan.smartpen.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miravan.smartpen.R;
import com.miravan.smartpen.network.DownLoadService;
import com.miravan.smartpen.network.UpLoadingService;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.DataHandleUtil;
import com.miravan.smartpen.utility.DateUtils;
import com.miravan.smartpen.utility.SqlHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCenterFragment extends ListFragment {
    private LinearLayout fragLayout;
    private SqlHandle mSqlHandler;
    private OnExitListener mListener;
    /**
     * Menu labels; their order must match the cases in onListItemClick.
     */
    private ArrayList strList;
    private Button bt_exit;
    private DataHandleUtil datahandle;
    private long date;
    private UpLoadingService mUpLoadingService;
    private DownLoadService mDownLoadService;
    private String TAG = "PersonalCenterFragment";
    private ImageView img_logo;
    private LinearLayout data_bar_info;
    private TextView Login_name;
    /**
     * Adapter of the pen list; updateNameList gives it a fresh cursor after every change.
     */
    private PenListAdapter penAd;
    private ListView penListView;
    private TextView tv_count;
    /**
     * 宿主 Activity 需实现的事件接口
     */
    public interface OnExitListener {
        /**
         * Called after the logout state is cleared and before the login screen is started.
         */
        public void onExit();

        /**
         * Called after the newly chosen pen has been saved to the database and committed to
         * preferences.
         */
        public void onPenChange();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, so later mListener calls never reach a host that lacks the
        // callbacks.
        try {
            mListener = (OnExitListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnExitListener");
        }
    }

    public void ListInit() {

        //直接使用SimpleAdapter 提供了更方便的Adpter配置方法

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Rows 0 and 1 get an empty value and any later row gets the arrow; with the two labels
        // set in initUI, no row shows an arrow.
        for (int i = 0; i < strList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            if (i < strList.size()) {
                map.put("property", strList.get(i));
                if (i == 0) {
                    map.put("value", "");
                } else if (i == 1) {
                    map.put("value", "");
                } else {
                    map.put("value", "＞");
                }

            }
            list.add(map);

        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), list,
                R.layout.list_detail_item, new String[] { "property", "value" },
                new int[] { R.id.property, R.id.value });
        setListAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /**实例化fragment**/
        fragLayout = (LinearLayout) inflater.inflate(
                R.layout.fragment_personal, container, false);
        // initUI must run first: it fills strList, which ListInit reads, and it finds bt_exit and
        // Login_name, which MyListener and the lines below use.
        initUI();
        ListInit();
        MyListener();

        /**实例化 时间**/
        new DateUtils();

        // Constant.login_name was set from preferences at the end of initUI.
        Login_name.setText(Constant.login_name);
        return fragLayout;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void MyListener() {
        // 退出
        bt_exit.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("退出提示");
                builder.setMessage("是否退出登录");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Logout clears both the in-memory flag and the stored flag, so a
                                // later start reads back the saved "0".
                                Constant.loginState = false;
                                Constant.editor.putString("loginState", "0");
                                Constant.editor.commit();

                                // The host is told first; then the login screen opens and the host
                                // activity is finished.
                                mListener.onExit();
                                Intent intent = new Intent(getActivity(),
                                        LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                builder.create();
                builder.show();
            }
        });
    }

    private void initUI() {
        // tv_count and penAd must exist before updateNameList below, which writes to both.
        tv_count = (TextView)fragLayout.findViewById(R.id.user_pen_count);
        penAd =new PenListAdapter(getActivity());
        penListView = (ListView)fragLayout.findViewById(R.id.penList);
        penListView.setAdapter(penAd);

        mSqlHandler = new SqlHandle(getActivity());
        mSqlHandler.create();
        updateNameList();
        penListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching pens only happens while Constant.isConnected is false; otherwise a tap
                // does nothing.
                if(!Constant.isConnected){
                // setOtherPenDefault runs for the other pens first, then updatePenDefault sets 1
                // on the tapped address, so the tapped pen's flag is written last.
                mSqlHandler.setOtherPenDefault(Constant.preferences.getString("login_name", "小明"),penAd.getItem(position).getAddress());
                mSqlHandler.updatePenDefault(1,Constant.preferences.getString("login_name", "小明"),penAd.getItem(position).getAddress());
                updateNameList();
                // The stored pen id drops the colons of the address, e.g. AA:BB:CC:DD:EE:FF
                // becomes AABBCCDDEEFF. The id and the display name are committed before
                // onPenChange, so the host can read the new values.
                Constant.penId = penAd.getItem(position).getAddress().replace(":", "");
                Constant.bt_name =penAd.getItem(position).getName();
                Constant.editor.putString("PenName",Constant.bt_name);
                Constant.editor.putString("PenId",Constant.penId);
                Constant.editor.commit();
                mListener.onPenChange();
                }
            }
        });
        penListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletion is offered only while not connected.
                if(!Constant.isConnected){
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Both values pass through escapeSql before being spliced into the
                                // statement. position is final so this callback can still read it
                                // after the long press has returned.
                                String delSql = "delete from SP_BT where Username = '" + escapeSql(Constant.preferences.getString("login_name", "小明")) + "' and BTID = '"+ escapeSql(penAd.getItem(position).getAddress()) +"'";
                                mSqlHandler.Delete(delSql);
                                // Reloading drops the deleted row from the list and lowers the
                                // shown count.
                                updateNameList();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // User cancelled the dialog
                            }
                        });
                builder.setTitle("清除数据");
                builder.setMessage("连接记录将会被清除");
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
                // Returns true even when no dialog was shown, so the long press is consumed and
                // onItemClick does not also fire.
                return true;
            }
        });

        datahandle = new DataHandleUtil(getActivity());
        Login_name = (TextView) fragLayout.findViewById(R.id.text_name);
        data_bar_info = (LinearLayout) fragLayout.findViewById(R.id.date_info_bar);
        img_logo = (ImageView) fragLayout.findViewById(R.id.image_person);

        mUpLoadingService = new UpLoadingService();
        mDownLoadService = new DownLoadService();

        strList = new ArrayList();
        bt_exit = (Button) fragLayout.findViewById(R.id.bt_exit);

        // loginState is only read and printed; the setup below runs the same whatever its value.
        String loginState = Constant.preferences.getString("loginState", "0");
        System.out.println("PC>loginState:" + loginState);

            data_bar_info.setVisibility(View.VISIBLE);
            // ListInit turns these labels into rows; index 0 opens SetNewKeyActivity and index 1
            // opens AssistanceActivity.
            String[] items = {"修改密码", "帮助中心" };
            strList = array2list(items);
            // Falls back to the default name when no login_name is stored; every query in this
            // class uses the same fallback.
            Constant.login_name = Constant.preferences.getString("login_name", "小明");

    }
    /**
     * Queries every SP_BT row of the current user, shows the row count and hands the cursor to the
     * adapter; for example, three stored pens show "3".
     */
    public void updateNameList(){
       Log.i(TAG,"updateNameList");
        Cursor checkRecord = mSqlHandler
                .search("SELECT * FROM SP_BT where Username= '"
                        + escapeSql(Constant.preferences.getString("login_name", "小明")) + "'");
        tv_count.setText(checkRecord.getCount()+"");
        penAd.update(checkRecord);

    }
    // 转义单引号，避免拼接SQL时出错
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; null stays null.
        return value == null ? null : value.replace("'", "''");
    }
    private ArrayList<String> array2list(String[] strs) {
        ArrayList<String> strList = new ArrayList<String>();
        for (int i = 0; i < strs.length; i++) {
            strList.add(strs[i]);
        }
        return strList;
    }

    class PenAdapater extends ArrayAdapter<String> {
        private ArrayList<String> names = new ArrayList<String>();

        public PenAdapater(Context context, int resource,
                           List<String> objects) {
            super(context, resource, objects);

        }
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Positions other than 0 and 1 do nothing.
        switch (position) {
            case 0:
                Intent newKeyIntent = new Intent(getActivity(),
                        SetNewKeyActivity.class);
                startActivity(newKeyIntent);
                break;

            case 1:
                Intent intent = new Intent(getActivity(),
                        AssistanceActivity.class);
                startActivity(intent);
                break;

        }
    }
    /**
     * Returns a fragment with no arguments; all setup happens later, in onAttach and onCreateView.
     */
    public static PersonalCenterFragment getInstance() {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        return fragment;
    }
}
