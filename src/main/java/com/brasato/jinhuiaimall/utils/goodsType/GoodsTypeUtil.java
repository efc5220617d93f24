/*
 * Shows a bottom popup with three linked wheels for choosing a three-level GoodsType tree, where
 * the top level is named province, the second city and the third district. initData must run
 * before showAddress, because it flattens the tree into name-keyed tables that the wheels read.
 * Turning the province wheel refills the city wheel, which refills the district wheel, and each
 * change updates the current names and ids. Confirming hands the three ids and names to the
 * listener. It then drops the listener, activity and popup references, so every showAddress call
 * must pass them again. One shared instance keeps the tables and the selection between showings.
 */
package com.brasato.jinhuiaimall.utils.goodsType;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brasato.cons.application.ConsApplication;
import com.brasato.cons.view.widget.OnWheelChangedListener;
import com.brasato.cons.view.widget.WheelView;
import com.brasato.cons.view.widget.adapters.ArrayWheelAdapter;
import com.brasato.jinhuiaimall.R;
import com.brasato.jinhuiaimall.entity.GoodsType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsTypeUtil implements View.OnClickListener, OnWheelChangedListener {

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private TextView tv_address_ok;
    private PopupWindow popupWindow;
    // 当前省对应code
    private String province_code;
    // 当前城市对应code
    private String city_code;
    // 当前地区对应code
    private String country_code;
    // 是否已经加载数据
    private boolean isLoad;
    private OnItemChooseGoodsTypeListener onItemChooseGoodsTypeListener;
    private Activity activity;
    // 当前省的名称
    private String mCurrentProviceName;
    // 当前市的名称
    private String mCurrentCityName;
    // 当前区的名称
    private String mCurrentCountryName;
    // 当前省的code
    private String currentProviceCode = "100000";
    // 当前市的code
    private String currentCityCode = "0";
    // 当前区的code
    private String currentCountryCode = "0";
    // 单例实例
    private static GoodsTypeUtil addressUtil;

    private int maxAddress = 7;

    private String[][] mProvinceDatas;
    // key - 省 value - 市
    protected Map<String, String[][]> mProvinceDatasMap = new HashMap<>();
    public List<GoodsType> provinceList;
    // key - 市 values - 区
    protected Map<String, String[][]> mCityDatasMap = new HashMap<>();
    // key - 市+区 values - code
    protected Map<String, String> mCountryCodesMap = new HashMap<>();

    /**
     * The first call creates the instance and later calls return the same one, so every caller
     * shares the tables and the current selection.
     */
    public static GoodsTypeUtil getInstance() {
        if (addressUtil == null) {
            addressUtil = new GoodsTypeUtil();
        }
        return addressUtil;
    }

    /**
     * Call this before showAddress. getAddressDatas returns false if building the tables fails,
     * and showAddress also checks provinceList.
     */
    public void initData(List<GoodsType> provinceList) {
        // isLoad becomes false when building the tables throws, for example when any entry has a
        // null children list.
        isLoad = getAddressDatas(provinceList);
    }

    public void showAddress(View layout, Activity activity, OnItemChooseGoodsTypeListener onItemChooseGoodsTypeListener) {
        this.activity = activity;
        this.onItemChooseGoodsTypeListener = onItemChooseGoodsTypeListener;
        // Both checks must pass. Otherwise only a toast is shown and the passed activity and
        // listener stay stored.
        if (isLoad && provinceList!=null) {
            showPop(layout);
        } else {
            Toast.makeText(ConsApplication.Companion.instance(), "正在载入商品分类列表，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First seeds the default selection from the first top entry, its first child and that child's
     * first child, taking the second grandchild when the first one's name is empty. It then fills
     * four tables: top rows of [name, id], top name to child rows, child name to grandchild rows,
     * and child name plus grandchild name to grandchild id. An empty list leaves the defaults
     * alone, builds empty tables and still returns true.
     */
    private boolean getAddressDatas(List<GoodsType> provinceList) {
        try {
            this.provinceList = provinceList;
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = this.provinceList.get(0).getName();
                currentProviceCode = this.provinceList.get(0).getId();
                List<GoodsType> cityList = this.provinceList.get(0).getChildren();
                if(cityList!=null&&!cityList.isEmpty()){
                    mCurrentCityName = cityList.get(0).getName();
                    currentCityCode = cityList.get(0).getId();
                    List<GoodsType> countryList = cityList.get(0).getChildren();
                    // If the first child has a null or empty children list, this throws and the
                    // whole load returns false.
                    mCurrentCountryName = countryList.get(0).getName();
                    currentCountryCode = countryList.get(0).getId();
                    if(mCurrentCountryName.equals("")&&countryList.size()>1){
                        mCurrentCountryName = countryList.get(1).getName();
                        currentCountryCode = countryList.get(1).getId();
                    }
                }
            }

            // A null list gets past the guard above and throws a NullPointerException here, which
            // the catch turns into false.
            mProvinceDatas = new String[this.provinceList.size()][2];
            for (int i = 0; i < this.provinceList.size(); i++) {
                mProvinceDatas[i][0] = this.provinceList.get(i).getName();
                mProvinceDatas[i][1] = this.provinceList.get(i).getId();
                // 遍历省下面的市
                List<GoodsType> cityList = this.provinceList.get(i).getChildren();
                String[][] c_code = new String[cityList.size()][2];
                String[] c_name = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    c_name[j] = cityList.get(j).getName();
                    c_code[j][0] = cityList.get(j).getName();
                    c_code[j][1] = cityList.get(j).getId();

                    // 遍历市下面的区
                    List<GoodsType> districtList = cityList.get(j).getChildren();
                    String[][] n_code = new String[districtList.size()][2];
                    GoodsType[] distrinct_type = new GoodsType[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        GoodsType districtModel = districtList.get(k);
                        // The key is a plain concatenation: child "A" with grandchild "B1" gives
                        // "AB1". Pairs that concatenate to the same string share one key, and the
                        // later id wins.
                        mCountryCodesMap.put(c_name[j] + districtModel.getName(), districtModel.getId());
                        distrinct_type[k] = districtModel;
                        n_code[k][0] = districtModel.getName();
                        n_code[k][1] = districtModel.getId();
                    }
                    // instanceof is false for a missing entry, so only the first district array
                    // stored for a child name is kept. Later children with the same name show that
                    // first array.
                    if (!(mCityDatasMap.get(c_name[j]) instanceof String[][])) {
                        mCityDatasMap.put(c_name[j], n_code);// districtList 对应区
                    }
                }
                // 市-区
                mProvinceDatasMap.put(this.provinceList.get(i).getName(), c_code);// cityList 对应市
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 确定
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the confirm button reaches this listener. The cancel button has its own listener,
        // which dismisses without notifying anyone.
        if (id == R.id.tv_ok) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            onItemChooseGoodsTypeListener.onItemClick(view,currentProviceCode,currentCityCode,currentCountryCode,mCurrentProviceName,mCurrentCityName,mCurrentCountryName);
            // Clearing these means the singleton no longer refers to the caller's activity after a
            // choice is made.
            onItemChooseGoodsTypeListener=null;
            activity = null;
            popupWindow = null;
        }
    }

    /**
     * 显示地址的pop
     */
    private void showPop(View layout) {
        // 获取pop
        View view = LayoutInflater.from(ConsApplication.Companion.instance()).inflate(R.layout.layout_pop_address, null);
        // Dims the activity window while the popup is open. The dismiss listener below restores
        // full opacity, and this step needs the activity that showAddress stored.
        backgroundAlpha(0.7f);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent background drawable, together with the focusable and outside-touchable
        // settings, lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置点击外部键可隐藏pop
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 在底部显示
        popupWindow.setAnimationStyle(R.style.animation);
        popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

        // 获取组件
        mViewProvince = (WheelView) view.findViewById(R.id.mViewProvince);
        // The same listener serves all three wheels, and onChanged tells them apart by reference.
        mViewProvince.addChangingListener(this);
        mViewCity = (WheelView) view.findViewById(R.id.mViewCity);
        mViewCity.addChangingListener(this);
        mViewDistrict = (WheelView) view.findViewById(R.id.mViewDistrict);
        mViewDistrict.addChangingListener(this);
        tv_address_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_address_ok.setOnClickListener(this);
        TextView tv_address_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_address_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 设置可见条目数量
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(ConsApplication.Companion.instance(), getDatas(mProvinceDatas)));
        mViewProvince.setVisibleItems(maxAddress);
        mViewCity.setVisibleItems(maxAddress);
        mViewDistrict.setVisibleItems(maxAddress);
        // Fills the city and district wheels for the province wheel's current item, which is 0 on
        // a new popup. This overwrites any selection state left over from initData.
        updateCities();
        updateAreas();

        // 监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs on every kind of dismissal (confirm, cancel or outside touch), so the
                // dimming is always undone.
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Takes column 0 of each [name, id] row as the wheel labels: {{"A","1"},{"B","2"}} gives
     * {"A","B"}. A null table gives an empty array.
     */
    private String[] getDatas(String[][] provides) {
        if (provides != null) {
            int length = provides.length;
            String[] resStr = new String[length];
            for (int i = 0; i < length; i++) {
                resStr[i] = provides[i][0];
            }
            return resStr;
        }
        return new String[] {};
    }

    /**
     * 设置屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Exactly 1 removes the dim-behind flag, and any other value adds it.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (provinceList != null) {
            if (wheel == mViewProvince) {
                updateCities();
            } else if (wheel == mViewCity) {
                updateAreas();
            } else if (wheel == mViewDistrict) {
                // 设置区域
                mCurrentCountryName = mCityDatasMap.get(mCurrentCityName)[newValue][0];
            }
            // Recomputed after every wheel change from the city and district names. For province
            // or city changes, updateAreas has already reset the district to its first row. A name
            // pair with no table entry yields null.
            currentCountryCode = mCountryCodesMap.get(mCurrentCityName + mCurrentCountryName);
        }
    }

    private void updateCities() {
        // The province wheel's index selects a [name, id] row of the top table.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent][0];
        currentProviceCode = mProvinceDatas[pCurrent][1];
        mViewCity.setViewAdapter(
                new ArrayWheelAdapter<>(activity, getDatas(mProvinceDatasMap.get(mCurrentProviceName))));
        // The city selection is reset to the first item before updateAreas reads it, so the
        // districts follow the first city of the new province.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // Reads the city row at the city wheel's index from the current province's child table.
        mCurrentCityName = mProvinceDatasMap.get(mCurrentProviceName)[pCurrent][0];
        currentCityCode = mProvinceDatasMap.get(mCurrentProviceName)[pCurrent][1];
        // The first district row becomes the default. A city whose district list is empty makes
        // this index throw ArrayIndexOutOfBoundsException, which is not caught here.
        String[] years = mCityDatasMap.get(mCurrentCityName)[0];
        mCurrentCountryName = years[0];
        currentCountryCode = years[1];
        if (years == null) {
            years = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(activity, getDatas(mCityDatasMap.get(mCurrentCityName))));
        // Resetting to item 0 keeps the wheel in line with the name and code taken from row 0
        // above.
        mViewDistrict.setCurrentItem(0);
    }
}
