/*
 * Lists one category of comments in a RecyclerView, where type 1 is praise and 2 is needs
 * improvement. newInstance packs the list and type into arguments, and onCreate reads them back.
 * onAttach takes the host as CategoryListener. onCreateView builds a StudentCommentCategoryAdapter
 * from the type, the list and that listener. The host calls refresh after changing the data.
 */
package com.almevel.mumu.student.task.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.StudentCommentSBySubjectIdBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudnetCommentCategorysFragment extends Fragment {

    private static final String ARG_Item = "item";
    private static final String ARG_TYPE = "type";/*1表扬  2待提升*/
    private int type = 1;
    private List<StudentCommentSBySubjectIdBean> comments = new ArrayList<>();

    private CategoryListener listener;
    private StudentCommentCategoryAdapter adapter;

    /**
     * The cast requires a List implementation that is Serializable, such as ArrayList; otherwise
     * it throws ClassCastException.
     */
    public static StudnetCommentCategorysFragment newInstance(List<StudentCommentSBySubjectIdBean> comments, int type) {

        StudnetCommentCategorysFragment fragment = new StudnetCommentCategorysFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putSerializable(ARG_Item, (Serializable) comments);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Valid only after onCreateView has created the adapter; before that, adapter is null.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CategoryListener, or attaching throws a
        // RuntimeException.
        if (context instanceof CategoryListener) {
            listener = (CategoryListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the defaults stay in place: type 1 and an empty list.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            comments = (List<StudentCommentSBySubjectIdBean>) getArguments().getSerializable(ARG_Item);
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_commentcategorysbean_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            // The adapter is only created when the inflated root is itself a RecyclerView.
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new StudentCommentCategoryAdapter(type, comments, listener);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached host.
        listener = null;
    }


    public interface CategoryListener {
        void onCommentSelected(StudentCommentSBySubjectIdBean item);
    }
}
