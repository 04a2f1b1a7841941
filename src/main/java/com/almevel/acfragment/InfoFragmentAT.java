/*
 * Shows a person card: identity, subject names, class names, sex, birth date and email, each
 * written into its own text view. The card travels in the fragment arguments under "personCard".
 * onCreateView binds the views, reads the card back and then calls bindInfo, which needs both. A
 * field with no value is skipped, so its view keeps the text from the layout.
 */
package com.almevel.acfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.entity.PersonCardBean;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

public class InfoFragmentAT extends BaseFragment{
    @BindView(com.almevel.template.R.id.dialog_select_answer_mode_submit)
    TextView mIdentity;
    @BindView(com.almevel.template.R.id.select_text_answer_cb)
    TextView mTvTeachInfo;
    @BindView(com.almevel.template.R.id.select_img_answer_cb)
    TextView mTvTeachGrade;
    @BindView(com.almevel.template.R.id.select_video_answer_cb)
    TextView mSex;
    @BindView(R.id.gridView)
    TextView mBirth;
    @BindView(com.almevel.template.R.id.lin_content)
    TextView mEmail;



    private PersonCardBean personCard;

    /**
     * The system re-creates the page with this one; onCreateView then reads personCard back from
     * the arguments that the other constructor set, as bindInfo needs it.
     */
    public InfoFragmentAT() {
    }

    /**
     * The field is not set here; personCard stays null until onCreateView reads it back from these
     * arguments.
     */
    public InfoFragmentAT(PersonCardBean personCard) {
        Bundle args = new Bundle();
        args.putSerializable("personCard", personCard);
        setArguments(args);
    }

    /**
     * Joins each list with the enumeration comma "、", with none after the last entry; for subjects
     * A, B and C the text is "A、B、C". An empty subject or class list leaves its view untouched.
     */
    private void bindInfo(){
        mIdentity.setText(personCard.getIdentityName());
        if (!StringUtils.isEmpty(personCard.getTeachSubject())) {
            String teachSubject = "";
            for(int i = 0; i < StringUtils.getListSize(personCard.getTeachSubject()); i ++){
                if(i == personCard.getTeachSubject().size() - 1){
                    teachSubject += personCard.getTeachSubject().get(i).getSubjectName();
                }else {
                    teachSubject += personCard.getTeachSubject().get(i).getSubjectName() + "、";
                }
            }
            mTvTeachInfo.setText(teachSubject);
        }
        if (!StringUtils.isEmpty(personCard.getTeachClass())) {
            String teachGrades="";
            for(int i = 0; i < StringUtils.getListSize(personCard.getTeachClass()); i ++){
                if(i == personCard.getTeachClass().size() -1){
                    teachGrades += personCard.getTeachClass().get(i).getClassName();
                }else {
                    teachGrades += personCard.getTeachClass().get(i).getClassName() + "、";
                }

            }
            mTvTeachGrade.setText(teachGrades);
        }
        // A gender of "1" shows male; any other non-empty value shows female.
        if(!TextUtils.isEmpty(personCard.getGender())){
            if(personCard.getGender().equals("1")){
                mSex.setText("男" );
            }else{
                mSex.setText("女");
            }
        }
        if(!TextUtils.isEmpty(personCard.getBirthday())){
            mBirth.setText(DateUtils.formatTime(personCard.getBirthday()));
        }
        if(!TextUtils.isEmpty(personCard.getEmail())){
            mEmail.setText(personCard.getEmail());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(com.almevel.template.R.layout.layout_info1, null);
        unbinder = ButterKnife.bind(this, inflate);
        // getArguments() is only set by the card constructor, so a page created without arguments
        // fails here.
        personCard = (PersonCardBean) getArguments().getSerializable("personCard");
        bindInfo();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
