/*
 * Lets the user pick a city from a list fetched over HTTP and returns the chosen Area to the
 * caller in the "area" extra on the launching intent. The response's full list is sorted by pinyin
 * initial and shown behind one leading row, which holds a grid of hot cities. A side bar of
 * letters jumps the list through alphaIndexer, which maps each letter to its first row. Typing in
 * the filter box hides the list and side bar and shows name or pinyin matches in a second list.
 * The launching intent's flags decide whether a "全部" cell heads the hot grid.
 */
package com.lannero.suiwoo.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.AllAreaBean;
import com.lannero.suiwoo.bean.Area;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.widget.SideBar;
import com.lannero.suiwoo.widget.city.PingYinUtil;
import com.lannero.suiwoo.widget.citys.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CityPickerActivity extends SuiWooBaseActivity implements AbsListView.OnScrollListener {
    /**
     * Result code the hot grid sets when its first cell, the inserted "全部" entry, is tapped while
     * that entry is present.
     */
    public static final int RESULT_CODE_ALLAREA=10;  //选择全部地区

    /**
     * Compared with the launching intent's getFlags() value; when equal, no "全部" cell is added and
     * every hot grid tap returns RESULT_OK.
     */
    public static final int FLAG_WITHOUT_ALL=100;  //不显示全部按钮

    private ListView allListView;
    private RelativeLayout layoutList;
    private View loadView;

    /**
     * Rows of the main list in adapter order: a placeholder at index 0, then the sorted cities.
     * onScroll reads it by list position, so it has to match the adapter.
     */
    private List<Area> allCityList=new ArrayList<Area>();   // 城市列表
    /**
     * The list from the response; initCityAdapter sorts this same object in place, so search
     * results come out in pinyin-initial order.
     */
    private List<Area> totalCityList=new ArrayList<Area>();
    /**
     * Reused buffer for search hits. It is cleared before each search and handed to
     * resultListAdapter.
     */
    private List<Area> resultCity=new ArrayList<Area>();

    /**
     * Maps a letter from getAlpha to the first row starting with it; setSections fills it and the
     * side bar reads it. The CityTypeAadapter constructor replaces this instance.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

    private CityTypeAadapter typeAadapter;
    private SideBar sideBar;
    private TextView overlay;
    private ClearEditText query;
    private BaseAdapter adapter;
    private ListView resultList;
    private TextView tvNoresult;
    private Handler handler;

    private OkHttpUtils httpUtils;
    private ResultListAdapter resultListAdapter;
    /**
     * Holds the launching intent's flags; only its equality with FLAG_WITHOUT_ALL is ever tested.
     */
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls. setListener uses titleLeftImage,
        // which initTitleView sets up, so it has to run after initTitle. The request goes last so
        // the adapters exist when the response arrives.
        init(R.layout.activity_city_picker);
        initView();
        initTitle();
        setListener();
        initCityList();
    }

    private void initView(){
        loadView=initNetLayout();
        layoutList=(RelativeLayout)findViewById(R.id.layout_list);
        allListView=(ListView)findViewById(R.id.list_view);
        resultList = (ListView)findViewById(R.id.search_result);
        query=(ClearEditText)findViewById(R.id.filter_edit);
        tvNoresult = (TextView)findViewById(R.id.tv_noresult);
        overlay = (TextView)findViewById(R.id.floating_header);
        sideBar = (SideBar)findViewById(R.id.sidebar);
        sideBar.setTextView(overlay);
        sideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        typeAadapter=new CityTypeAadapter(this);
        resultListAdapter = new ResultListAdapter(this);
        allListView.setAdapter(typeAadapter);
        resultList.setAdapter(resultListAdapter);
        flag=getIntent().getFlags();  //获取意图
    }

    /**
     * 初始化标题
     */
    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_pick_city));
        titleLeftImage.setImageResource(R.mipmap.icon_common_close);
    }

    private void setListener(){
        titleLeftImage.setOnClickListener(onClickListener);
        query.addTextChangedListener(textWatcher);
        allListView.setOnItemClickListener(onItemClickListener);
        allListView.setOnScrollListener(this);
        resultList.setOnItemClickListener(resultItemListener);
    }

    /**
     * 初始化数据
     */
    private void initCityList(){
        // Runs on create and again from the reload click; each call builds a new OkHttpUtils and
        // posts an empty body tagged "citylist".
        showProgressbar();
        httpUtils=new OkHttpUtils();
        httpUtils.enqueueAsyPost("http://api.travel.example//Home/Common/get_postion_totall.html","",
                "citylist",new OkHttpCallBack(layoutList,onClickListener,this,httpResponse));
    }


    /**
     * 初始化城市信息
     */
    private void initCityAdapter(List<Area> hotAreas,List<Area> areaList){
        // Builds the main list's rows and stores them in allCityList. The hot list goes to the
        // adapter separately, where it feeds the grid in row 0.
        List<Area> list=new ArrayList<Area>();
        AllAreaBean allAreaBean=new AllAreaBean();
        String area_hot="热门城市";
        // Placeholder that fills row 0, which getView draws as the hot city grid, so real cities
        // start at row 1.
        list.add(new Area(area_hot,"1"));
        if(areaList!=null&&areaList.size()>0){
            // Sorts the caller's list in place by first pinyin letter only; Collections.sort is
            // stable, so cities sharing a letter keep the server's order.
            Collections.sort(areaList, comparator);//拼音排序
            list.addAll(areaList);
        }
        allCityList=list;
        typeAadapter.setAreaList(list,hotAreas);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 筛选城市列表
     * @param s
     */
    private void getResultCityList(String s) {
        // Appends every match to resultCity without clearing it, so the caller must clear it
        // first; with an empty totalCityList nothing is added.
        if (totalCityList.size() > 0){
            for(Area city : totalCityList){
                String name = city.name;
                // The trimmed query matches anywhere in the name but only as a prefix of either
                // pinyin field, and case-sensitively; "bj" matches a city whose pingying_simple
                // starts with "bj".
                if ((name.indexOf(s.trim()) != -1)||city.pingying.startsWith(s.trim())||city.pingying_simple.startsWith(s.trim())){
                    resultCity.add(city);
                }
            }
        }


    }


    private void initOverlay() {
        mReady=true;  //开启overlay
        LayoutInflater inflater= LayoutInflater.from(this);
        WindowManager.LayoutParams lp=new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        WindowManager wm=(WindowManager)this.getSystemService(Context.WINDOW_SERVICE);

    }
    /**
     * 列表点击事件
     */
    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Area area=(Area)typeAadapter.getItem(position);
            if(area!=null){
                Intent intent=getIntent();  //获取意图
                intent.putExtra("area", area);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    AdapterView.OnItemClickListener resultItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Area area = (Area)resultListAdapter.getItem(position);
            if (area != null){
                Intent intent=getIntent();  //获取意图
                intent.putExtra("area", area);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };


    /**
     * 对sideBar触控事件监听
     */
    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener =new SideBar.OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Stops onScroll work until the user drags or flings the list again.
            isScroll=false;
            // Letters that start no city have no entry and are ignored.
            if (alphaIndexer.get(s) != null) {
                // 该字母首次出现的位置
                OverlayThread overlayThread=new OverlayThread();
                Handler handler = new Handler();
                int position = alphaIndexer.get(s);
                // Jumps the main list to the first row for that letter, e.g. "B" to the index
                // setSections stored for it.
                allListView.setSelection(position);
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);

                handler.removeCallbacks(overlayThread);
                // 延迟一秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1000);
            }
        }
    };



    /**
     * 编辑框文本输入监听
     */
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //  当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
            if (TextUtils.isEmpty(s.toString())){
                sideBar.setVisibility(View.VISIBLE);
                allListView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                tvNoresult.setVisibility(View.GONE);
            }else {
                // Needed because getResultCityList only appends; without it, hits from earlier
                // keystrokes would remain.
                resultCity.clear();
                sideBar.setVisibility(View.GONE);
                allListView.setVisibility(View.GONE);
                getResultCityList(s.toString());  //获取结果
                if (resultCity.size()<=0){
                    tvNoresult.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                }else {
                    tvNoresult.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    // Passes the shared resultCity buffer to the adapter; the next keystroke
                    // clears and refills that same list.
                    resultListAdapter.setData(resultCity);
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     *加载的监听
     */
    View.OnClickListener onClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                // Reload tap: removes the loadView from the list area and requests the data again.
                case R.id.layout_load:  //重新加载
                    hiddenInputMethod();  //隐藏键盘
                    layoutList.removeView(loadView);
                    initCityList();
                    break;
            }
        }
    };

    /**
     *接口监听
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            // Ignores a null body or an empty payload, so the list stays as it was.
            if (responseBody!=null&& !TextUtils.isEmpty(responseBody.getObj().toString())){
                String obj=responseBody.getObj().toString();
                LogMgr.d("area response==obj=="+obj);
                AllAreaBean allAreaBean=FastJsonUtils.fromJson(obj,AllAreaBean.class);
                if(allAreaBean!=null){
                    List<Area> hotAreas = allAreaBean.hotlst;
                    // Replaces the search source with the new list; initCityAdapter then sorts
                    // this same object.
                    totalCityList = allAreaBean.totlst;
                    initCityAdapter(hotAreas,totalCityList);
                }
            }
        }
    };

    /**
     * 按拼音首字母比较 Area，传入 Collections.sort 使用
     */
    Comparator comparator = new Comparator<Area>(){
        @Override
        public int compare(Area c1, Area c2) {
            // Only the first pinyin character is compared, so every Area in the sorted list needs
            // a non-empty pingying, or substring throws.
            String c1s=c1.pingying.substring(0,1);  //每次都获取头部字母
            String c2s = c2.pingying.substring(0,1);
            int flag = c1s.compareTo(c2s);
            if(flag == 0){
                flag = c1s.compareTo(c2s);
            }
            return flag;
        }
    };

    /**
     * Second gate for onScroll, alongside isScroll.
     */
    private boolean mReady=true;
    /**
     * True once the user scrolls the list by touch or fling; a side bar touch sets it to false.
     */
    private boolean isScroll=true;  //判断是否滚动
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only user-driven scroll states turn it back on; SCROLL_STATE_IDLE leaves it unchanged.
        if(scrollState==SCROLL_STATE_TOUCH_SCROLL||scrollState==SCROLL_STATE_FLING){
            isScroll=true;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs only after a user scroll and once allCityList has rows; firstVisibleItem indexes
        // allCityList directly.
        if (isScroll&&mReady) {
            if (allCityList!=null&&allCityList.size()>0){
                String name=allCityList.get(firstVisibleItem).name;
                String namePingyin=allCityList.get(firstVisibleItem).pingying;
                String first;
                if(firstVisibleItem>=4){
                    first= PingYinUtil.converterToFirstSpell(namePingyin).substring(0,1).toUpperCase();  //取首字母
                }
            }
        }

    }
    /**
     * 获取拼音首字母
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Section label for a pinyin string: "beijing" gives "B", while null, empty or blank gives
        // "#".
        String  sortStr;
        if (str == null) {
            sortStr = "#";
        } else if(str.trim().length()==0){
            sortStr = "#";
        }else {
            char c = str.trim().substring(0, 1).charAt(0);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");

            // The letter test comes first, so the "0" to "3" labels apply only when the whole
            // string equals that digit; "12" falls through to "#".
            if (pattern.matcher(c + "").matches()) {
                sortStr = (c + "").toUpperCase();
            } else if(str.equals("0")){
                sortStr="定位";
            }else if(str.equals("1")){
                sortStr="最近";
            }else if(str.equals("2")){
                sortStr="热门";
            }else if(str.equals("3")){
                sortStr="全部";
            }else {
                sortStr = "#";
            }
        }
        return sortStr;
    }

    /**
     * Posted with a delay to hide the letter overlay again.
     */
    private class OverlayThread implements Runnable{
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     *城市列表适配器
     */
    private class CityTypeAadapter extends SuiWooBaseAdapter {
        /**
         * Two row layouts: the hot grid row and the city row.
         */
        final int VIEW_TYPE = 2;
        private LayoutInflater inflater;
        private Context context;
        private String[] sections;  //首字母数组
        private List<Area> typeAreas=new ArrayList<>();  // 中国所有城市
        private List<Area> hotAreas=new ArrayList<>();
        private List<Area> historyAreas=new ArrayList<>();

        CityTypeAadapter(Context context){
            this.context=context;
            this.inflater=LayoutInflater.from(context);
            // Replaces the outer map, so the side bar only sees letters this adapter records.
            alphaIndexer = new HashMap<>();
            historyAreas=getHistoryAreas();
        }
        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is type 0, the hot grid; every later row is type 1.
            return position>=1?1:position;
        }

        @Override
        public int getCount() {
            return typeAreas.size();
        }

        @Override
        public Area getItem(int position) {
            return typeAreas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type=getItemViewType(position);
            if(type==0){
                // Always inflates a new view, so the grid and its listener are rebuilt each time
                // row 0 is drawn.
                convertView=inflater.inflate(R.layout.layout_history_city,null);
                GridView rencentCity=(GridView)convertView.findViewById(R.id.recent_city);
                TextView recentHint=(TextView)convertView.findViewById(R.id.recentHint);
                recentHint.setText(getResources().getString(R.string.hot_city));
                if(hotAreas!=null&&hotAreas.size()>0){
                    // The grid gets an adapter and click listener only when hot cities exist;
                    // otherwise only the hint text shows.
                    rencentCity.setAdapter(new HistoryAdapter(context,hotAreas));  //存储全部热门城市
                    rencentCity.setOnItemClickListener(historyItemClickListener);
                }
            }else{
                ViewHolder holder;
                if(convertView==null){
                    convertView=inflater.inflate(R.layout.item_area_list,null);
                    holder=new ViewHolder();
                    holder.alpha=(TextView)convertView.findViewById(R.id.txt_firstletter);
                    holder.name=(TextView)convertView.findViewById(R.id.txt_city_name);
                    convertView.setTag(holder);
                }else{
                    holder=(ViewHolder)convertView.getTag();
                }
                // Draws the letter header only on a row whose label differs from the row above.
                // "baoding" after "beijing" gets none, while "beijing" after "aomen" shows "B".
                if(position>=1){
                    Area area=typeAreas.get(position);   // 中国所有城市
                    if (area!=null){
                        holder.name.setText(area.name); //需要设置名字
                        String currentStr=getAlpha(area.pingying); // 拼音 当前
                        String previewStr=(position-1)>=0?getAlpha(typeAreas.get(position-1).pingying):" "; //拼音  前一个
                        if(!previewStr.equals(currentStr)){
                            holder.alpha.setVisibility(View.VISIBLE);
                            holder.alpha.setText(currentStr);
                        }else{
                            holder.alpha.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return convertView;
        }
        private class ViewHolder{
            TextView alpha;
            TextView name;
        }
        public void setAreaList(List<Area> allAreas,List<Area> hotAreas){
            this.typeAreas=allAreas; // 中国所有城市 List AreaBean
            // Adds "全部" to the start of the caller's list, so hot grid positions shift by one and
            // position 0 means all areas.
            if (flag != FLAG_WITHOUT_ALL){   //检测如果flag 不是全部就设置全部地区
                Area area=new Area("全部","");
                hotAreas.add(0,area);
            }
            this.hotAreas = hotAreas;

            // Sized to the full row count; only the rows that start a letter get a value.
            sections=new String[allAreas.size()];
            setSections(allAreas);
            notifyDataSetChanged();
        }

        /**
         * 获取历史记录
         * @return
         */
        private List<Area> getHistoryAreas(){
            return null;
        }
        /**
         * 历史记录点击监听
         */
        AdapterView.OnItemClickListener historyItemClickListener=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes the same hotAreas list the grid shows, including any
                // inserted "全部" entry.
                Area area=(Area)hotAreas.get(position);  //获取选择项
                if(area!=null){
                    Intent intent=getIntent();
                    intent.putExtra("area", area);
                    if(FLAG_WITHOUT_ALL ==flag){  //判断不是全部地区
                        setResult(RESULT_OK, intent);
                    }else {
                        // Position 0 is "全部" only when flag is not FLAG_WITHOUT_ALL, so only that
                        // case returns RESULT_CODE_ALLAREA.
                        if (position==0){
                            setResult(RESULT_CODE_ALLAREA,intent);
                        }else {
                            setResult(RESULT_OK, intent);
                        }
                    }
                    finish();
                }
            }
        };

        private class HistoryAdapter extends SuiWooBaseAdapter<Area>{
            private LayoutInflater inflater;
            private Context context;
            HistoryAdapter(Context context,List<Area> hisList){
                this.context=context;
                this.data=hisList;
                inflater=LayoutInflater.from(context);
            }
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a new cell on every call and does not reuse convertView.
                convertView = inflater.inflate(R.layout.item_history_city, null);
                TextView tv = (TextView)convertView.findViewById(R.id.city);
                Area area=(Area)getItem(position);
                if(area!=null){
                    tv.setText(area.name);
                }
                return convertView;
            }
        }

        /**
         * 全部监听listener
         */
        View.OnClickListener allClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        };
        private void setSections(List<Area> list){  //传入所有城市
            // Stores the first index of each new label. If rows 1, 2 and 3 start with a, a and b
            // and row 0's label differs, A maps to 1 and B to 3.
            for(int i=0;i<list.size();i++){
                String currentStr=getAlpha(list.get(i).pingying);  //获取首个不重复字母
                String previewStr=(i-1)>=0?getAlpha(list.get(i-1).pingying):" ";
                if(!previewStr.equals(currentStr)){
                    String name=getAlpha(list.get(i).pingying); //根据拼音去获取字母
                    alphaIndexer.put(name, i);
                    sections[i]=name;
                }
            }
        }




    }

    /**
     * 筛选列表adapter
     */
    private class ResultListAdapter extends SuiWooBaseAdapter<Area>{
        private LayoutInflater inflater;
        public ResultListAdapter(Context context){
            inflater= LayoutInflater.from(context);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null){
                convertView = inflater.inflate(R.layout.item_area_list,null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView)convertView.findViewById(R.id.txt_city_name);
                viewHolder.firstLetter = (TextView)convertView.findViewById(R.id.txt_firstletter);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Area area = (Area)getItem(position);
            if (area != null){
                // Search results hide the letter header because the matches are not grouped.
                viewHolder.firstLetter.setVisibility(View.GONE);
                viewHolder.name.setText(area.name);
            }
            return convertView;
        }

        class ViewHolder{
            TextView name,firstLetter;
        }
    }

}
