/*
 * Shows a help screen in which five question strings are paired by index with five answer strings
 * and loaded into a ListView through a SimpleAdapter. Tapping a row flips that row's answer text
 * between shown and hidden. onCreate runs initUI, then initList, then Listener; both later steps
 * use list_assist, which initUI assigns. The toolbar's up arrow closes the activity.
 */
package com.miravan.smartpen.account;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miravan.smartpen.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistanceActivity extends ActionBarActivity {

    ListView list_assist;
    Toolbar toolbar;
    TextView tv_assist_title,tv_assist_context;

    /**
     * Entry i here belongs with entry i of assist_context, and initList loops over this array's
     * length, so assist_context must be at least as long.
     */
    String[] assist_title = {"如何校准坐姿？",
        "笔芯用完了怎么办？",
        "如何设置智能笔参数？",
        "唯赛宝支持多种语言吗？",
        "软件升级不成功怎么办？"};
    String[] assist_context = {"  开机启动智能笔后，将笔平放在空旷的位置（智能笔上的显示屏前面无任何遮挡物），拇指与食指分别握住智能笔的两个触控点，此时智能笔的距离传感器会进行自动校准。",
        "  笔芯用完后，请用附赠的笔芯替换，或者去专卖店购买配套的笔芯替换。",
        "  在您的手机与智能笔建立连接后，点击参数设置页面，即可进行参数设置。",
            "  目前只支持简体中文，暂不支持其他语言。",
            "  软件升级不成功时，智能笔将会在升级模式停留一段时间，然后会重新启动到正常工作模式，此时可重新升级。如多次升级不成功，请您检查您的蓝牙连接信号是否正常，或者直接联系厂商帮您解决。"};
    /**
     * Holds one map per question, each with the keys "title" and "context" that initList hands to
     * the adapter.
     */
    List<Map<String, String>> ArrayList_assist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist);
        initUI();
        initList();
        Listener();
    }

    private void initUI(){
        setStatusBarColor(R.color.Statusbar_common);
        toolbar = (Toolbar)findViewById(R.id.assistance_toolbar);
        toolbar.setTitle("帮助中心");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar registered on the line before, so this call must
        // follow setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list_assist = (ListView)findViewById(R.id.list_assist);
    }

    private void Listener(){
        list_assist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The lookup is inside the tapped row view rather than the activity layout, so
                // only that row's answer changes.
                tv_assist_title = (TextView)view.findViewById(R.id.tv_assist_title);
                tv_assist_context = (TextView)view.findViewById(R.id.tv_assist_context);

                // GONE becomes VISIBLE and any other state becomes GONE, so each tap toggles the
                // row.
                if(tv_assist_context.getVisibility() == View.GONE) {
                    tv_assist_context.setVisibility(View.VISIBLE);
                }else{
                    tv_assist_context.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initList(){
        ArrayList_assist = new ArrayList<Map<String, String>>();
        for (int i=0;i<assist_title.length;i++){
            Map<String, String> map =new HashMap<String, String>();
            map.put("title", assist_title[i]);
            map.put("context", assist_context[i]);
            ArrayList_assist.add(map);
        }
        // The from-keys and to-ids are matched by position: "title" fills tv_assist_title and
        // "context" fills tv_assist_context in each list_item_assist row.
        SimpleAdapter adapter = new SimpleAdapter
                (this,
                        ArrayList_assist,R.layout.list_item_assist,
                        new String[]{"title", "context"},
                        new int[]{
                                R.id.tv_assist_title,
                                R.id.tv_assist_context});
        list_assist.setAdapter(adapter);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in initUI reports android.R.id.home; it finishes the activity,
            // and the item is still passed to the superclass.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    private void setStatusBarColor(int id){
        // The tint is applied only from KitKat up, because setTranslucentStatus uses a flag
        // introduced in that version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(id);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared, and the window's other flags are
            // kept; the change takes effect through setAttributes.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
