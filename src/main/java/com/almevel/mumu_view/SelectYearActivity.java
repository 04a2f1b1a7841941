/*
 * Lists the school's academic year and term entries fetched from the server and returns the one
 * the user taps. onCreate reads the caller's current year and a fromType code from the intent,
 * sets up the list and calls loadYears. The response handler fills years, drops entries without a
 * usable term description and highlights the row matching the caller's year. Tapping a row puts
 * that SchoolYearBean into the result intent under "yearBean", sets RESULT_OK and finishes.
 */
package com.almevel.mumu_view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SchoolYearBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SelectYearActivity extends BaseViewActivity {

    private ListView listView;
    private YearAdapter adapter;

    private List<SchoolYearBean> years = new ArrayList<>();

    /**
     * The year passed in by the caller. It is used only to find which loaded row to highlight.
     */
    private SchoolYearBean selectedYear;

    /**
     * Read from the intent with a default of 0. A caller that omits it therefore gets the teacher
     * branch in loadYears.
     */
    private int fromType;

    private void loadYears() {
        Map<String, String> map = new TreeMap<>();
        // fromType 为 564 时使用学生信息中的学校，否则使用教师信息中的学校
        String schoolId = fromType == 564 ?
                GlobalVariable.getInstance().getUser().getStudentInfo().getSchoolId() :
                GlobalVariable.getInstance().getUser().getTeacherInfo().getSchoolId();
        map.put("schoolId", schoolId);
        HttpClient.getStudyDateList(map, new PostListenner(SelectYearActivity.this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<SchoolYearBean> tempList = JsonUtils.listFromJson(result.getResult(), SchoolYearBean.class);
                // The list is rebuilt from scratch on each successful response.
                years.clear();
                for (SchoolYearBean year : tempList) {
                    // Entries whose term description is empty or "-" are skipped. As a result,
                    // positions in years no longer line up with positions in the raw response.
                    if (TextUtils.isEmpty(year.getStudyPeriodDesc()) || "-".equals(year.getStudyPeriodDesc())) {
                        continue;
                    }
                    years.add(year);
                }
                // A match needs both studyPeriod and studyYear to be equal, and the first match
                // wins. equals is called on selectedYear's values, so both must be non-null
                // whenever a yearBean was passed in.
                if (selectedYear != null) {
                    for (int i = 0; i < years.size(); i++) {
                        SchoolYearBean year = years.get(i);
                        if (selectedYear.getStudyPeriod().equals(year.getStudyPeriod())
                                && selectedYear.getStudyYear().equals(year.getStudyYear())) {
                            adapter.setSelectedPosition(i);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_year);
        setTitle("切换学年学期");
        setBack(true);

        // This is null when the caller passes no "yearBean", and in that case no row is
        // highlighted.
        selectedYear = (SchoolYearBean) getIntent().getSerializableExtra("yearBean");
        fromType = getIntent().getIntExtra("fromType", 0);

        listView = (ListView) findView(R.id.select_year_lv);
        adapter = new YearAdapter();
        listView.setAdapter(adapter);
        loadYears();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered years list, which is the list the adapter shows,
                // so the returned bean is the row that was tapped.
                SchoolYearBean year = years.get(position);
                Intent intent = new Intent();
                intent.putExtra("yearBean", year);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    class YearAdapter extends BaseAdapter {

        /**
         * A value of -1 means no row is highlighted. It changes only when the loaded list contains
         * the caller's year.
         */
        private int selectedPosition = -1;

        void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public int getCount() {
            return years.size();
        }

        @Override
        public Object getItem(int i) {
            return years.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(SelectYearActivity.this).inflate(R.layout.item_list_text_layout, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            SchoolYearBean year = years.get(i);
            // The colour is set on every bind because a recycled row would otherwise keep the
            // colour from its previous position.
            if (selectedPosition == i) {
                vh.label.setTextColor(view.getResources().getColor(R.color.maincolor));
            } else {
                vh.label.setTextColor(view.getResources().getColor(R.color.black_33));
            }
            // Shows the year description and the term description separated by two spaces.
            vh.label.setText(String.format("%s  %s", year.getStudyYearDesc(), year.getStudyPeriodDesc()));
            return view;
        }

        class ViewHolder {
            TextView label;

            ViewHolder(View view) {
                label = view.findViewById(R.id.list_text_iv);
                label.setTextColor(view.getResources().getColor(R.color.black_33));
            }
        }
    }
}
