/*
 * Reads every phone-number row from the contacts provider, skips rows without a number, and turns
 * each row into a map. The map holds the display name, the number, a photo bitmap and a
 * one-character sort key taken from the uppercased pinyin of the name, with digits grouped under
 * "#". refreshContacts runs the steps in order: clear the shared contacts list, query, sort by
 * key, then build a new ContactAdapter on it. The adapter's constructor fills sectionIndex and
 * sectionLetters, and getView shows a letter header on the first row of each key group.
 */
package com.almevel.acfragment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.yhxu.contact.PinyinConverter;

import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SchoolAdminFragment extends BaseFragment {
    /**
     * Assigned by SchoolAdminFragment_ViewBinding from the view with id list_contacts when
     * ButterKnife.bind runs in onCreateView, and set back to null by unbind in onDestroyView.
     */
    @BindView(R.id.student_conmmet_top_data_tv)
    ListView mListContacts;
    private ContactAdapter adapter;
    /**
     * Maps each sort key to the position of its first row in the sorted list and is rebuilt by
     * every ContactAdapter constructor; keys A, A, B give {A=0, B=2}.
     */
    private HashMap<String, Integer> sectionIndex;
    /**
     * Same length as the list, holding the key only at the first row of each group and null
     * elsewhere; for keys A, A, B it is [A, null, B].
     */
    private String[] sectionLetters;

    private void initEmptyState() {
    }

    /**
     * queryContacts reads the cursor by position, so this order is fixed: 0 name, 1 number, 2
     * photo id, 3 contact id.
     */
    private static final String[] contactColumns = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    /**
     * The adapter keeps this same list, and refreshContacts clears it before each query so rows
     * are not added twice.
     */
    private ArrayList<Map<String, Object>> contacts = new ArrayList<>();

    /**
     * Sorting must come before showContacts, because the adapter works out its section headers
     * from the row order when it is constructed.
     */
    private void refreshContacts() {
        contacts.clear();
        queryContacts();
        SortComparator cmp = new SortComparator();
        Collections.sort(contacts, cmp);
        showContacts(contacts);
    }

    private void showContacts(List<Map<String, Object>> names) {
        if (names != null) {
            adapter = new ContactAdapter(getActivity(), names);
            mListContacts.setAdapter(adapter);
        }
    }

    /**
     * Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers becomes two
     * list entries.
     */
    private void queryContacts() {
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactColumns, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                String displayName = cursor.getString(0);
                // If the converted name begins with "8", the key is "8", which the check below
                // turns into "#"; any other first character is kept in uppercase.
                String sortKey = PinyinConverter.toPinyin(displayName).toUpperCase().substring(0, 1);
                if (sortKey.equals("0") || sortKey.equals("1") || sortKey.equals("2") || sortKey.equals("3") ||
                        sortKey.equals("4") || sortKey.equals("5") || sortKey.equals("6") || sortKey.equals("7") ||
                        sortKey.equals("8") || sortKey.equals("9")) {
                    sortKey = "#";
                }
                String phoneNumber = cursor.getString(1);
                // Rows with a null or empty number are dropped here, after their sort key has
                // already been computed.
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }
                Long contactId = cursor.getLong(3);
                Long photoId = cursor.getLong(2);
                Bitmap contactPhoto = null;
                // A positive photo id means the row has a photo, which is read through the
                // contact's own URI built from its contact id; otherwise a bundled default image
                // is decoded.
                if (photoId > 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                } else {
                    contactPhoto = BitmapFactory.decodeResource(getResources(), com.almevel.template.R.drawable.contact_photo);
                }
                map.put("Name", displayName);
                map.put("phoneNumber", phoneNumber);
                map.put("contactPhoto", contactPhoto);
                map.put("Sort", sortKey);
                contacts.add(map);
            }
            cursor.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), com.almevel.template.R.layout.fragment_contact, null);
        // Binding must come before refreshContacts, since showContacts sets the adapter on
        // mListContacts.
        unbinder = ButterKnife.bind(this, view);
        initEmptyState();
        refreshContacts();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Orders by the sort key alone, using an English-locale Collator fetched on each call;
     * Collections.sort is stable, so rows with equal keys keep their query order.
     */
    public class SortComparator implements Comparator<Map<String, Object>> {
        @Override
        public int compare(Map<String, Object> map1, Map<String, Object> map2) {
            return Collator.getInstance(Locale.ENGLISH).compare(map1.get("Sort"), map2.get("Sort"));
        }
    }

    private class ContactAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Map<String, Object>> items;

        public ContactAdapter(Context context, List<Map<String, Object>> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            // A row opens a section when its key differs from the previous row's key; row 0 is
            // compared with a single space, so it opens the first section.
            sectionIndex = new HashMap<>();
            sectionLetters = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                String sort = items.get(i).get("Sort").toString();
                String preSort = i - 1 >= 0 ? items.get(i - 1).get("Sort").toString() : " ";
                if (!preSort.equals(sort)) {
                    String name = items.get(i).get("Sort").toString();
                    sectionIndex.put(name, i);
                    sectionLetters[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When the list hands back a recycled view, the holder stored as its tag is reused,
            // which avoids repeated findViewById lookups.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(com.almevel.template.R.layout.item_contacts, null);
                viewHolder = new ViewHolder();
                viewHolder.letterView = (TextView) convertView.findViewById(com.almevel.template.R.id.alphas);
                viewHolder.iconView = (ImageView) convertView.findViewById(com.almevel.template.R.id.item_icon);
                viewHolder.nameView = (TextView) convertView.findViewById(com.almevel.template.R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.iconView.setImageBitmap((Bitmap) items.get(position).get("contactPhoto"));
            viewHolder.nameView.setText(items.get(position).get("Name").toString());
            String catalog = items.get(position).get("Sort").toString();
            String preCatalog = position - 1 >= 0 ? items.get(position - 1).get("Sort").toString() : " ";
            // Same rule as the constructor: the header shows only where the key changes. It is
            // hidden explicitly because a recycled view may still show a header left from an
            // earlier row.
            if (preCatalog.equals(catalog)) {
                viewHolder.letterView.setVisibility(View.GONE);
            } else {
                viewHolder.letterView.setVisibility(View.VISIBLE);
                viewHolder.letterView.setText(catalog);// 设置该条数据对应的首字母
            }
            return convertView;
        }

        private class ViewHolder {
            TextView letterView;
            ImageView iconView;
            TextView nameView;
        }
    }
}
