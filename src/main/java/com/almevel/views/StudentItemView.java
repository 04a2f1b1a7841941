/*
 * A frame layout that inflates one item layout holding a head view and a name label. It fills them
 * from a group member's id, name and head image, or shows a plain image resource with no name.
 */
package com.almevel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.GroupDetail;
import com.almevel.template.R;

public class StudentItemView extends FrameLayout {
	private HeadView headView;
	private TextView nameView;
	private Context context;
	public StudentItemView(Context context) {
		// The one- and two-argument constructors chain to the three-argument one, so initViews
		// runs on every construction path.
		this(context,null);
	}
	public StudentItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public StudentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		initViews();
	}
	
	private void initViews(){
		View view= View.inflate(context,R.layout.item_class_layout,null);
		headView=(HeadView) view.findViewById(R.id.item_class_head_view);
		nameView=(TextView)view.findViewById(R.id.item_class_student_name_tv);
		addView(view);
	}
	public void setData(GroupDetail.MembersBean memberBean){
		headView.setUserInfo(memberBean.getMemberId(),memberBean.getMemberName(),memberBean.getMemberHead());
		// The head view's text size is set to 12 on every bind, after setUserInfo.
		headView.setTextSize(12);
		nameView.setText(memberBean.getMemberName());
	}
	public void setImageResource(int resId){
		headView.setImageResource(resId);
		// Clears the name so a reused view does not keep the previous member's name beside the
		// image.
		nameView.setText("");
	}
}
