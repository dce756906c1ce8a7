/*
 * Phone top-up screen that shows a not-in-use toast and finishes at once in onCreate. The setup
 * after that still runs on this instance: it finds views, lays out eight fixed top-up amounts in a
 * three-column grid, and wires the clicks. The contact icon launches the system contact picker.
 * onActivityResult then resolves the picked contact through getPhoneContacts and writes its first
 * phone number into the phone field.
 */
package com.telmetra.centerself.activitys.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetra.centerself.R;
import com.telmetra.centerself.activitys.adapter.PayTelephoneMoneyAdapter;
import com.telmetra.centerself.activitys.bean.PayTelephoneFareDataBean;

import java.util.ArrayList;
import java.util.List;

public class RechargeCenterActivity extends Activity implements View.OnClickListener {

    private ImageView ivGoBack;
    private TextView tvRechargeRecord;
    private TextView tvPhoneCompany;
    private EditText etPhone;
    private ImageView ivPhoneRecord;
    private RecyclerView rvPayMoney;
    private PayTelephoneMoneyAdapter adapter;
    private List<PayTelephoneFareDataBean.PayTelephoneData> list =
            new ArrayList<PayTelephoneFareDataBean.PayTelephoneData>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_center);

        Toast.makeText(this, R.string.no_using, Toast.LENGTH_SHORT).show();
        // Passing 0 for both animations means the immediate close shows no transition.
        overridePendingTransition(0,0);
        // finish() only requests closing; it does not return from onCreate, so the init calls
        // below still execute.
        finish();

        initView();
        initAdapter();
        initClick();
    }

    private void initView() {
        ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
        tvRechargeRecord = (TextView) findViewById(R.id.tv_record);
        tvPhoneCompany = (TextView) findViewById(R.id.tv_phone_company);
        etPhone = (EditText) findViewById(R.id.et_phone);
        ivPhoneRecord = (ImageView) findViewById(R.id.iv_phone_record);
        rvPayMoney = (RecyclerView) findViewById(R.id.rv_pay_money);
    }

    private void initAdapter() {
        // Three columns, so the eight amounts fill rows of 3, 3 and 2.
        GridLayoutManager manager = new GridLayoutManager(RechargeCenterActivity.this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvPayMoney.setLayoutManager(manager);
        adapter = new PayTelephoneMoneyAdapter(getData(), this);
        rvPayMoney.setAdapter(adapter);
    }

    private void initClick() {
        etPhone.setOnClickListener(this);
        ivPhoneRecord.setOnClickListener(this);
        ivGoBack.setOnClickListener(this);
        tvRechargeRecord.setOnClickListener(this);
    }

    /**
     * Appends eight fixed entries, each a face value and a sale price, to the field list and
     * returns that same list. Calling it twice would therefore duplicate every entry.
     */
    private List<PayTelephoneFareDataBean.PayTelephoneData> getData() {
        PayTelephoneFareDataBean.PayTelephoneData data1 = (new PayTelephoneFareDataBean()).new PayTelephoneData("10元", "售价:9.99元");
        list.add(data1);
        PayTelephoneFareDataBean.PayTelephoneData data2 = (new PayTelephoneFareDataBean()).new PayTelephoneData("20元", "售价:20元");
        list.add(data2);
        PayTelephoneFareDataBean.PayTelephoneData data3 = (new PayTelephoneFareDataBean()).new PayTelephoneData("30元", "售价:29.97元");
        list.add(data3);
        PayTelephoneFareDataBean.PayTelephoneData data4 = (new PayTelephoneFareDataBean()).new PayTelephoneData("50元", "售价:49.94元");
        list.add(data4);
        PayTelephoneFareDataBean.PayTelephoneData data5 = (new PayTelephoneFareDataBean()).new PayTelephoneData("100元", "售价:99.90元");
        list.add(data5);
        PayTelephoneFareDataBean.PayTelephoneData data6 = (new PayTelephoneFareDataBean()).new PayTelephoneData("200元", "售价:199.80元");
        list.add(data6);
        PayTelephoneFareDataBean.PayTelephoneData data7 = (new PayTelephoneFareDataBean()).new PayTelephoneData("300元", "售价:299.94元");
        list.add(data7);
        PayTelephoneFareDataBean.PayTelephoneData data8 = (new PayTelephoneFareDataBean()).new PayTelephoneData("500元", "售价:499.50元");
        list.add(data8);

        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.et_phone) {
            // Tapping the field makes it focusable, in touch mode too, so it can take typed input.
            etPhone.setFocusable(true);
            etPhone.setFocusableInTouchMode(true);
        } else if(id == R.id.iv_phone_record) {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Intent intent = new Intent(Intent.ACTION_PICK, uri);
            // Request code 0 is the value onActivityResult checks for.
            startActivityForResult(intent, 0);
        } else if(id == R.id.iv_go_back) {
            finish();
        } else if(id == R.id.tv_record) {
            startActivity(new Intent(this, RechargeRecordActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not examined, and a null intent skips handling. Only index 1, the phone
        // number, is shown; the name at index 0 is not used here.
        if(requestCode == 0 && data != null) {
            Uri contactData = data.getData();
            String[] phoneNumber = getPhoneContacts(contactData);
            if(phoneNumber != null) {
                etPhone.setText(phoneNumber[1]);
            }
        }
    }

    /**
     * Returns [display name, phone number] for a picked contact URI, or null when the contact
     * query yields no cursor. The number comes from a second query on the phone table filtered by
     * the contact's _ID. Only the first matching row is used, and index 1 stays null when the
     * contact has none.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //去取得联系人名字
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            //取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{ContactId}, null);
            if (phone != null) {
                // a contact may have no phone number
                if (phone.moveToFirst()) {
                    contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
            }
            // Both cursors are closed before the array is returned.
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }
}
