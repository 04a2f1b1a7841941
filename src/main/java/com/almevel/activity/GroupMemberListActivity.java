/*
 * Lists the members of the group held in ChatConfigForGroupActivity.groupDetail, in one of two
 * modes. Look mode opens a member's card; delete mode adds checkboxes, select-all and a delete
 * request. onCreate reads the mode from the "type" extra, gives each member a one-character sort
 * key, sorts that shared list in place and shows it. Typing in the search box rebuilds the adapter
 * on a filtered list, and each new adapter recomputes the section map used by the side letter bar
 * and the floating letter overlay. Click handlers index whichever list is showing through
 * updateVisibleMembers, and the current user can never be checked.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.GroupDetail;
import com.almevel.mumuclass.lib_common.entity.GroupDetail.MembersBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.views.HeadView;
import com.yhxu.contact.ContactIndex;
import com.yhxu.contact.ContactPinyinHelper;
import com.yhxu.contact.MyLetterListView;
import com.yhxu.contact.PinyinConverter;
import com.yhxu.contact.SearchEditText;
import com.zhaojin.myviews.Loading;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class GroupMemberListActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {

    Context context = null;
    MyLetterListView letterListView = null;
    ListView listView = null;
    private CheckBox selectAllBox;
    private MemberAdapter adapter;
    private Button deleteButton;
    private View bottomBar;
    private TextView overlayView;
    private WindowManager windowManager;
    /**
     * This is the very list object held by groupDetail, not a copy, so checked flags set here live
     * on the shared beans.
     */
    List<MembersBean> allMembers;
    List<MembersBean> selectedMembers;
    private List<MembersBean> filteredMembers;
    private List<MembersBean> visibleMembers;
    /**
     * Maps a sort key to the list position of the first row in its section; each new MemberAdapter
     * rebuilds it.
     */
    private HashMap<String, Integer> sectionPositions;
    /**
     * Indexed by list position. Only rows that start a section hold their key; all other slots
     * stay null.
     */
    private String[] sectionTitles;
    private ContactPinyinHelper pinyinHelper;
    @BindView(R.id.item_number)
    SearchEditText mEditLocal;
    @BindView(R.id.detail_score_layout)
    RelativeLayout mEmpty;
    private ContactIndex contactHelper;
    private Handler handler;
    private OverlayHideTask hideTask;
    private String listType;

    private String lookMode = "LOOK";
    private String deleteMode = "DELETE";


    /**
     * The activity acts on two "type" values, "LOOK" and "DELETE", which select look mode and
     * delete mode.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Keeps members whose name contains the fragment, or whose spelling from the pinyin helper
     * starts with it. An empty fragment shows the full list. startsWith is case-sensitive, so the
     * fragment must match the spelling's case.
     */
    private void filterMembers(String nameFragment) {
        filteredMembers = new ArrayList<MembersBean>();
        if (TextUtils.isEmpty(nameFragment)) {
            filteredMembers = allMembers;
        } else {
            for (MembersBean bean : allMembers) {
                String name = bean.getMemberName();
                if (name.indexOf(nameFragment.toString()) != -1
                        || pinyinHelper.getSpelling(name).startsWith(
                        nameFragment.toString())) {
                    filteredMembers.add(bean);
                }
            }
        }
        // A fresh adapter is built on every call, which also recomputes the section map for the
        // filtered rows.
        showMembers(filteredMembers);
    }

    /**
     * A null list leaves the current adapter in place.
     */
    private void showMembers(List<MembersBean> members){
        if(members!= null){
            adapter = new MemberAdapter(this, members);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Gives each member a one-character sort key and then sorts the shared member list in place.
     * It must run before the list is shown, because the adapter derives its section headers from
     * these keys.
     */
    private void sortMembers(){
        for(GroupDetail.MembersBean bean:ChatConfigForGroupActivity.groupDetail.getMembers()){
            String sort = "";
            // A blank or null name is replaced by a single space and gets the "#" key, so later
            // calls to getMemberName never return an empty name.
            if (TextUtils.isEmpty(bean.getMemberName())){
                bean.setMemberName(" ");
                sort = "#";
            } else {
                // The key is the first character of the converted name, uppercased.
                sort = PinyinConverter.toPinyin(bean.getMemberName()).toUpperCase().substring(0,1);
            }

            // 群主排最上
            if (ChatConfigForGroupActivity.groupDetail.getGroupOwnerId().equals(bean.getMemberId()) ){
                sort = " ";
            }

            // A digit key collapses into "#": a name converting to "3ban" gets "#" instead of "3".
            // The owner override runs first, and its " " is not a digit, so it survives this
            // check.
            if (sort.equals("0")||sort.equals("1")||sort.equals("2")||sort.equals("3")||sort.equals("4")||sort.equals("5")||
                    sort.equals("6")||sort.equals("7")||sort.equals("8")||sort.equals("9")){
                sort = "#";
            }
            bean.setSort(sort);
        }

        // 排序
        MemberComparator comparator = new MemberComparator();
        // Collections.sort is stable, so members that share a key keep their previous relative
        // order.
        Collections.sort(ChatConfigForGroupActivity.groupDetail.getMembers(), comparator);
    }

    private void initHelpers() {
        pinyinHelper = ContactPinyinHelper.getInstance();
        contactHelper = new ContactIndex();
    }

    /**
     * The overlay is a separate window view that takes neither touches nor focus, so the list
     * underneath keeps receiving input while a letter is shown. It starts invisible and is removed
     * in onDestroy.
     */
    private void createOverlayView() {
        overlayView = (TextView) LayoutInflater.from(this).inflate(
                com.almevel.template.R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, params);
    }

    /**
     * Picks the list the adapter is showing, so click positions index the right beans: the full
     * list while the search box is empty, otherwise the last filter result.
     */
    private void updateVisibleMembers() {
        visibleMembers = new ArrayList<MembersBean>();
        if (mEditLocal.getText().toString().isEmpty()) {
            visibleMembers = allMembers;
        } else {
            visibleMembers = filteredMembers;
        }
    }

    /**
     * Enables the button when at least one visible member other than the current user is checked,
     * stopping at the first such member.
     */
    public void refreshDeleteButton() {
        for (int i = 0; i < StringUtils.getListSize(visibleMembers); i++) {
            if (visibleMembers.get(i).getChecked()&&!visibleMembers.get(i).getMemberId().equals(AppManager.getUser2(this).getUserNo())) {
                deleteButton.setEnabled(true);
                return;
            }
        }
        deleteButton.setEnabled(false);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        selectedMembers = new ArrayList<MembersBean>();
        context = this;
        // Window features have to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.almevel.template.R.layout.contact_list);
        // Binding has to follow setContentView, because the annotated fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        setTitle(getResources().getString(com.almevel.template.R.string.group_members));
        setBack(true);

        listType = getIntent().getStringExtra("type");

        initHelpers();

        listView = (ListView)findViewById(com.almevel.template.R.id.contact_list);
        selectAllBox = (CheckBox)findViewById(com.almevel.template.R.id.cb_all);
        deleteButton = (Button)findViewById(com.almevel.template.R.id.btn_sure);
        deleteButton.setText("删除");
        bottomBar = findViewById(com.almevel.template.R.id.checkbox_bottom);
        // The bottom bar with select-all and delete appears only in delete mode.
        if (lookMode.equals(listType)) {
            bottomBar.setVisibility(View.GONE);
        } else if (deleteMode.equals(listType)) {
            bottomBar.setVisibility(View.VISIBLE);
        }

        letterListView = (MyLetterListView) this
                .findViewById(com.almevel.template.R.id.ContactLetterListView);

        // Sorting comes before allMembers is taken and shown, so the first adapter builds its
        // sections from the final keys and order.
        sortMembers();
        letterListView
                .setOnTouchingLetterChangedListener(new LetterListener());
        sectionPositions = new HashMap<String, Integer>();
        // handler and hideTask have to exist before any letter touch, because a touch posts
        // hideTask.
        handler = new Handler();
        hideTask = new OverlayHideTask();
        createOverlayView();
        // 给listview 做adapter
        allMembers = ChatConfigForGroupActivity.groupDetail.getMembers();

        showMembers(allMembers);

        listView.setEmptyView(mEmpty);
        listView.setOnItemClickListener(this);

        // Select-all affects only the visible rows, so with a search active, hidden members keep
        // their flags. The current user's row is skipped.
        selectAllBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                updateVisibleMembers();
                for (int i = 0; i < visibleMembers.size(); i++) {
                    if (!visibleMembers.get(i).getMemberId().equals(AppManager.getUser2(GroupMemberListActivity.this).getUserNo())) {
                        visibleMembers.get(i).setChecked(isChecked);
                        adapter.notifyDataSetChanged();
                    }
                }
                refreshDeleteButton();
            }
        });

        // Collects the checked visible members other than the current user and posts their ids. An
        // empty selection only shows a toast.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMembers.clear();
                for (int i = 0; i < StringUtils.getListSize(visibleMembers); i++) {
                    if (visibleMembers.get(i).getChecked()&&!visibleMembers.get(i).getMemberId().equals(AppManager.getUser2(GroupMemberListActivity.this).getUserNo())) {
                        selectedMembers.add(visibleMembers.get(i));
                    }
                }
                if(selectedMembers.size()==0){
                    Toast.makeText(GroupMemberListActivity.this, "请选择要删除的群成员", Toast.LENGTH_SHORT).show();
                }else {
                    List<String> members = new ArrayList<String>();
                    for(int i=0; i<selectedMembers.size(); i++){
                        // Each id becomes a JSON object string, and members.toString() later joins
                        // them as a list. For example, ids a and b give [{"memberId":"a"},
                        // {"memberId":"b"}].
                        members.add("{\"memberId\":\""+ selectedMembers.get(i).getMemberId()+"\"}");
                    }
                    TreeMap<String, String> treeMap = new SortTreeMap();
                    User user = AppManager.getUser2(GroupMemberListActivity.this);
                    treeMap.put("uid", user.getUid());
                    treeMap.put("token", user.getToken());
                    treeMap.put("otherGroupId", ChatConfigForGroupActivity.groupDetail.getOtherGroupId());
                    treeMap.put("deleteMembers",members.toString());
                    PostListenner postListenner = new PostListenner(GroupMemberListActivity.this, Loading.show(null,GroupMemberListActivity.this,"加载中")) {
                        @Override
                        protected void code2000(ResponseResult responseResult) {
                            super.code2000(responseResult);
                            GroupMemberListActivity.this.setResult(93);
                            GroupMemberListActivity.this.finish();
                        }
                    };
                    HttpClient.deleteImGroupMember(GroupMemberListActivity.this,treeMap,postListenner);
                }
            }
        });

        mEditLocal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every text change, so deleting the text back to empty restores
                // the full list.
                filterMembers(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sets the initial button state: disabled unless some member is already checked.
        refreshDeleteButton();
    }

    /**
     * The overlay's window view is removed here so it does not outlive the activity. The checked
     * flags are reset because the beans belong to the shared group detail and would otherwise
     * carry selections into the next opening.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        windowManager.removeViewImmediate(overlayView);
        for (int i = 0; i < allMembers.size(); i++) {
            allMembers.get(i).setChecked(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Refreshes visibleMembers so that position matches the rows the current adapter shows.
        updateVisibleMembers();
        // The row's checkbox is updated directly instead of rebuilding the adapter.
        AppCompatCheckBox cb = (AppCompatCheckBox) view.findViewById(com.almevel.template.R.id.cb_choosing);
        if (deleteMode.equals(listType)) {
            if (visibleMembers.get(position).getChecked()) {
                visibleMembers.get(position).setChecked(false);
            } else {
                visibleMembers.get(position).setChecked(true);
            }
            cb.setChecked(visibleMembers.get(position).getChecked());
            // Clicking your own row toggles it and then forces it back to unchecked, so you can
            // never select yourself.
            if (visibleMembers.get(position).getMemberId().equals(AppManager.getUser2(this).getUserNo())){
                visibleMembers.get(position).setChecked(false);
                cb.setChecked(false);
            }
            refreshDeleteButton();
        } else if (lookMode.equals(listType)) {
            // Look mode opens the member's card with the id, name and head image.
            PersonalCardActivity.start(GroupMemberListActivity.this, visibleMembers.get(position).getMemberId(), visibleMembers.get(position).getMemberName(), visibleMembers.get(position).getMemberHead());
        }
    }

    private class LetterListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetter(String letter) {
            // Letters that have no section in the current list are ignored.
            if (sectionPositions.get(letter) != null) {
                int position = sectionPositions.get(letter);
                listView.setSelection(position);
                // At a section start, sectionTitles holds that section's key, so the overlay shows
                // the touched letter.
                overlayView.setText(sectionTitles[position]);
                overlayView.setVisibility(View.VISIBLE);
                // The pending hide is cancelled before a new one is scheduled, so the overlay
                // stays up 1500 ms after the last touch rather than the first.
                handler.removeCallbacks(hideTask);
                handler.postDelayed(hideTask, 1500);
            }
        }
    }

    private class MemberAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<MembersBean> members;

        /**
         * Each new adapter rebuilds the activity-wide section map and titles from its list, so
         * they always describe the list shown last.
         */
        public MemberAdapter(Context context, List<MembersBean> members) {
            inflater = LayoutInflater.from(context);
            this.members = members;
            sectionPositions = new HashMap<String, Integer>();
            sectionTitles = new String[members.size()];
            for (int i = 0; i < members.size(); i++) {
                String section = members.get(i).getSort();
                // The first row is compared with " ", so a leading owner row keyed " " opens no
                // section. For example, keys [" ", "A", "A", "B"] give A→1 and B→3, with titles
                // set only at positions 1 and 3.
                String prevSection = " ";
                if (i - 1 >= 0) {
                    prevSection = members.get(i - 1).getSort();
                }

                if (!prevSection.equals(section)) {
                    // If a key appears again after a different key, put overwrites the earlier
                    // position with the later one.
                    sectionPositions.put(section, i);
                    sectionTitles[i] = section;
                }
            }
        }

        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Rows are recycled. A row and its holder are created only when convertView is null;
            // otherwise the holder stored in the tag is reused, so every field must be reset
            // below.
            if (convertView == null) {
                convertView = inflater.inflate(
                        com.almevel.template.R.layout.item_group_members, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView
                        .findViewById(com.almevel.template.R.id.alpha);
                holder.avatar = (HeadView) convertView
                        .findViewById(com.almevel.template.R.id.image);

                holder.nameText = (TextView) convertView
                        .findViewById(com.almevel.template.R.id.memeber_name);
                holder.ownerText = (TextView) convertView
                        .findViewById(com.almevel.template.R.id.memeber_owner);
                holder.checkBox = (AppCompatCheckBox)convertView.findViewById(com.almevel.template.R.id.cb_choosing);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (lookMode.equals(listType)) {
                holder.checkBox.setVisibility(View.GONE);
            } else if (deleteMode.equals(listType)) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            MembersBean member = members.get(position);
            // The current user's row never shows a checkbox, even in delete mode.
            if (member.getMemberId().equals(AppManager.getUser2(GroupMemberListActivity.this).getUserNo())){
                holder.checkBox.setVisibility(View.GONE);
            }

            holder.checkBox.setChecked(members.get(position).getChecked());

            holder.avatar.setUserInfo(member.getMemberId(), member.getMemberName(), member.getMemberHead());
            holder.avatar.setTextSize(12);
            holder.nameText.setText(members.get(position).getMemberName());
            // The null check on groupDetail guards only the owner label.
            if (ChatConfigForGroupActivity.groupDetail!=null&&member.getMemberId().equals(ChatConfigForGroupActivity.groupDetail.getGroupOwnerId()))
            {
                holder.ownerText.setText("(群主)");
            }else {
                holder.ownerText.setText("");
            }
            String currentStr = member.getSort().toString();
            String previousStr = " ";
            if (position - 1 >= 0) {
                previousStr = members.get(position - 1).getSort().toString();
            }
            // A letter header is drawn on each row whose key differs from the row above, which
            // matches the positions recorded in the constructor.
            if (!previousStr.equals(currentStr)) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(currentStr);
            } else {
                holder.title.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView title;
            HeadView avatar;
            TextView nameText;
            TextView ownerText;
            AppCompatCheckBox checkBox;
        }
    }

    /**
     * LetterListener schedules this task to hide the overlay after the delay.
     */
    private class OverlayHideTask implements Runnable {
        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares members by sort key using an English collator. As a raw Comparator it casts both
     * arguments, so it can only sort lists of MembersBean.
     */
    public class MemberComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            GroupDetail.MembersBean contact1 = (GroupDetail.MembersBean) o1;
            GroupDetail.MembersBean contact2 = (GroupDetail.MembersBean) o2;
            // 按排序字母比较
            Collator c = Collator.getInstance(Locale.ENGLISH);
            return c.compare(contact1.getSort(), contact2.getSort());
        }

    }

}
