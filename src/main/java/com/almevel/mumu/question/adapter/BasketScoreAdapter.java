/*
 * Builds an editable two-level list of score settings. Each group is a copy of a basket section
 * whose row 0 is a synthetic per-question score row, followed by the section's questions, with
 * composite questions replaced by their sub-questions. Scores change through plus/minus buttons or
 * typed text. Both routes update the static scoreTexts cache of displayed strings and the beans'
 * scores, then post a ScoreChangedEvent. Changing row 0 applies the value to every row of its
 * group. The lock, the stop flag and each watcher's active flag keep text written by the adapter
 * from being handled as user input, and focus/focusP let a rebound row regain focus.
 */
package com.almevel.mumu.question.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.activity.QuestionBasketScoreSettingActivity;
import com.almevel.mumu.question.event.ScoreChangedEvent;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.EbagListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BasketScoreAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ResQuestionListBeans> datas;
    /**
     * Set to true by chengeScore on any score change and reported by isChanged; nothing here
     * resets it.
     */
    private boolean change;
    private final Object lock = new Object();//修改分数时使用的锁
    /**
     * afterTextChanged only processes input while this is true; setScore clears it for the
     * duration of a model update.
     */
    private boolean stop = true;//为false时不处理输入变化
    /**
     * Row index and group index of the row last typed into, or -1 when none; getChildView requests
     * focus again when it binds that row.
     */
    private int focus = -1;
    private int focusP = -1;


    /**
     * Runs while holding lock, and the watcher already holds it when calling, which works because
     * Java monitors are reentrant. stop is false only while the beans change, and an event is
     * posted after every update.
     */
    private  synchronized void setScore(int p, int position, float score) {
        synchronized (lock) {
            stop = false;
            chengeScore(p, position, score);
            stop = true;
            EventBus.getDefault().post(new ScoreChangedEvent());
        }
    }


    private void setScoreText(String score, int p, int position) {
        // Row 0 is the group's per-question row, so its text is copied to every row index of the
        // group, row 0 included: for rows 0..3, setScoreText("2.0", p, 0) sets all four entries to
        // "2.0".
        if (position == 0) {
            for(int i=0;i<datas.get(p).getmDatas().size();i++) {
                scoreTexts.get(p).put(i, score);
            }
        }else {
            scoreTexts.get(p).put(position, score);
        }
    }

    /**
     * 判断是否有复合题
     */
    private boolean getComplexSubjectSize(ResQuestionListBeans beans) {
        // Stops at the first composite row; an empty group yields false.
        boolean has = false;
        for (ResQuestionListBean datas : beans.getmDatas()) {
            if (datas.isComlex()) {
                has = true;
                break;
            }
        }
        return has;

    }

    /**
     * 获取大題分数合计
     */
    private float getTotleScore(ResQuestionListBeans beans) {
        float totle = 0;
        // Starts at index 1 to skip the synthetic row 0, so only real questions are summed: rows
        // [2, 2, 3, 1] give 2 + 3 + 1 = 6.
        for (int i = 1; i < beans.getmDatas().size(); i++) {
            totle = totle + beans.getmDatas().get(i).getScoreTotal();
        }
        return totle;
    }

    private void chengeScore(int p, int position, float changedScore) {
        // Row 0 also writes itself, so the synthetic row keeps showing the per-question value that
        // was applied.
        if (position == 0) {
            for (ResQuestionListBean bean : datas.get(p).getmDatas()) {
                bean.setScoreTotal(changedScore);
            }
        } else {
            datas.get(p).getmDatas().get(position).setScoreTotal(changedScore);
        }
        change = true;
    }

    private boolean getPictureAnswer(int p) {
        boolean picre = false;
        // Scans every row without stopping early; true if any row needs a picture answer.
        for (int i = 0; i < datas.get(p).getmDatas().size(); i++) {
            if (datas.get(p).getmDatas().get(i).isNeedPictureAnswer()) {
                picre = true;
            }
        }
        return picre;
    }

    public BasketScoreAdapter(Context context) {
        this.context = context;
        // scoreTexts is static, so each new adapter replaces the shared cache; it must exist
        // before getData, because rebuildScoreTexts writes into it.
        scoreTexts = new SparseArray<>();
        getData();
    }

    private void getData() {
        datas = new ArrayList<>();
        List<ResQuestionListBeans> list;
        list = ExercisesGroupingUtils.getInstence().getBasketList();
        for (ResQuestionListBeans bean : list) {
            //复制数据，拆分复合题时不修改原数据
            ResQuestionListBeans cache = (ResQuestionListBeans) bean.clone();
            //只要一题的不允许设置分数
            if (StringUtils.getListSize(cache.getmDatas()) < 2 && QuestionBasketScoreSettingActivity.sourceType == 1075) {
                continue;
            }
            List<ResQuestionListBean> rows = new ArrayList<>();
            for (ResQuestionListBean beans : cache.getmDatas()) {
                // Rows without an id are skipped, and kept rows are cloned again so score edits
                // land on the copies.
                if (!TextUtils.isEmpty(beans.getId())) {
                    rows.add((ResQuestionListBean) beans.clone());
                }
            }

            //虚拟化总分
            ResQuestionListBean total = new ResQuestionListBean();
            // The starting per-question value comes from the first entry of the unfiltered source
            // list, or from that entry's first sub-question when it is composite.
            if (!StringUtils.isEmpty(bean.getmDatas())) {
                ResQuestionListBean firstQuestion = bean.getmDatas().get(0);
                if (firstQuestion.isComlex()) {
                    total.setScoreTotal(firstQuestion.getSubQuestions().get(0).getScoreTotal());
                } else {
                    total.setScoreTotal(firstQuestion.getScoreTotal());
                }

            }
            // Every position == 0 branch in the adapter relies on this synthetic row staying at
            // index 0.
            rows.add(0, total);
            cache.setmDatas(rows);
            datas.add(cache);
        }

        //拆分复合题
        for (int i = 0; i < datas.size(); i++) {
            if (getComplexSubjectSize(datas.get(i))) {
                List<ResQuestionListBean> questions = datas.get(i).getmDatas();
                List<ResQuestionListBean> flattened = new ArrayList<>();
                for (ResQuestionListBean bean : questions) {
                    if (bean.isComlex()) {
                        flattened.addAll(bean.getSubQuestions());
                    } else {
                        flattened.add(bean);
                    }
                }
                // Clears and refills the group's own list in place, the list set by
                // cache.setmDatas(rows).
                questions.clear();
                questions.addAll(flattened);
            }
        }

        rebuildScoreTexts();
    }

    /**
     * One inner SparseArray per group, keyed by row index and holding the score as float text, for
     * example 2.0f becomes "2.0".
     */
    private void rebuildScoreTexts(){
        scoreTexts.clear();
        for(int i=0;i<datas.size();i++) {
            SparseArray<String> s = new SparseArray<>();
            for(int j = 0; j< StringUtils.getListSize(datas.get(i).getmDatas()); j++){
                s.put(j, ""+datas.get(i).getmDatas().get(j).getScoreTotal());
            }
            scoreTexts.put(i, s);
        }
    }

    /**
     * Returns the adapter's live list, so callers see every edit made through it.
     */
    public List<ResQuestionListBeans> getBaskets() {
        return datas;
    }

    public boolean isChanged() {
        return change;
    }

    @Override
    public Object getChild(int p, int position) {
        return datas.get(p).getmDatas().get(position);
    }

    @Override
    public long getChildId(int p, int position) {
        return position;
    }

    @Override
    public View getChildView(final int p, final int position, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_question_braket_score_smaller_layout, null);
            holder = new ChildHolder(view);
            holder.watcher = new ScoreTextWatcher();
            holder.scoreEdit.addTextChangedListener(holder.watcher);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        // Disables the recycled watcher before rebinding and before setText, so text set by the
        // adapter is not processed as input; it is re-enabled at the end of the bind.
        holder.watcher.active = false;
        // A recycled view keeps its old watcher, so the watcher must be pointed at the row being
        // bound now.
        holder.watcher.bind(position, p);
        holder.watcher.holder = holder;
        final ResQuestionListBean bean = datas.get(p).getmDatas().get(position);

        holder.scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (position == 0) {
            holder.titleView.setText("单题分值");
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            holder.titleView.setText(String.format(Locale.getDefault(), "%d、%s", ExercisesGroupingUtils.getInstence().getQuestionNum(bean, datas, true), bean.getTypeString()));
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        // Text comes from the cache rather than the bean, so partial input such as "3." survives a
        // rebind.
        String scoreText = scoreTexts.get(p).get(position);
        holder.scoreEdit.setText(scoreText);
        // Empty text or a value under 0.5 shows an error; Float.parseFloat accepts a trailing dot,
        // so "3." parses as 3.0.
        if (TextUtils.isEmpty(holder.scoreEdit.getText()) || Float.parseFloat(holder.scoreEdit.getText().toString()) < 0.5) {
            holder.scoreEdit.setFocusable(true);
            holder.scoreEdit.setFocusableInTouchMode(true);
            if (focus != -1 && focus == position && focusP != -1 && focusP == p) {
                holder.scoreEdit.requestFocus();
            }
            holder.scoreEdit.setError("请输入正确分值");
        } else {
            holder.scoreEdit.setError(null);
        }

        if (focus != -1 && focus == position && focusP != -1 && focusP == p) {
            holder.scoreEdit.requestFocus();
        }

        // Puts the caret after the last character.
        holder.scoreEdit.setSelection(holder.scoreEdit.getText().toString().length());
        // New listeners are made on every bind so they capture the current group and row.
        holder.plusButton.setOnClickListener(new ScoreClickListener(true, p, position, holder));
        holder.minusButton.setOnClickListener(new ScoreClickListener(false, p, position, holder));
        // Baseline for afterTextChanged, which treats a shorter text than this as a deletion.
        holder.watcher.setLastText(holder.scoreEdit.getText().toString());
        holder.watcher.active = true;

        return view;
    }


    class ScoreClickListener implements View.OnClickListener {
        boolean plus;
        ChildHolder holder;
        int position;
        private int p;

        ScoreClickListener(boolean plus, int p, int position, ChildHolder holder) {
            this.plus = plus;
            this.position = position;
            this.holder = holder;
            this.p = p;
        }

        void plus(int position) {
            ResQuestionListBean bean = datas.get(p).getmDatas().get(position);
            float newScore = bean.getScoreTotal() + 1;
            float totle;
            // Row 0 changes every question in the group, so the projected total is the overall
            // total minus the group's current sum plus newScore times the real question count
            // (size - 1): 100 - 12 + 4 × 4 = 104.
            if (position == 0) {
                totle = ExercisesGroupingUtils.getInstence().getTotalScorce(datas) - ExercisesGroupingUtils.getInstence().getTotleScore(datas.get(p)) + newScore * (datas.get(p).getmDatas().size() - 1);
            } else {
                totle = ExercisesGroupingUtils.getInstence().getTotalScorce(datas) - bean.getScoreTotal() + newScore;
            }
            // Above 500 the change is rejected and nothing is written.
            if (totle > 500) {
                ToastUtils.showShortToast("已到达设置的最大分值");
                return;
            }
            // Cache is written before the model, so a rebind triggered by the event shows the new
            // value.
            setScoreText(""+newScore, p, position);
            setScore(p, position, newScore);
        }

        void minus(int position) {
            ResQuestionListBean bean = datas.get(p).getmDatas().get(position);
            float newScore = bean.getScoreTotal() - 1;
            // The score cannot reach zero or below: 1.0 is rejected, while 1.5 steps down to 0.5.
            if (newScore <= 0) {
                ToastUtils.showShortToast("已到达设置的最小分值");
                return;
            }
            setScoreText("" + newScore, p, position);
            setScore(p, position, newScore);

        }

        @Override
        public void onClick(View view) {
            if (plus) {
                plus(position);
            } else {
                minus(position);
            }
        }
    }

    class ScoreTextWatcher implements TextWatcher {
        private int position;
        private int p;
        private String lastText;
        ChildHolder holder;
        ResQuestionListBean bean;
        /**
         * False while the adapter itself writes into the editor, so that text is ignored.
         */
        boolean active;


        private void check(float changed, int position) {
            // Uses the no-argument overall total; when it is not positive, the change is not
            // applied.
            if (ExercisesGroupingUtils.getInstence().getTotalScorce() <= 0) {
                ToastUtils.showShortToast("分值必须大于0");
                return;
            }
            float totle;
            // Same projection as the plus button: row 0 multiplies the new value by the number of
            // real questions.
            if (position == 0) {
                totle = ExercisesGroupingUtils.getInstence().getTotalScorce(datas) - ExercisesGroupingUtils.getInstence().getTotleScore(datas.get(p)) + changed * (datas.get(p).getmDatas().size() - 1);
            } else {
                totle = ExercisesGroupingUtils.getInstence().getTotalScorce(datas) - bean.getScoreTotal() + changed;
            }
            // Over the cap, the editor is reset to the bean's current score with active off, so
            // the reset is not processed again, and the cache is reset to match.
            if (totle > 500) {
                ToastUtils.showShortToast("不能超过设置的最大分值");
                active = false;
                holder.scoreEdit.setText(String.format("%s", bean.getScoreTotal()));
                active = true;
                setScoreText("" + bean.getScoreTotal(), p, position);
            } else {
                holder.scoreEdit.setSelection(holder.scoreEdit.getText().toString().length());
                setScore(p, position, changed);
            }


        }

        public void bind(int position, int p) {
            this.position = position;
            this.p = p;
            bean = datas.get(p).getmDatas().get(position);
        }

        public void setLastText(String lastText) {
            this.lastText = lastText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Holding lock lets a nested setScore run, because the same thread already owns it.
            synchronized (lock) {
            if (!active) {
                return;
            }
            // stop is false only inside setScore, so changes made during a model update are
            // skipped.
            if (stop) {
                // active stays off while processing; this row is recorded as focused so the next
                // bind restores focus.
                active = false;
                focus = position;
                focusP = p;
                // A text shorter than lastText counts as a deletion and is applied as typed, with
                // no rounding and no cap check; empty text becomes 0.
                if (!TextUtils.isEmpty(lastText) && lastText.length() > editable.length()) {
                    lastText = editable.toString();
                    active = true;
                    setScoreText(lastText, p, position);
                    if (TextUtils.isEmpty(lastText)) {
                        setScore(p, position, 0);
                    } else {
                        setScore(p, position, Float.parseFloat(lastText));
                    }

                } else {
                    lastText = editable.toString();
                    // Java's split drops trailing empty strings, so "3." gives ["3"] and "" gives
                    // [""].
                    String[] splits = editable.toString().split("\\.");
                    float scroe = 0;
                    if (splits.length > 0 && !TextUtils.isEmpty(splits[0])) {
                        scroe = Float.parseFloat(splits[0]);
                    }
                    // On row 0 of a group that has picture-answer questions, any fraction is
                    // ignored and only the integer part is used.
                    if (splits.length > 1 && (position != 0 || !getPictureAnswer(p))) {
                        // ".5" and ".0" are taken as typed; any other fraction becomes integer +
                        // 0.5, so "3.7" and "3.25" both give 3.5, unless the row needs a picture
                        // answer, where "3.7" gives 3.
                        if ("5".equals(splits[1])) {
                            scroe = Float.parseFloat(editable.toString());
                        } else if ("0".equals(splits[1])) {
                            scroe = Float.parseFloat(editable.toString());
                        } else {
                            //需要作图的不允许小数
                            if (!bean.isNeedPictureAnswer()) {
                                scroe = (float) (scroe + 0.5);
                            }
                        }

                    }
                    String score="";
                    // A trailing dot is kept in the cache so typing can continue: "3." is cached
                    // as "3." while 3 is applied.
                    if(editable.toString().endsWith(".")){
                        score = (int)scroe+".";
                    }else {
                        // With a fraction the float text is cached, for example "3.5"; without
                        // one, the integer text, for example "3". The editor text is not rewritten
                        // here, except when check resets it.
                        if(splits.length>1) {
                            score = "" + scroe;
                        }else {
                            score = "" + (int)scroe;
                        }
                    }
                    setScoreText(score, p, position);
                    check(scroe, position);
                    active = true;
                }
            }
            }
        }
    }


    private String numberLabel(int position) {
        // Label is the numeral returned for position + 1 followed by "、", so group 0 is numbered
        // from 1.
        return Num2ChineseUtils.numberToChinese(position + 1) + "、";
    }

    @Override
    public int getChildrenCount(int p) {
        return datas.get(p).getmDatas().size();
    }

    @Override
    public Object getGroup(int p) {
        return datas.get(p);
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public long getGroupId(int p) {
        return p;
    }

    /**
     * Static and public, so every adapter instance shares this one cache; it is indexed by group
     * index, then by row index.
     */
    public static SparseArray<SparseArray<String>> scoreTexts;
    @Override
    public View getGroupView(final int p, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder2 holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_question_braket_score_big_layout, null);
            holder = new GroupHolder2(view);
            view.setTag(holder);
        } else {
            holder = (GroupHolder2) view.getTag();
        }

        ResQuestionListBeans item = datas.get(p);
        holder.titleView.setText(String.format("%s%s", numberLabel(p), item.getTitle()));
        String score = Utils.getScoreString(getTotleScore(item));
        // size - 1 leaves out the synthetic row; after flattening, each sub-question counts as
        // one.
        holder.scoreView.setText(String.format(Locale.getDefault(), "%d题，共%s分", item.getmDatas().size() - 1, score));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int p, int c) {
        return false;
    }

    /**
     * getChildView sets the input type again on every bind.
     */
    static class ChildHolder {
        TextView titleView;
        EditText scoreEdit;
        Button minusButton, plusButton;
        ScoreTextWatcher watcher;

        ChildHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.score_set_smaller_single_tv);
            scoreEdit = (EditText) v.findViewById(R.id.score_set_smaller_score_tv);
            scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            minusButton = (Button) v.findViewById(R.id.score_set_smaller_jian_btn);
            plusButton = (Button) v.findViewById(R.id.score_set_smaller_jia_btn);
        }

    }

    static class GroupHolder2 {
        TextView titleView, scoreView;
        EbagListView listView;

        public GroupHolder2(View v) {
            titleView = (TextView) v.findViewById(R.id.score_set_title_tv);
            scoreView = (TextView) v.findViewById(R.id.score_set_score_tv);
            listView = (EbagListView) v.findViewById(R.id.score_set_listView);
        }

    }
}
