/*
 * Shows a restaurant's dishes by type so they can be picked for an order, then passes the chosen
 * dishes on to MenuidenMod. onCreate loads earlier picks for the order and fetches the type names
 * on a worker thread. The handler then runs message 0 and message 1, which fill the type list and
 * the first page of dishes from the local database. Tapping a type switches the shown list, and
 * pulling up appends the next page through addList. Each of these paths copies the counts in
 * selectedlist onto matching dishes by id, and getnums keeps the total of picks on screen.
 */
package service.jujutec.jucanbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.DishAdapter;
import service.jujutec.jucanbao.adapter.DishTypeAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.DataBaseManager;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.listview.XListView.IXListViewListener;
import service.jujutec.jucanbao.service.ActionService;

public class MenutipMod extends MyStandardActivity implements IXListViewListener {
    public Activity context = this;
    private ListView listsmalltype;
    private DishTypeAdapter dishtypeAdapter;
    private Button btn_all;
    private Button barcode, search, back;
    private String rest_id, order_id;
    private DishAdapter dishAdapter;
    /**
     * Dishes currently shown; a type tap replaces it with a new list, and addList grows it in
     * place.
     */
    private List<BooK> dishlist = new ArrayList<BooK>();
    /**
     * Every dish loaded while no type is chosen; from message 1 it is the same object as dishlist
     * until a type other than the first is tapped.
     */
    private List<BooK> totallist;
    /**
     * Dishes already picked, with counts; loaded from XML for this order and handed to each
     * DishAdapter together with the count view.
     */
    private List<BooK> selectedlist;
    /**
     * Type names; when not empty, index 0 is the all-types entry added by doGetDishtypeById.
     */
    private ArrayList<String> typelist = new ArrayList<String>();
    private int typeposition;
    private XListView mListView;
    private Handler mHandler;
    private int start = 0;
    private TextView selectnums;
    private Handler handler;
    /**
     * Separate page counters: page_no is for the chosen type and is reset to 0 on each type tap,
     * while page_no_total is for all types and is never reset. select_nums holds the sum from
     * getnums.
     */
    private int page_no_total = 0, page_no = 0, select_nums = 0;
    /**
     * An empty string means all types; onLoadMore uses it to choose which page counter to advance.
     */
    private String selectedType;
    private DataBaseManager dbManager;

    private MyProgressDialog mydialog;

