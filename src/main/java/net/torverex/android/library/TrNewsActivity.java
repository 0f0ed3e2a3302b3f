/*
 * Shows a list of content items for a column, with radio buttons that switch between its
 * sub-columns. findView inflates the layout, wires the title and radio group, and posts setRadio
 * to the handler so it runs after onCreate has finished. setRadio labels the buttons from
 * SpotManager.getColumn and checks the first one, which fires the group listener; the listener
 * sets columnId from the button's tag and reloads. getNearSpots fetches items on an AsyncTask and
 * clears the list first when page is 1.
 */
package net.torverex.android.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenmeto.jni.vsapiColumn;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.adapter.ProfileAdapter;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.TitleView;

public class TrNewsActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    private View convertView;
    private int columnId;
    private LayoutInflater inflater;
    private List<MyContent> list;
    private ListView listView;
    private ProfileAdapter myAdapter;
    private CustomProgressDialog progressDialog;
    private RadioGroup radioGroup;
    private TitleView title;
    private String title_text;
    /**
     * page1 is the offset that every fetch uses, and pageSize is the number of items requested.
     */
    private int page1 = 0;
    private int pageSize = 20;
    /**
     * Its handleMessage is empty. The handler is used only to post runable_t onto the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before findView, which puts this text on the title.
        this.title_text = getIntent().getStringExtra("name_key");
        // 8414 is used when the intent carries no id_key.
        this.columnId = getIntent().getIntExtra("id_key", 8414);
        // findView inflates convertView, so it has to run before setContentView receives that
        // view.
        findView();
        setContentView(this.convertView);
        // The list and adapter are built here, before the posted setRadio runs, so a check change
        // that calls getNearSpots finds them ready.
        this.list = new ArrayList<>();
        this.myAdapter = new ProfileAdapter(this, this.list, InformationActivity.class);
        this.listView.setAdapter(this.myAdapter);
        this.listView.setCacheColorHint(0);
        this.progressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
        getNearSpots(1);
    }

    private void findView() {
        this.inflater = LayoutInflater.from(this);
        this.convertView = this.inflater.inflate(R.layout.cityinformation, null);
        this.title = (TitleView) this.convertView.findViewById(R.id.citypat_titleView);
        this.title.setText(this.title_text);
        this.title.setLeftButtonOnClickListeren(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrNewsActivity.this.finish();
            }
        });
        this.radioGroup = (RadioGroup) this.convertView.findViewById(R.id.city_RadioGroup);
        this.radioGroup.setVisibility(View.VISIBLE);
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag is the Integer column id that setRadio stored, and the cast depends on
                // that.
                TrNewsActivity.this.columnId = ((Integer) group.findViewById(checkedId).getTag()).intValue();
                TrNewsActivity.this.getNearSpots(1);
            }
        });
        // Posting defers setRadio until onCreate returns, by which time the list, adapter and
        // progress dialog exist.
        this.handler.post(this.runable_t);
        this.listView = (ListView) this.convertView.findViewById(R.id.listView);
    }

    public void setRadio() {
        // Fetches the children of the current columnId. The loop assumes radioGroup has at least
        // as many RadioButton children as there are results.
        ArrayList<vsapiColumn> radioList = SpotManager.getColumn(this.columnId, 20, false, 1, this);
        for (int i = 0; i < radioList.size(); i++) {
            RadioButton radioButton = (RadioButton) this.radioGroup.getChildAt(i);
            radioButton.setText(radioList.get(i).sName);
            radioButton.setTag(Integer.valueOf(radioList.get(i).id));
            // Checking the first button fires onCheckedChanged, which switches to that sub-column
            // and reloads page 1.
            if (i == 0) {
                radioButton.setChecked(true);
            }
        }
    }

    Runnable runable_t = new Runnable() {
        @Override
        public void run() {
            TrNewsActivity.this.setRadio();
        }
    };

    /**
     * page only decides whether the list is replaced or appended to. The fetch itself uses page1
     * and pageSize.
     */
    public void getNearSpots(final int page) {
        new AsyncTask<Integer, Integer, List<MyContent>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                TrNewsActivity.this.progressDialog.show(null);
            }

            @Override
            protected List<MyContent> doInBackground(Integer... params) {
                return SpotManager.getTravelSubject(TrNewsActivity.this.columnId, TrNewsActivity.this.page1, TrNewsActivity.this.pageSize, 4);
            }

            @Override
            protected void onPostExecute(List<MyContent> result) {
                super.onPostExecute(result);
                TrNewsActivity.this.progressDialog.dismiss();
                // With page 1, old items are cleared before the new ones are added, so switching
                // columns replaces the list.
                if (page == 1) {
                    TrNewsActivity.this.list.clear();
                    TrNewsActivity.this.myAdapter.notifyDataSetChanged();
                    TrNewsActivity.this.listView.invalidateViews();
                }
                if (result.size() > 0) {
                    // Each item is labelled from the string resource "type_8414" and gets column
                    // 8414, whatever the current columnId is.
                    int type_id = TrNewsActivity.this.getResources().getIdentifier("type_8414", "string", TrNewsActivity.this.getPackageName());
                    String type = TrNewsActivity.this.getResources().getString(type_id);
                    for (int i = 0; i < result.size(); i++) {
                        result.get(i).setColumn(8414);
                        result.get(i).setsType(type);
                    }
                    TrNewsActivity.this.list.addAll(result);
                    TrNewsActivity.this.myAdapter.notifyDataSetChanged();
                    TrNewsActivity.this.listView.invalidateViews();
                    if (page == 1) {
                        // A first page scrolls back to the top.
                        TrNewsActivity.this.listView.setSelection(0);
                        return;
                    }
                    return;
                }
                // An empty result shows the "no more news" toast. On page 1 the list has already
                // been cleared by this point.
                Toast.makeText(TrNewsActivity.this, "没有更多的资讯了", Toast.LENGTH_SHORT).show();
            }
        }.execute(Integer.valueOf(this.page1));
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The back icon finishes the activity.
        if (vid == R.id.leftIcon) {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }
}
