/*
 * Builds an A–Z grouped list of provinces from the asset citys.json and shows it in a vertical
 * RecyclerView. init finds the views, sets the title and click listeners, then calls initAdapter,
 * which fills list through initData before creating the adapter. initData creates one group per
 * letter, files each JSON entry under the first letter of its name's pinyin, and then drops any
 * group left empty. The back view closes the screen.
 */
package com.galvenex.happylife.anewproject.activity.userCenter;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvenex.happylife.R;
import com.galvenex.happylife.activity.MyBassActivity;
import com.galvenex.happylife.anewproject.adapter.ChooseProvinceAdapter;
import com.galvenex.happylife.anewproject.bean.ProvinceDataBean;
import com.galvenex.happylife.logger.Logger;
import com.galvenex.happylife.utils.photo.NavigationSetUtil;
import com.galvenex.happylife.view.IconfontNewTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_choose_p_3_1)
public class ChooseProvinceActivity extends MyBassActivity implements View.OnClickListener {

    private IconfontNewTextView tvBack, tvNew;
    private TextView tvTitle, tvAddress;
    private RecyclerView recycler;

    private ChooseProvinceAdapter adapter;

    private Context context;

    /**
     * Letter groups in A–Z order. After initData only groups with at least one province remain,
     * and the adapter receives this same list.
     */
    private List<ProvinceDataBean> list = new ArrayList<>();

    private JSONArray array;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        NavigationSetUtil.setStatusBarMode(this, true);
        initView();
        initClick();
        initAdapter();
    }

    private void initView() {
        context = this;
        tvBack = (IconfontNewTextView) findViewById(R.id.tv_back);
        tvNew = (IconfontNewTextView) findViewById(R.id.tv_new);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        recycler = (RecyclerView) findViewById(R.id.recycler);

        tvTitle.setText("选择省份");
    }

    private void initClick() {
        tvBack.setOnClickListener(this);
        tvNew.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);

        // Must run before the adapter is built so that the adapter receives the filled list.
        initData();

        adapter = new ChooseProvinceAdapter(this, list);
        recycler.setAdapter(adapter);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initData() {

        // 按字母 A-Z 建立分组
        int A = 'A';
        int Z = 'Z';

        for (int i = A; i <= Z; i++) {

            // One group per letter from 'A' (65) to 'Z' (90), giving 26 groups, each with an empty
            // province list and a one-letter title.
            List<ProvinceDataBean.Province> provinces = new ArrayList();
            ProvinceDataBean bean = new ProvinceDataBean();
            bean.setProvinces(provinces);
            bean.setTitle("" + (char) i);
            list.add(bean);
        }

        // If the asset cannot be read, this returns whatever text was read, possibly an empty
        // string. The JSONArray constructor then throws, the catch below logs it, and every group
        // stays empty and is removed, leaving an empty list.
        String city = getJson(this, "citys.json");

        try {
            array = new JSONArray(city);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String regionname = object.getString("regionname");
                // The "sub" value is kept as raw JSON text on the province rather than being
                // parsed here.
                String sub = object.getString("sub");


                Logger.e("sub=" + sub);

                String pinYinFirstLetter = getPinYinFirstLetter(regionname);
                // 小写首字母转为大写
                String first = "" + (char) (pinYinFirstLetter.charAt(0) - 32);

                // This name is placed in group C whatever letter the lookup produced.
                if (regionname.equals("重庆市")) {
                    first = "C";
                }

                Logger.e(regionname);
                Logger.e(first);

                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getTitle().equals(first)) {

                        ProvinceDataBean.Province province = (new ProvinceDataBean()).new Province();
                        province.setName(regionname);
                        // num records the entry's index in the JSON array, not its position within
                        // its letter group.
                        province.setNum(i);
                        province.setCity(sub);
                        list.get(j).getProvinces().add(province);

                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 去掉没有省份的字母分组
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getProvinces().size() == 0) {
                list.remove(i);
                i--;
            }
        }
    }

    /**
     * Reads a text asset and joins its lines with the line breaks removed, which is harmless for
     * JSON. The reader is closed in finally even when reading fails.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Shared static buffer, cleared at the start of every call, so each returned string holds a
     * single letter.
     */
    public static StringBuffer sb = new StringBuffer();

    public static String getPinYinFirstLetter(String str) {
        sb.setLength(0);


        // Only the first character of the name is used. It must encode to two bytes in GB2312 for
        // both bytes to be read below.
        char word = str.charAt(0);
        // The first letter of the word's pinyin: GB2312 orders its common characters by pinyin, and
        // each letter's characters start at one of these codes.
        byte[] gb = String.valueOf(word).getBytes(java.nio.charset.Charset.forName("GB2312"));
        // Joins the two GB2312 bytes into one unsigned value, first byte high. The & 0xff masks
        // stop the signed bytes from going negative.
        int code = (gb[0] & 0xff) << 8 | (gb[1] & 0xff);
        int[] starts = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
                0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
        int letter = 0;
        // Walks forward while the code reaches the next start, so letter ends at the last start
        // not above the code. For example, a code at or above 0xB0C5 but below 0xB2C1 stops at
        // index 1 and gives 'b'. A code below 0xB0C5 gives index 0 and 'a'.
        while (letter + 1 < starts.length && code >= starts[letter + 1]) {
            letter++;
        }
        // The 23 letters pair one-to-one with the 23 starts by index.
        sb.append("abcdefghjklmnopqrstwxyz".charAt(letter));
        return sb.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back view has a case here, and it closes the screen.
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