    /**
     * Built during field set-up with this activity as context; used in onCreate to read the
     * earlier picks.
     */
    PullXmlManager xml = new PullXmlManager(context);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_all);
        AppManager.getAppManager().addActivity(this);
        dbManager = DataBaseManager.DBManagerInstance(this);
        // The dialog stays up until message 1 has filled the first page.
        mydialog = new MyProgressDialog(this, "加载中......");
        mydialog.show();

        Intent intent = getIntent();
        rest_id = intent.getStringExtra("rest_id");
        order_id = intent.getStringExtra("order_id");
        totallist = new ArrayList<BooK>();
        try {
            // The key is the order id followed by an underscore; on a parse or IO error
            // selectedlist stays null until onResume replaces it with an empty list.
            selectedlist = xml
                    .pullParseXml(order_id + "_");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initRes();
        findViews();
        setValues();
        setListeners();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 arrives after the type names have been fetched on the worker thread.
                if (msg.what == 0) {
                    // typelist stays empty only when the service call itself throws, because
                    // doGetDishtypeById otherwise adds the all-types entry; dishes are still
                    // loaded through message 1.
                    if (typelist.size() == 0) {
                        Toast.makeText(MenutipMod.this, "没有分类", Toast.LENGTH_LONG)
                                .show();
                        handler.sendEmptyMessage(1);
                    } else {
                        dishtypeAdapter = new DishTypeAdapter(context, typelist);
                        listsmalltype.setAdapter(dishtypeAdapter);
                        listsmalltype.setSelection(0);
                        // Message 1 follows, which appends page 0 of all types.
                        new Thread() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }
                }
                if (msg.what == 1) {
                    // dishlist is already the list adapter's, so its first page is appended on the UI thread.
                    addList(0, "");
                    // From here totallist and dishlist are one list, so later all-types pages land
                    // in both.
                    totallist = dishlist;
                        // Matching by id makes earlier picks show their saved counts; e.g. a saved
                        // entry with id 7 and count 2 sets the shown dish 7 to 2.
                        if (selectedlist != null && selectedlist.size() != 0)
                            for (int i = 0; i < selectedlist.size(); i++) {
                                for (int j = 0; j < dishlist.size(); j++) {
                                    if (selectedlist.get(i).getId() == dishlist
                                            .get(j).getId()) {

                                        dishlist.get(j).setNum(
                                                selectedlist.get(i).getNum());
                                    }
                                }
                            }
                    if (dishlist.size() == 0) {
                        Toast.makeText(MenutipMod.this, "没有菜品",
                                Toast.LENGTH_LONG).show();

                    } else {
                        dishAdapter = new DishAdapter(context, dishlist,
                                selectedlist, selectnums, getnums());
                        mListView.setAdapter(dishAdapter);

                    }
                    // Dismissed on both outcomes, so an empty menu does not leave the dialog up.
                    mydialog.dismiss();
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                doGetDishtypeById(rest_id);
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
        selectedType = "";
        listsmalltype.setSelection(0);
    }

    /**
     * Sums the counts over selectedlist, shows the total in brackets and returns it; counts 2 and
     * 3 give "(5)" and 5. selectedlist must be non-null when this runs.
     */
    private int getnums() {
        select_nums = 0;
        if (selectedlist.size() > 0) {
            for (int i = 0; i < selectedlist.size(); i++) {
                select_nums = select_nums + selectedlist.get(i).getNum();
            }
        } else {
            select_nums = 0;
        }
        selectnums.setText("(" + select_nums + ")");
        return select_nums;
    }

    @Override
    protected void onResume() {
        // selectedlist is only created here when none was loaded. The copy loop below applies
        // any chosen counts to totallist.
        if (selectedlist == null)
            selectedlist = new ArrayList<BooK>();

        if (selectedlist != null && selectedlist.size() != 0)
            for (int i = 0; i < selectedlist.size(); i++) {
                for (int j = 0; j < totallist.size(); j++) {
                    if (selectedlist.get(i).getId() == totallist.get(j).getId()) {

                        totallist.get(j)
                                .setNum(selectedlist.get(i).getNum());
                    }
                }
            }
        // The adapter is rebuilt on each resume, so the shown rows and the bracketed total follow
        // selectedlist as it is now.
        dishAdapter = new DishAdapter(context, dishlist, selectedlist,
                selectnums, getnums());
        mListView.setAdapter(dishAdapter);
        super.onResume();
    }

    @Override
    protected void onRestart() {

        onResume();
    }

    @Override
    protected void findViews() {
        mListView = (XListView) findViewById(R.id.lv);
        listsmalltype = (ListView) findViewById(R.id.restdish_smalltype);
        btn_all = (Button) findViewById(R.id.donedish);
        back = (Button) findViewById(R.id.btn_back);
        barcode = (Button) findViewById(R.id.btn_barcode);
        search = (Button) findViewById(R.id.btn_search);
        selectnums = (TextView) findViewById(R.id.select_nums);


        // Enables the pull-up footer; this activity receives onRefresh and onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

    }

    @Override
    protected void setValues() {
        mHandler = new Handler();
    }

    @Override
    protected void setListeners() {
        btn_all.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // At least one chosen dish is needed to move on. MenuidenMod reads them as a
                // DishesBean list, with the order type and table this screen was given.
                if (selectedlist.size() == 0) {
                    Toast.makeText(MenutipMod.this, "您还未选!", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Copies each pick into a DishesBean, narrowing the price to float.
                    ArrayList<DishesBean> chosen = new ArrayList<DishesBean>();
                    for (int i = 0; i < selectedlist.size(); i++) {
                        DishesBean dish = new DishesBean();
                        dish.setId(selectedlist.get(i).getId());
                        dish.setName(selectedlist.get(i).getName());
                        dish.setPrice((float) selectedlist.get(i).getPrice());
                        dish.setNum(selectedlist.get(i).getNum());
                        dish.setDish_btype(selectedlist.get(i).getDish_btype());
                        chosen.add(dish);
                    }
                    Intent intent = new Intent(MenutipMod.this,
                            MenuidenMod.class);
                    intent.putExtra("LstRightMenu", chosen);
                    intent.putExtra("rest_id", rest_id);
                    intent.putExtra("order_id", order_id);
                    // The order type, table number and restaurant name are passed on unchanged
                    // from this screen's own intent.
                    intent.putExtra("order_type", getIntent().getStringExtra("order_type"));
                    intent.putExtra("table_num", getIntent().getStringExtra("table_num"));
                    intent.putExtra("restname", getIntent()
                            .getStringExtra("restname"));
                    intent.putExtras(intent);
                    startActivity(intent);
                }
            }
        });
        listsmalltype.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the rows currently on screen exist as child views
                for (int h = 0; h < listsmalltype.getCount(); h++) {
                    View lv = listsmalltype.getChildAt(h);
                    if (lv != null) {
                        lv.setBackgroundColor(Color.parseColor("#e8e8e8"));
                    }
                }
                // The tapped row is then marked white against the grey of the other visible rows.
                view.setBackgroundColor(getResources().getColor(R.color.white));
                typeposition = position;
                dishlist = new ArrayList<BooK>();
                    // Counts are copied into totallist first, so that going back to all types
                    // shows them.
                    if (selectedlist != null && selectedlist.size() != 0)
                        for (int i = 0; i < selectedlist.size(); i++) {
                            for (int j = 0; j < totallist.size(); j++) {
                                if (selectedlist.get(i).getId() == totallist
                                        .get(j).getId()) {

                                    totallist.get(j).setNum(
                                            selectedlist.get(i).getNum());
                                }
                            }
                        }
                // Row 0 is the all-types entry, so it shows the accumulated totallist without a
                // query. Any other row loads page 0 of that type into a fresh list and restarts
                // page_no.
                if (typeposition == 0) {
                    dishlist = totallist;
                    selectedType = "";
                } else {
                    dishlist = new ArrayList<BooK>();
                    page_no = 0;
                    selectedType = typelist.get(position);
                    addList(0, selectedType);
                    if (selectedlist != null && selectedlist.size() != 0)
                        for (int i = 0; i < selectedlist.size(); i++) {
                            for (int j = 0; j < dishlist.size(); j++) {
                                if (selectedlist.get(i).getId() == dishlist
                                        .get(j).getId()) {

                                    dishlist.get(j).setNum(
                                            selectedlist.get(i).getNum());
                                }
                            }
                        }

                }
                // A new adapter is made each time because dishlist may now be a different list
                // object.
                dishAdapter = new DishAdapter(context, dishlist, selectedlist,
                        selectnums, getnums());
                mListView.setAdapter(dishAdapter);
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MenutipMod.this.finish();
            }
        });
        barcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MenutipMod.this, CaptureActivity.class);
                startActivity(intent);
            }
        });
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MenutipMod.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRes() {

    }

    /**
     * Ends both the refresh state and the load-more state of the list.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Static, so it keeps counting across instances of this screen.
     */
    private static int refreshCnt = 0;

    /**
     * After a 1.5 second delay, redraws from dishlist without reloading data and recounts the
     * picks.
     */
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                start = ++refreshCnt;
                dishAdapter = new DishAdapter(context, dishlist,
                        selectedlist, selectnums, getnums());

                mListView.setAdapter(dishAdapter);
                onLoad();
            }
        }, 1500);
    }

    /**
     * After a 2 second delay, loads the next page of the current view. With a type chosen page_no
     * advances, e.g. 0 to 1; otherwise page_no_total advances, and the two counters move
     * independently.
     */
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (selectedType != "") {
                    page_no++;
                    addList(page_no, selectedType);
                } else {
                    page_no_total++;
                    addList(page_no_total, selectedType);
                }

                // New rows from a type page are merged into totallist by id, so the all-types view
                // also holds them. When dishlist is totallist, every row is already there and
                // nothing is added.
                if (dishlist != null && dishlist.size() != 0)
                    for (int i = 0; i < dishlist.size(); i++) {
                        BooK ibook = dishlist.get(i);
                        Boolean Contain = false;
                        for (int j = 0; j < totallist.size(); j++) {
                            if (totallist.get(j).getId() == dishlist.get(i)
                                    .getId())
                                Contain = true;
                        }
                        if (!Contain)
                            totallist.add(ibook);
                        if (selectedlist != null && selectedlist.size() != 0)
                            for (int h = 0; h < selectedlist.size(); h++) {
                                if (selectedlist.get(h).getId() == dishlist
                                        .get(i).getId())
                                    dishlist.get(i).setNum(
                                            selectedlist.get(h).getNum());
                            }

                    }
                // dishlist was grown in place, so the existing adapter is told to redraw instead
                // of being replaced.
                dishAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Runs on the worker thread started in onCreate. It rebuilds typelist with the all-types entry
     * first, then adds each dish_type from Response.dishes_type_list in server order. A null reply
     * or bad JSON leaves only the all-types entry, or the names read before the error.
     */
    protected void doGetDishtypeById(String rest_id) {
        ActionService service = ActionService.getService();
        try {
            String ret = service.getDishtypeById(rest_id);
            typelist = new ArrayList<String>();
            typelist.add("全部");
            Log.v("ret", ret);
            if (ret != null) {
                JSONObject resp = (new JSONObject(ret)).getJSONObject("Response");
                JSONArray ja = resp.getJSONArray("dishes_type_list");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject eachData = ja.getJSONObject(i);
                    String s = eachData.getString("dish_type");
                    typelist.add(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads one page of dishes for the type (empty for all types) from the local database and
     * appends those whose id is not in dishlist yet. An empty or null page changes nothing; e.g.
     * dishlist ids 1,2 and a page of 2,3 give 1,2,3.
     */
    private void addList(int page, String type) {

        List<BooK> tempList = new ArrayList<BooK>();
        tempList = dbManager.selectDish(page, type);
        if (tempList == null || tempList.size() <= 0) {
            return;
        } else {
            for (int i = 0; i < tempList.size(); i++) {
                boolean contain = false;
                for (int j = 0; j < dishlist.size(); j++) {
                    if (dishlist.get(j).getId() == tempList.get(i).getId())
                        contain = true;
                }
                if (!contain)
                    dishlist.add(tempList.get(i));
            }

        }
    }
}
