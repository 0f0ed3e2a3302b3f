/*
 * Lists the sub-columns of one column as MyContent rows. onCreate reads the title and column id
 * from the intent, inflates the layout, attaches the adapter and loads the rows once. getNearSpots
 * runs SpotManager.getColumn on an AsyncTask, then turns each vsapiColumn into a MyContent with a
 * type label and the current city id.
 */
package net.torverex.android.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fenmeto.jni.vsapiColumn;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.adapter.ProfileAdapter;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.TitleView;

public class TrafficActivity extends BaseActivity implements View.OnClickListener {
    private View convertView;
    private int columnId;
    private LayoutInflater inflater;
    private List<MyContent> list;
    private ListView listView;
    private ProfileAdapter myAdapter;
    private CustomProgressDialog progressDialog;
    private TitleView title;
    private String title_text;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title_text = getIntent().getStringExtra("name_key");
        // 7879 is used when the intent carries no id_key.
        this.columnId = getIntent().getIntExtra("id_key", 7879);
        findView();
        setContentView(this.convertView);
        // Created before getNearSpots because onPreExecute shows it.
        this.progressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
        this.list = new ArrayList<>();
        this.myAdapter = new ProfileAdapter(this, this.list, InformationActivity.class);
        this.listView.setAdapter(this.myAdapter);
        getNearSpots(true);
    }

    private void findView() {
        this.inflater = LayoutInflater.from(this);
        this.convertView = this.inflater.inflate(R.layout.citypat, null);
        this.title = (TitleView) this.convertView.findViewById(R.id.citypat_titleView);
        this.title.setText(this.title_text);
        this.title.setLeftButtonOnClickListeren(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrafficActivity.this.finish();
            }
        });
        this.listView = (ListView) this.convertView.findViewById(R.id.listView);
        this.listView.setCacheColorHint(0);
    }

    /**
     * isNearBy is passed straight to getColumn. onCreate passes true.
     */
    public void getNearSpots(final boolean isNearBy) {
        new AsyncTask<Integer, Integer, List<vsapiColumn>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                TrafficActivity.this.progressDialog.show(null);
            }

            @Override
            protected List<vsapiColumn> doInBackground(Integer... params) {
                // params[0] is the pageSize handed to execute, and it becomes the second argument
                // of getColumn.
                return SpotManager.getColumn(TrafficActivity.this.columnId, params[0].intValue(), isNearBy, 1, TrafficActivity.this);
            }

            @Override
            protected void onPostExecute(List<vsapiColumn> result) {
                super.onPostExecute(result);
                TrafficActivity.this.progressDialog.dismiss();
                // An empty result leaves the current list as it is.
                if (result.size() > 0) {
                    if (TrafficActivity.this.list.size() > 0) {
                        TrafficActivity.this.list.clear();
                    }
                    // For example, columnId 7879 looks up a string named "type_7879". If that
                    // resource is missing, getIdentifier returns 0 and getString then throws.
                    int type_id = TrafficActivity.this.getResources().getIdentifier("type_" + TrafficActivity.this.columnId, "string", TrafficActivity.this.getPackageName());
                    String type = TrafficActivity.this.getResources().getString(type_id);
                    for (int i = 0; i < result.size(); i++) {
                        MyContent content = new MyContent();
                        content.setIcon(result.get(i).sIcon);
                        content.setName(result.get(i).sName);
                        content.setId(result.get(i).id);
                        content.setsType(type);
                        // The row's column comes from the entry's iParent, and its content id from
                        // the current city.
                        content.setColumn(result.get(i).iParent);
                        content.setContentId(ProjectManager.getMyCity().id);
                        TrafficActivity.this.list.add(content);
                    }
                    TrafficActivity.this.myAdapter.notifyDataSetChanged();
                    TrafficActivity.this.listView.invalidateViews();
                }
            }
        }.execute(Integer.valueOf(this.pageSize));
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.leftIcon) {
            finish();
        }
    }
}
