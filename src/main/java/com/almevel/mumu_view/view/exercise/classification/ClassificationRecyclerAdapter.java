/*
 * Creates one ClassificationchoiceView per category name. It binds each view to its name and to
 * the shared question, using the adapter position as the category index. setQuestion must be
 * called before rows are bound, because each bind reloads that category's saved choices from the
 * question. The item count is the number of names.
 */
package com.almevel.mumu_view.view.exercise.classification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;

import java.util.List;

public class ClassificationRecyclerAdapter extends RecyclerView.Adapter {

    private List<String> titles;
    private ResQuestionListBean question;

    public ClassificationRecyclerAdapter(List<String> nameList) {
        titles = nameList;
    }

    public ChoiceViewHolder onCreateItem(ViewGroup parent, int viewType) {
        ClassificationchoiceView choiceView = new ClassificationchoiceView(parent.getContext());
        return new ChoiceViewHolder(choiceView);
    }

    /**
     * Position is passed on as the index into the question's saved match answers, so the order of
     * the name list decides which saved answer each category shows.
     */
    public void onBindItem(ChoiceViewHolder holder, int position) {
        holder.choiceView.setNames(titles.get(position));

        holder.choiceView.bindQuestion(question, position);

        holder.choiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void setQuestion(ResQuestionListBean question) {
        this.question = question;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces ChoiceViewHolder instances.
        onBindItem((ChoiceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItem(parent, viewType);
    }

    public static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public final ClassificationchoiceView choiceView;
        ChoiceViewHolder(View view) {
            super(view);
            // The row view is always a ClassificationchoiceView, because onCreateItem creates it
            // directly as the holder's view.
            choiceView = (ClassificationchoiceView) view;
        }
    }
}
