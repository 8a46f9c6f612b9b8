/*
 * Presents a searchable city list. init loads names from the date string array resource, tags each
 * one with the upper-case first letter of its pinyin or "#", sorts them with PinyinComparator and
 * binds them to a CityAdapter. Each text change in the ClearEditText reruns filterData, which
 * picks matching entries from SourceDateList, sorts them and passes them to the adapter through
 * updateListView. SourceDateList itself is never reduced, so clearing the query restores every
 * city.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.CityAdapter;
import com.lannero.suiwoo.bean.AreaBean;
import com.lannero.suiwoo.common.util.PinyinComparator;
import com.lannero.suiwoo.widget.contacts.CharacterParser;
import com.lannero.suiwoo.widget.citys.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitysActivity extends BaseActivity {
    private ClearEditText mEditText;
    private ListView mListViewCity;
    private Button mButtonSure;
    private CharacterParser characterParser;
    private List<AreaBean> SourceDateList;
    private CityAdapter mCityAdapter;
    private PinyinComparator pinyinComparator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citys);
        init();
    }

    private void init() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mListViewCity = (ListView) findViewById(R.id.list_city_view);
        mButtonSure = (Button) findViewById(R.id.button_sure);
        mEditText = (ClearEditText) findViewById(R.id.edit_city);
        SourceDateList = filledData(getResources().getStringArray(R.array.date));
        Collections.sort(SourceDateList, pinyinComparator);
        mCityAdapter = new CityAdapter(SourceDateList, this);
        mListViewCity.setAdapter(mCityAdapter);
        // Filtering runs in onTextChanged, so every keystroke rebuilds the visible list; the other
        // two callbacks do nothing.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Uses the XML onClick handler shape; only the back control reacts, and it closes the screen.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.citys_back:
                finish();
                break;

            default:
                break;
        }
    }

    private List<AreaBean> filledData(String[] date) {
        List<AreaBean> mSortList = new ArrayList<AreaBean>();

        for (int i = 0; i < date.length; i++) {
            AreaBean sortModel = new AreaBean();
            sortModel.setName(date[i]);
            // Takes the first character of the pinyin spelling from CharacterParser; for example,
            // a spelling "beijing" gives "B".
            String sortString = characterParser.getSelling(date[i]).substring(0, 1).toUpperCase();
            // Only a single Latin letter A to Z counts as a section letter; a spelling that starts
            // with a digit or symbol is grouped under "#".
            if (sortString.matches("[A-Z]")) {
                sortModel.setPingying_first_char(sortString.toUpperCase());
            } else {
                sortModel.setPingying_first_char("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    private void filterData(String filterStr) {
        List<AreaBean> filterDateList = new ArrayList<AreaBean>();
        // With an empty query the full list is shown again, and the sort below then reorders
        // SourceDateList itself rather than a copy.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (AreaBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A city matches if the query appears anywhere in its name or is a prefix of its
                // pinyin spelling; for example, "bei" matches a spelling "beijing" but not
                // "hebei", and the startsWith test is case sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Sorting the result keeps filtered entries in the same pinyin order as the full list.
        Collections.sort(filterDateList, pinyinComparator);
        mCityAdapter.updateListView(filterDateList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
