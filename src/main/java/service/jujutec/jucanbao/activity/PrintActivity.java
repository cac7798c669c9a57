/*
 * Manages up to five network receipt printers: each slot pairs an IP typed into a field with a set
 * of dish types picked in MyPrintManagerDialog, and Save stores all slots plus the 58/80 paper
 * choice in the "wifi" SharedPreferences. On creation a worker thread loads the menu types for the
 * stored rest_id, and Myhandler turns them into the dialog's checkbox list; back() then maps the
 * picked names to type ids and broadcasts the choice. conn_print opens a socket through
 * WifiCommunication, which reports results on mHandler. A successful connect starts revMsgThread
 * to poll status bytes and prints a test page with a logo image. The static connFlag blocks a
 * second connect while one is pending.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.wfsdk.PrintPic;
import com.zj.wfsdk.WifiCommunication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.GetSharePreference;
import service.jujutec.jucanbao.base.PrinterInfo;
import service.jujutec.jucanbao.base.ReceiveUtil;
import service.jujutec.jucanbao.bean.CanMenuType;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.ui.MyPrintManagerDialog;

public class PrintActivity extends Activity implements View.OnClickListener, MyPrintManagerDialog.OnDialogListener {

    ConnectivityManager mConnectivityManager;
    NetworkInfo mActiveNetInfo = null;
    /**
     * Built in onCreate with mHandler and shared by the connect, test-print and polling threads;
     * it is closed at the end of test() and again in onDestroy.
     */
    private WifiCommunication wfComm = null;
    /**
     * Message code for status bytes posted by revMsgThread; it must stay apart from codes 0, 1, 2
     * and 4, which mHandler treats as connection events.
     */
    private static final int WFPRINTER_REVMSG = 6;
    /**
     * Set to 1 by conn_print and reset to 0 on connect success, connect error or send failure, so
     * a connect is ignored while another is pending; being static, it is shared by every instance
     * of this activity.
     */
    private static int connFlag = 0;
    revMsgThread revThred = null;
    public final static int XIANGCE = 0;// 相册
    public final static int PHOTORESOULT = 1;// 结果
    public final static int GETMENUTYPESUC = 2;
    public final static int UI = 3;
    /**
     * Assigned at the end of onCreate's setup, so getInstace returns null until an instance has
     * been created.
     */
    public static PrintActivity instance;
    /**
     * Checkbox rows for the dialog, one map per dish type with keys item_text and item_check;
     * getDishesList replaces the list object, so a dialog opened before the types load gets the
     * initial empty list.
     */
    private ArrayList<HashMap<String, Object>> mDishesArrayList = new ArrayList<HashMap<String, Object>>();

    Button btSave;
    Button btSetting1;
    Button btSetting2;
    Button btSetting3;
    Button btSetting4;
    Button btSetting5;
    EditText etIp1;
    EditText etIp2;
    EditText etIp3;
    EditText etIp4;
    EditText etIp5;
    TextView tvIp;
    TextView tvT1;
    TextView tvT2;
    TextView tvT3;
    TextView tvT4;
    TextView tvT5;
    RadioGroup rgGroup;
    RadioButton rbEighty;
    RadioButton rbFiftyEighth;
    ImageView ivBack;
    private ImageView iv58;
    private ImageView iv80;
    private boolean isConnect;
    private SharedPreferences.Editor ed;

    private SharedPreferences pf;
    String ip1;
    String ip2;
    String ip3;
    String ip4;
    String ip5;
    private String strip1id;
    private String strip2id;
    private String strip3id;
    private String strip4id;
    private String strip5id;
    private String xinghao;
    /**
     * Per-slot type ids as a comma-joined string, or "全部" for all types; filled by getmenuid in
     * back() and saved as ip1id to ip5id.
     */
    private String s1 = "全部";
    private String s2 = "全部";
    private String s3 = "全部";
    private String s4 = "全部";
    private String s5 = "全部";

    /**
     * Per-slot dish-type names as shown in tvT1 to tvT5, updated by back() and loaded by
     * getipinfo.
     */
    private String dishesip1 = "全部";
    private String dishesip2 = "全部";
    private String dishesip3 = "全部";
    private String dishesip4 = "全部";
    private String dishesip5 = "全部";
    SharedPreferences sharedata;
    SharedPreferences.Editor editor;
    String standard;// 保存型号的变量

    String ip_address;// ip地址

    public static PrintActivity getInstace() {
        return instance;
    }

    /**
     * Runs on the main thread and turns connection results into toasts and thread starts; each
     * case is keyed by the toast it shows, and case 6 carries a status byte from revMsgThread.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Connect succeeded: clears the pending flag, starts status polling and, after a
                // delay, prints the test page.
                case 0: {
                    connFlag = 0;
                    Toast.makeText(PrintActivity.this, "Connect the WIFI-printer successful", Toast.LENGTH_SHORT).show();
                    isConnect = true;
                    revThred = new revMsgThread();
                    revThred.start();
                    // test() sleeps between sends and writes to the socket, so it runs on its own
                    // thread rather than blocking this handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This waits one second on a worker thread before test() sends the
                                // first bytes.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            test();
                        }
                    }).start();
                    break;
                }
                // Connect failed: only the pending flag is cleared, so the next conn_print call
                // can try again.
                case 2: {
                    connFlag = 0;
                    Toast.makeText(PrintActivity.this, "Connect the WIFI-printer error", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Disconnect: stops the polling thread started in case 0.
                case 1: {
                    Toast.makeText(PrintActivity.this, "Disconnect the WIFI-printer successful", Toast.LENGTH_SHORT).show();
                    isConnect = false;
                    revThred.interrupt();
                    break;
                }
                // Send failure: clears the pending flag and stops polling, so the user must call
                // conn_print again.
                case 4: {
                    connFlag = 0;
                    Toast.makeText(PrintActivity.this, "Send Data Failed,please reconnect", Toast.LENGTH_SHORT).show();
                    revThred.interrupt();
                    break;
                }
                case WFPRINTER_REVMSG: {
                    // The byte arrives as an Integer in msg.obj and is read back through its text
                    // form.
                    byte revData = (byte) Integer.parseInt(msg.obj.toString());
                    // Tests bit 6 of the status byte: for 0x40, (0x40 >> 6) & 1 is 1 and the
                    // no-paper toast shows; for 0x12 the result is 0 and nothing shows.
                    if (((revData >> 6) & 0x01) == 0x01) {
                        Toast.makeText(PrintActivity.this, "The printer has no paper", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netprinter);
        // Must be set before the loader thread starts, since that thread reads context to open
        // preferences and the DAO.
        context = this;
        // Loads menu types off the main thread and hands them to Myhandler with code
        // GETMENUTYPESUC; listtypes stays null until this finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DishTypesDao dishTypesDao = new DishTypesDao();
                pf = PrintActivity.this.context.getSharedPreferences("user", 0);
                // The restaurant id is stored as text and parsed to int, so the default "0" loads
                // the types for id 0.
                final String resid = pf.getString("rest_id", "0");
                listtypes = dishTypesDao.getAllMenutype(PrintActivity.this.context, Integer
                        .parseInt(resid));

                Message msg = new Message();
                msg.what = GETMENUTYPESUC;
                handler.sendMessage(msg);
            }
        }).start();

        // Views must be bound before setListener attaches listeners and before getipinfo writes
        // into them.
        initView();
        setListener();
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mActiveNetInfo = mConnectivityManager.getActiveNetworkInfo();
        InetAddress ipAddress = null;
        try {
            // Shows the first non-loopback IPv4 address of this device, so the user can see which
            // subnet the printers must share.
            ipAddress = getDeviceAddress();
            tvIp.setText(ipAddress.getHostAddress().toString() + "");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        instance = this;

        // 初始化WiFi打印实例通信类。
        wfComm = new WifiCommunication(mHandler);
        // Runs after initView, so the values from the "wifi" preferences replace any IPs and type
        // names that initView filled in from PrinterInfo.
        getipinfo();
        // 注册接受食物多选页的广播
        ReceiveUtil.regist(this, "com.zsj.wifiprint");
    }

    /**
     * Walks every network interface and returns the first address that is IPv4 and not loopback;
     * if none exists it falls back to InetAddress.getLocalHost().
     */
    private static InetAddress getDeviceAddress() throws SocketException, UnknownHostException {
        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
        while (nis != null && nis.hasMoreElements()) {
            Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
            while (addrs.hasMoreElements()) {
                InetAddress a = addrs.nextElement();
                if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                    return a;
                }
            }
        }
        return InetAddress.getLocalHost();
    }

    /**
     * Dialog callback for slot index 1 to 5: shows the picked names, converts them to type ids for
     * Save, and broadcasts the names and index on "com.zsj.wifiprint", the action this activity
     * registers for in onCreate. Any other index changes nothing.
     */
    @Override
    public void back(String Dishes, int index) {
        // 从多选页的回调方法
        switch (index) {
            case 1:
                tvT1.setText(Dishes);
                s1 = getmenuid(Dishes);
                dishesip1 = Dishes;
                Log.i("TAG", dishesip1 + "设置");
                // The broadcast carries the names, not the ids; receivers read the extras "dishes"
                // and "index".
                Intent in = new Intent("com.zsj.wifiprint");
                in.putExtra("dishes", Dishes);
                in.putExtra("index", 1);
                sendBroadcast(in, null);
                break;

            case 2:
                tvT2.setText(Dishes);
                s2 = getmenuid(Dishes);
                dishesip2 = Dishes;
                Intent in2 = new Intent("com.zsj.wifiprint");
                in2.putExtra("dishes", Dishes);
                in2.putExtra("index", 2);
                sendBroadcast(in2, null);
                break;
            case 3:
                tvT3.setText(Dishes);
                s3 = getmenuid(Dishes);
                dishesip3 = Dishes;
                Intent in3 = new Intent("com.zsj.wifiprint");
                in3.putExtra("dishes", Dishes);
                in3.putExtra("index", 3);
                sendBroadcast(in3, null);
                break;
            case 4:
                tvT4.setText(Dishes);
                s4 = getmenuid(Dishes);
                dishesip4 = Dishes;
                Intent in4 = new Intent("com.zsj.wifiprint");
                in4.putExtra("dishes", Dishes);
                in4.putExtra("index", 4);
                sendBroadcast(in4, null);
                break;
            case 5:
                tvT5.setText(Dishes);
                s5 = getmenuid(Dishes);
                dishesip5 = Dishes;
                Intent in5 = new Intent("com.zsj.wifiprint");
                in5.putExtra("dishes", Dishes);
                in5.putExtra("index", 5);
                sendBroadcast(in5, null);
                break;

        }
    }

    /**
     * Turns a comma-separated list of type names into a comma-separated list of their ids by
     * matching each name against listtypes. With types A (id 3) and B (id 7), "A,B" gives "3,7"; a
     * name with no match is dropped, and a name listed twice in listtypes adds both ids.
     */
    private String getmenuid(String Dishes) {
        ArrayList<String> list = new ArrayList<String>();
        // Any text that contains "全部" means all types, even if other names are listed too.
        if (Dishes.contains("全部")) {
            return "全部";
        } else {
            String s[] = Dishes.split(",");// 放置菜品名
            for (int i = 0; i < s.length; i++) {
                for (int j = 0; j < listtypes.size(); j++) {
                    if (s[i].equals(listtypes.get(j).getBtype_name())) {
                        list.add(listtypes.get(j).getId());
                    }
                }
            }
            // Joins the ids with commas but no leading comma; an empty match list returns an empty
            // string.
            String s1 = "";
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    s1 = list.get(i);
                } else {
                    s1 += ",";
                    s1 += list.get(i);
                }
            }
            Log.i("TAG", s1 + "");
            return s1;
        }

    }

    /**
     * Filled by the loader thread in onCreate; getmenuid and Myhandler both read it.
     */
    private List<CanMenuType> listtypes;

    /**
     * Restores the saved slots from the "wifi" preferences and sets the radio buttons from
     * printforwifi: "58" checks 58, while "80" or any other value checks 80, and a value other
     * than "58" or "80" is rewritten as "80".
     */
    private void getipinfo() {
        share = getSharedPreferences("wifi", 0);
        edit = share.edit();

        xinghao = share.getString("printforwifi", "");
        if (xinghao.equals("58")) {
            is58 = true;
            rbEighty.setChecked(false);
            rbFiftyEighth.setChecked(true);
        } else if (xinghao.equals("80")) {
            is80 = true;
            rbEighty.setChecked(true);
            rbFiftyEighth.setChecked(false);
        } else {
            is80 = true;
            rbEighty.setChecked(true);
            rbFiftyEighth.setChecked(false);
            edit.putString("printforwifi", "80");
            edit.commit();
        }
        ip1 = share.getString("ip1", "");
        ip2 = share.getString("ip2", "");
        ip3 = share.getString("ip3", "");
        ip4 = share.getString("ip4", "");
        ip5 = share.getString("ip5", "");
        // With no saved values these become empty strings, replacing the "全部" defaults set at
        // field declaration.
        s1 = share.getString("ip1id", "");
        s2 = share.getString("ip2id", "");
        s3 = share.getString("ip3id", "");
        s4 = share.getString("ip4id", "");
        s5 = share.getString("ip5id", "");
        dishesip1 = share.getString("ip1dishes", "");
        dishesip2 = share.getString("ip2dishes", "");
        dishesip3 = share.getString("ip3dishes", "");
        dishesip4 = share.getString("ip4dishes", "");
        dishesip5 = share.getString("ip5dishes", "");
        etIp1.setText(ip1);
        etIp2.setText(ip2);
        etIp3.setText(ip3);
        etIp4.setText(ip4);
        etIp5.setText(ip5);
        tvT1.setText(dishesip1);
        tvT2.setText(dishesip2);
        tvT3.setText(dishesip3);
        tvT4.setText(dishesip4);
        tvT5.setText(dishesip5);
    }

    @Override
    protected void onDestroy() {
        // Closes the printer socket before the activity goes away and drops the receiver
        // registered in onCreate.
        wfComm.close();
        super.onDestroy();
        ReceiveUtil.unregist(this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_printActivity_back);
        btSetting1 = (Button) findViewById(R.id.bt_printActivity_setting1);
        btSetting2 = (Button) findViewById(R.id.bt_printActivity_setting2);
        btSetting3 = (Button) findViewById(R.id.bt_printActivity_setting3);
        btSetting4 = (Button) findViewById(R.id.bt_printActivity_setting4);
        btSetting5 = (Button) findViewById(R.id.bt_printActivity_setting5);
        btSave = (Button) findViewById(R.id.bt_printActivity_save);
        rgGroup = (RadioGroup) findViewById(R.id.rg_printActivity_group);
        rbEighty = (RadioButton) findViewById(R.id.rb_printActivity_eighty);
        rbFiftyEighth = (RadioButton) findViewById(R.id.rb_printActivity_fifty_eighth);
        etIp1 = (EditText) findViewById(R.id.et_printActivity_ip1);
        etIp2 = (EditText) findViewById(R.id.et_printActivity_ip2);
        etIp3 = (EditText) findViewById(R.id.et_printActivity_ip3);
        etIp4 = (EditText) findViewById(R.id.et_printActivity_ip4);
        etIp5 = (EditText) findViewById(R.id.et_printActivity_ip5);
        tvIp = (TextView) findViewById(R.id.tv_printActivity_ip);
        tvT1 = (TextView) findViewById(R.id.tv_printActivity_t1);
        tvT2 = (TextView) findViewById(R.id.tv_printActivity_t2);
        tvT3 = (TextView) findViewById(R.id.tv_printActivity_t3);
        tvT4 = (TextView) findViewById(R.id.tv_printActivity_t4);
        tvT5 = (TextView) findViewById(R.id.tv_printActivity_t5);
        // Loads per-slot printer settings kept by GetSharePreference under printer1 to printer5,
        // plus a saved standard name for the radio buttons.
        PrinterInfo config1 = GetSharePreference.getPrinterInfo(this, "printer1");
        PrinterInfo config2 = GetSharePreference.getPrinterInfo(this, "printer2");
        PrinterInfo config3 = GetSharePreference.getPrinterInfo(this, "printer3");
        PrinterInfo config4 = GetSharePreference.getPrinterInfo(this, "printer4");
        PrinterInfo config5 = GetSharePreference.getPrinterInfo(this, "printer5");
        String standardName = GetSharePreference.getPrinterStandard(this, "standard");

        initEtIpAndTv(config1, etIp1, tvT1);
        initEtIpAndTv(config2, etIp2, tvT2);
        initEtIpAndTv(config3, etIp3, tvT3);
        initEtIpAndTv(config4, etIp4, tvT4);
        initEtIpAndTv(config5, etIp5, tvT5);
        initRadioButton(standardName);
    }

    /**
     * 初始化radiobutton
     *
     * @param standardName
     */
    private void initRadioButton(String standardName) {
        // Checks the radio button whose label equals the stored name; a null name or a name
        // matching neither label leaves both buttons as they are.
        if (standardName != null) {
            String eighty = rbEighty.getText().toString();
            String fiftyEighth = rbFiftyEighth.getText().toString();
            if (standardName.equals(eighty)) {
                rbEighty.setChecked(true);
            } else if (standardName.equals(fiftyEighth)) {
                rbFiftyEighth.setChecked(true);
            }
        }
    }

    /**
     * 初始化
     *
     * @param config1
     * @param etIp1
     * @param tvT1
     */
    private void initEtIpAndTv(PrinterInfo config1, EditText etIp1, TextView tvT1) {
        // A null config leaves the field and label empty.
        if (config1 != null) {
            etIp1.setText(config1.getIp());
            tvT1.setText(config1.getType());
        }
    }

    /**
     * 设置点击和型号选择监听
     */
    private void setListener() {
        btSave.setOnClickListener(this);
        btSetting1.setOnClickListener(this);
        btSetting2.setOnClickListener(this);
        btSetting3.setOnClickListener(this);
        btSetting4.setOnClickListener(this);
        btSetting5.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Stores the label of the newly checked button in standard; Save does not read this field
        // but asks rbFiftyEighth directly.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) PrintActivity.this.findViewById(radioButtonId);
                standard = rb.getText().toString();
            }
        });
    }

    /**
     * 获得editeText数据
     */
    private void getData() {
        // Copies the trimmed IPs out of the fields; onClick calls this first on every click.
        ip1 = etIp1.getText().toString().trim();
        ip2 = etIp2.getText().toString().trim();
        ip3 = etIp3.getText().toString().trim();
        ip4 = etIp4.getText().toString().trim();
        ip5 = etIp5.getText().toString().trim();
    }

    /**
     * 根据id点击不同事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Refreshes ip1 to ip5 before any branch runs, including the back button.
        getData();
        switch (v.getId()) {
            case R.id.iv_printActivity_back:
                finish();
                break;
            case R.id.bt_printActivity_save:
                // Writes all five slots in one editor session: IP, type ids from back() or the
                // loaded values, and the names currently shown in each label.
                edit.putString("ip1", etIp1.getText().toString().trim());
                edit.putString("ip2", etIp2.getText().toString().trim());
                edit.putString("ip3", etIp3.getText().toString().trim());
                edit.putString("ip4", etIp4.getText().toString().trim());
                edit.putString("ip5", etIp5.getText().toString().trim());
                edit.putString("ip1id", s1);
                edit.putString("ip2id", s2);
                edit.putString("ip3id", s3);
                edit.putString("ip4id", s4);
                edit.putString("ip5id", s5);
                edit.putString("ip1dishes", tvT1.getText().toString());
                edit.putString("ip2dishes", tvT2.getText().toString());
                edit.putString("ip3dishes", tvT3.getText().toString());
                edit.putString("ip4dishes", tvT4.getText().toString());
                edit.putString("ip5dishes", tvT5.getText().toString());
                // The paper width is stored as "58" only when that button is checked; otherwise
                // "80".
                edit.putString("printforwifi", rbFiftyEighth.isChecked() ? "58" : "80");
                // commit() writes synchronously on the main thread, so the values are on disk
                // before the click handler returns.
                edit.commit();


                break;
            case R.id.bt_printActivity_setting1:
                // Each settings button opens the picker with the shared type list, its slot number
                // (which back() receives) and the slot's current names, so earlier choices can be
                // pre-checked.
                dialog = new MyPrintManagerDialog(this, mDishesArrayList, 1, tvT1
                        .getText().toString());
                dialog.show();
                break;
            case R.id.bt_printActivity_setting2:
                dialog = new MyPrintManagerDialog(this, mDishesArrayList, 2, tvT2
                        .getText().toString());
                dialog.show();
                break;
            case R.id.bt_printActivity_setting3:
                dialog = new MyPrintManagerDialog(this, mDishesArrayList, 3, tvT3
                        .getText().toString());
                dialog.show();
                break;
            case R.id.bt_printActivity_setting4:
                dialog = new MyPrintManagerDialog(this, mDishesArrayList, 4, tvT4
                        .getText().toString());
                dialog.show();
                break;
            case R.id.bt_printActivity_setting5:
                dialog = new MyPrintManagerDialog(this, mDishesArrayList, 5, tvT5
                        .getText().toString());
                dialog.show();
                break;
        }
    }

    private boolean is58 = false;
    private boolean is80 = false;
    private MyPrintManagerDialog dialog;
    private SharedPreferences share;
    private SharedPreferences.Editor edit;
    private Context context;
    private Handler handler = new Myhandler();

    /**
     * 多选页需要跳转
     *
     * @param request
     */
    public void starActivity(int request) {
        // Opens MenuClassificationActivity for a result, using request as the request code.
        Intent intent = new Intent(this, MenuClassificationActivity.class);
        startActivityForResult(intent, request);
    }

    /**
     * check ip address format
     */
    private boolean matches(String ip) {
        boolean b = false;
        String re1 = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        if (ip.matches(re1)) {
            b = true;
            Toast.makeText(PrintActivity.this,
                    "\ufffd\ufffd\u0427\ufffd\ufffd\u05b7", 1000).show();
        } else {
            b = false;
            Toast.makeText(PrintActivity.this,
                    "\ufffd\ufffd\u0427\ufffd\ufffd\u05b7", 1000).show();
        }
        return b;
    }

    /**
     * Starts a socket to the given address on port 9100; the outcome is reported later as a
     * message to mHandler, not by a return value.
     */
    public void conn_print(String strAddressIp) {
        // While a connect is pending (connFlag is 1) the call is ignored, so double taps do not
        // open two sockets.
        if (connFlag == 0) {
            connFlag = 1;
            Log.d("wifi调试", "点击\"连接\"");

            wfComm.initSocket(strAddressIp, 9100);
        }
    }

    /**
     * Sends a text block to the open connection: a leading 3-byte command, the text encoded as
     * GBK, then trailing bytes; empty text sends nothing at all.
     */
    public void print_houchu(String strAddressIp, String str1) {
        if (str1.length() > 0) {
            byte[] tcmd = new byte[3];

            tcmd[0] = 0x10;
            tcmd[1] = 0x04;
            tcmd[2] = 0x04;
            wfComm.sndByte(tcmd);
            StringBuffer sb = new StringBuffer();
            sb.append(str1);
            wfComm.sendMsg(sb.toString(), "gbk");
            byte[] end = new byte[3];
            end[0] = 0x0A;
            end[1] = 0x0D;
            wfComm.sndByte(end);
        }
    }

    /**
     * Dish-type names for the picker, with "全部" first; rebuilt by Myhandler.
     */
    private List<String> strDishes = new ArrayList<String>();//菜品信息

    /**
     * Prints a sample page on the connection just made: leading commands, the logo from
     * printImage, a heading and a paragraph in the app's language, then a closing command before
     * wfComm is closed.
     */
    private void test() {
        byte[] tcmd = new byte[4];

        tcmd[0] = 0x10;
        tcmd[1] = 0x04;
        tcmd[2] = 0x04;
        wfComm.sndByte(tcmd);
        tcmd[0] = 0x1b;
        tcmd[1] = 0x42;
        tcmd[2] = 0x04;
        tcmd[3] = 0x01;
        wfComm.sndByte(tcmd);
        // The strLang string resource chooses the text: "en" prints English and "ch" prints
        // Chinese; any other value prints only the logo and the closing command.
        String strText = getString(R.string.strLang);

        printImage();

        byte[] cmd = new byte[3];
        cmd[0] = 0x1b;
        cmd[1] = 0x21;
        String t = "Congratulations! \n\n";
        if (strText.compareTo("en") == 0) {
            // cmd[2] starts at 0, so setting bit 0x10 turns on the double-height mode noted in the
            // existing comment.
            cmd[2] |= 0x10;//倍高
            wfComm.sndByte(cmd);
            wfComm.sendMsg(t, "GBK");
            // Masking with 0xEF clears only bit 0x10, so the heading is double height and the
            // paragraph after it is not.
            cmd[2] &= 0xEF;
            wfComm.sndByte(cmd);
            // Pauses 50 ms between the mode change and the paragraph.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            t = "  You have sucessfully created communications between your device and our WIFI printer.\n\n  " +
                    "our company is a high-tech enterprise which specializes in R&D,manufacturing,marketing" +
                    " of thermal printers and barcode scanners.\n\n";
            wfComm.sendMsg(t, "GBK");
        } else if (strText.compareTo("ch") == 0) {
            cmd[2] |= 0x10;//倍高
            wfComm.sndByte(cmd);
            t = "恭喜您! \n\n";
            StringBuffer str1 = new StringBuffer();
            str1.append(t);
            wfComm.sendMsg(str1.toString(), "GBK");
            cmd[2] &= 0xEF;
            wfComm.sndByte(cmd);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            t = "  您已经成功的连接上了我们的WIFI打印机！\n\n  上饭快智能云餐饮管理系统,您身边的云餐饮管理专家.\n\n";

            StringBuffer str2 = new StringBuffer();
            str2.append(t);
            wfComm.sendMsg(str2.toString(), "GBK");
        }

        tcmd[0] = 0x1d;
        tcmd[1] = 0x56;
        tcmd[2] = 0x42;
        tcmd[3] = 0x5a;
        wfComm.sndByte(tcmd);
        // The socket is closed once the test page is sent, so printing again needs another
        // conn_print.
        wfComm.close();
    }

    /**
     * 将菜品信息填入菜品列表
     */
    private void getDishesList() {
        // Makes one unchecked row per name in strDishes, in the same order, for the picker dialog.
        mDishesArrayList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < strDishes.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("item_text", strDishes.get(i));
            map.put("item_check", false);
            mDishesArrayList.add(map);
        }
    }

    //打印图片模式
    private void printImage()
    {
        // Draws a bitmap file from external storage onto a canvas and streams its raster bytes to
        // the printer, five rows per send.
        PrintPic pg = new PrintPic();
        pg.initCanvas(384);
        pg.initPaint();
        pg.drawImage(0, 0, "/mnt/sdcard/icon.bmp");

        byte []sendData = pg.printDraw();
        int k = 0;
        // Buffer for five rows: with a width of 384, each row is 384 / 8 = 48 bytes and the buffer
        // holds 240.
        byte[] tcmd=new byte[pg.getWidth()/8*5];
        byte[] dHeader=new byte[8];
        // An empty image sends nothing, not even the header.
        if( pg.getLength() != 0 )
        {
            dHeader[0] = 0x1D;
            dHeader[1] = 0x76;
            dHeader[2] = 0x30;
            dHeader[3] = 0x00;
            // Header byte 4 is the row width in bytes, and bytes 6 and 7 are the row count, low
            // byte first: 300 rows give 300 % 256 = 44 and 300 / 256 = 1.
            dHeader[4] = (byte)(pg.getWidth()/8);
            dHeader[5] = 0x00;
            dHeader[6] = (byte)( pg.getLength()%256 );
            dHeader[7] = (byte)( pg.getLength()/256 );

            wfComm.sndByte(dHeader);
            // Runs length / 5 + 1 times; the last pass sends the leftover rows. With 12 rows there
            // are 3 passes of 5, 5 and 2 rows.
            for(int i=0; i<(pg.getLength()/5+1); i++)
            {
                int ji = 0;
                int jj = 0;
                // Full passes copy five rows; the final pass copies only length % 5 rows and
                // leaves the rest of the buffer at zero.
                if(i<(pg.getLength()/5))
                    jj = 5;
                else
                    jj = (int) (pg.getLength()%5) ;

                for(ji=0; ji<(pg.getWidth()/8*jj); ji++)
                    tcmd[ji] = sendData[k++];

                // The whole buffer is sent on every pass, whatever the number of rows copied.
                wfComm.sndByte(tcmd);
                try {
                    // Waits 60 ms after each chunk before sending the next.
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Zeroes the buffer so a short final pass sends no bytes left over from the pass
                // before it.
                for(int j=0; j<(pg.getWidth()/8*5); ++j)
                    tcmd[j] = 0;
            }
        }
    }

    /**
     * Receives GETMENUTYPESUC from the loader thread on the main thread and builds the picker rows
     * from the loaded types.
     */
    class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Log.i("TAG", listtypes.toString());

                    strDishes.clear();
                    // "全部" is always row 0, followed by each type name in the order listtypes
                    // returns them.
                    strDishes.add("全部");
                    for (int i = 0; i < listtypes.size(); i++) {
                        strDishes.add(listtypes.get(i).getBtype_name());
                    }
                    getDishesList();

            }
        }
    }


    //对打印机状态进行检测的线程
    class checkPrintThread extends Thread {
        /**
         * Sends a 3-byte status query every 15 ms until the thread is interrupted, which ends the
         * loop through the sleep's InterruptedException.
         */
        public void run() {
            byte[] tcmd = new byte[3];
            tcmd[0] = 0x10;
            tcmd[1] = 0x04;
            tcmd[2] = 0x04;
            try {
                while (true) {
                    wfComm.sndByte(tcmd);
                    Thread.sleep(15);
                    Log.d("wifi调试", "发送一次调试数据");

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("wifi调试", "退出线程");
            }
        }
    }

    //接受打印机返回结果的线程
    class revMsgThread extends Thread {
        /**
         * Polls the connection every 20 ms for a status byte and posts each one to mHandler as
         * WFPRINTER_REVMSG; a return of -1 means nothing was read.
         */
        public void run() {
            try {
                Message msg = new Message();
                while (true) {
                    int iRet = -1;
                    if ((iRet = wfComm.revByte()) != -1) {
                        msg = mHandler.obtainMessage(WFPRINTER_REVMSG);
                        msg.obj = iRet;
                        mHandler.sendMessage(msg);
                    }
                    // The loop ends only here: an interrupt from mHandler, even one that comes
                    // during revByte, makes this sleep throw and the thread exits.
                    Thread.sleep(20);

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("wifi调试", "退出线程");
            }
        }
    }


}
