/*
 * Shows a titled list in a dialog with the dialog style, both as one joined line of text and as a
 * grid with one name cell per item. The constructor stores the list and title and then runs init.
 * init inflates the layout, fills the title and the joined text, attaches the adapter, and makes
 * the close button dismiss. It also caps the window height whenever the laid-out content grows too
 * tall. Items are rendered only through toString, so any element type works as long as it is
 * non-null.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.List;

public class PublicStudentDialog extends Dialog {
    private Context context;

    private ImageView closeBtn;
    private GridView gridview;
    private TextView titleTv;
    private TextView text_content;
    private String title;
    /**
     * The same raw list feeds both the joined text and the grid adapter.
     */
    private List mList;
    public PublicStudentDialog(Context context, List mList,String title) {
        super(context, R.style.dialog);
        this.context=context;
        this.mList=mList;
        this.title=title;
        init();
    }

    private void init(){
        View view= View.inflate(context, R.layout.layout_public_student_dialog,null);
        titleTv =view.findViewById(R.id.title_tv);
        text_content =view.findViewById(R.id.text_content);

        titleTv.setText(title);

        closeBtn=view.findViewById(R.id.close_btn);
        gridview=view.findViewById(R.id.gridview);

        setContentView(view);

        // Each item is followed by two spaces.
        StringBuilder sb=new StringBuilder();
        for(Object str : mList){
            sb.append(str.toString())
                    .append("  ");
        }

        if(sb.length()>0){
            // Removes just one character, so items A and B give "A  B  " and then "A  B ", keeping
            // one trailing space.
            sb.delete(sb.length()-1,sb.length());
        }

        text_content.setText(sb.toString());
        gridview.setAdapter(new MyAdapter());

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicStudentDialog.this.dismiss();
            }
        });

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Checked on every layout pass; once the content is taller than 900 px, the window
                // is fixed at 900 px high and keeps wrap-content width.
                if(view.getHeight()>900){
                    PublicStudentDialog.this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,900);
                }
            }
        });
    }



    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Count comes from the same list the joined text uses, so grid and text show the same
            // items.
            return StringUtils.getListSize(mList) ;
        }

        @Override
        public Object getItem(int position) {
            // getView reads mList directly by position, so neither getItem nor getItemId is used
            // by this adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused and only a missing one is inflated, so the name must be
            // set on every call.
            if(convertView==null){
                convertView= View.inflate(context,R.layout.item_public_student_dialog,null);
            }

            TextView nameTv =convertView.findViewById(R.id.name_tv);

            nameTv.setText(mList.get(position).toString());
            return convertView;
        }
    }
}
