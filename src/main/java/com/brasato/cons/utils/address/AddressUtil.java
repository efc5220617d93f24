/*
 * Loads a province, city and district tree from a JSON asset into lookup tables and shows it as a
 * three-wheel picker in a popup at the bottom of the screen, sending the chosen names and derived
 * codes to a callback. initAddress must run first: it parses on a background thread and sets
 * isLoad, and each show method opens the popup only when that flag is true and provinceList
 * exists, otherwise it shows a toast. Wheel moves pass through onChanged into updateCities and
 * updateAreas, which reset the lower wheels and keep the current names and codes in fields. The
 * confirm button builds the result in onClick, and any dismissal restores the window and drops
 * page references while the parsed tables stay cached.
 */
package com.brasato.cons.utils.address;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brasato.cons.R;
import com.brasato.cons.application.ConsApplication;
import com.brasato.cons.view.widget.OnWheelChangedListener;
import com.brasato.cons.view.widget.WheelView;
import com.brasato.cons.view.widget.adapters.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/***
 * 地址选择器
 */
public class AddressUtil implements View.OnClickListener, OnWheelChangedListener {
    /** 获取地址接口 */
    private OnAddressListener onAddressListener;

    /** 页面控件 */
    private PopupWindow popupWindow;
    private TextView tv_address_ok;

    /** 页面控件*/
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    /** 缓存的当前页面上的省份、城市、地区，用于最后数据的传递。*/
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentCountryName;
    /**
     * A city or district code of "0" marks that level as unset, and onClick then falls back to the
     * next level up; the province default applies until parsing or a wheel sets a real code.
     */
    private String currentProviceCode = "100000";
    private String currentCityCode = "0";
    private String currentCountryCode = "0";

    /** 级联滚轮中每屏显示项数 */
    private int maxAddress = 7;

    /** 返回的地址ID */
    private String province_code,city_code,country_code;
    /*** 所有省 */
    public List<LocalAddress> provinceList;
    /** 所有省 */
    private String[][] mProvinceDatas;
    /** key - 省 value - 市 */
    protected Map<String, String[][]> mProvinceDatasMap = new HashMap<String, String[][]>();
    /** key - 省+市 value - 区 */
    protected Map<String, String[][]> mCityDatasMap = new HashMap<String, String[][]>();
    /**
     * Key is the city name followed by the district name, value is the district code; onChanged
     * reads it to refresh currentCountryCode after any wheel move.
     */
    protected Map<String, String> mCountryCodesMap = new HashMap<String, String>();

    /** 当前Activity引用 */
    private Activity activity;
    /** 省份数据是否加载完成 */
    private volatile boolean isLoad;

    /**
     * Shared instance, so the tables parsed once by initAddress are reused by every later show
     * call, while releasePage clears only the page references.
     */
    private static AddressUtil addressUtil;
    public static AddressUtil getInstance(){
        if(addressUtil == null)
            addressUtil = new AddressUtil();
        return addressUtil;
    }
    /**
     * Parses on a new thread so the caller's thread is not held while the asset is read; isLoad is
     * volatile and written last, so a show call that sees true also sees provinceList and the
     * tables.
     */
    public void initAddress(){
        new Thread() {
            @Override
            public void run() {
                // getAddressDatas returns false when parsing threw, and the show methods also
                // check provinceList.
                isLoad = getAddressDatas();
            }
        }.start();
    }

    /** 显示地址选择器 */
    public void showAddress(View view, Activity activity){
        // The activity is kept for window dimming and adapters, and it must implement
        // OnAddressListener or the cast throws ClassCastException.
        this.activity = activity;
        onAddressListener = (OnAddressListener) activity;
        if(isLoad && provinceList !=null){
            // This variant forces the district wheel visible and always dims the window.
            xqPopupAll(view);
        }else{
            Toast.makeText(ConsApplication.Companion.instance(),"正在载入地区列表，请稍后再试...",Toast.LENGTH_SHORT).show();
        }

    }
    /** 显示地址选择器 */
    public void showAddressMap(View view, Activity activity){
        this.activity = activity;
        onAddressListener = (OnAddressListener) activity;
        if(isLoad && provinceList !=null){
            // Map variant: the popup opens without dimming, and its dismiss listener leaves the
            // window alpha alone.
            xqPopup(view,true);
        }else{
            Toast.makeText(ConsApplication.Companion.instance(),"正在载入地区列表，请稍后再试...",Toast.LENGTH_SHORT).show();
        }

    }
    /** 显示地址选择器 */
    public void showAddress(View view, Fragment fragment){
        // Fragment variant: the host activity is dimmed, but the fragment receives the result and
        // must implement OnAddressListener.
        this.activity = fragment.getActivity();
        onAddressListener = (OnAddressListener) fragment;
        if(isLoad && provinceList !=null){
            xqPopup(view,false);
        }else{
            Toast.makeText(ConsApplication.Companion.instance(),"正在载入地区列表，请稍后再试...",Toast.LENGTH_SHORT).show();
        }

    }

    /*** 读取 json文本文件 */
    public  String getFromAssets(String fileName){
        // Lines are joined with no separator, which JSON tolerates; on an IOException the text
        // read so far is returned, and the caller's parse of that text then fails.
        StringBuilder Result=new StringBuilder();
        try {
            AssetManager assetManager = ConsApplication.Companion.instance().getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    Result.append(line);
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return Result.toString();
    }

    String string;
    /*** 获取地址列表 */
    private boolean getAddressDatas() {
        try {
            Gson gson = new Gson();
            string = getFromAssets("app_address.json");
            // Parsing into a JSONArray first makes malformed text throw here, inside the try,
            // before Gson maps it.
            JSONArray jsonArray = new JSONArray(string);
            Type listType = new TypeToken<List<LocalAddress>>() {}.getType();
            provinceList = gson.fromJson(jsonArray.toString(), listType);
            // Seeds the current selection with the first province, its first city and that city's
            // first district, so confirming without scrolling still has values.
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getProvince_name();
                currentProviceCode = provinceList.get(0).getProvince_code();
                List<LocalAddress.City> cityList = provinceList.get(0).getCity();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getCity_name();
                    currentCityCode = cityList.get(0).getCity_code();
                    List<LocalAddress.Country> countryList = cityList.get(0).getCountry();
                    mCurrentCountryName = countryList.get(0).getCountry_name();
                    currentCountryCode = countryList.get(0).getCountry_code();
                }
            }

            /************************获取省********************************/
            mProvinceDatas = new String[provinceList.size()][2];
            for (int i = 0; i < provinceList.size(); i++) {
                mProvinceDatas[i][0] = provinceList.get(i).getProvince_name();
                mProvinceDatas[i][1] = provinceList.get(i).getProvince_code();
                List<LocalAddress.City> cityList = provinceList.get(i).getCity();
                String[][] cityNames = new String[cityList.size()][2];
                String[] cityUnderlingArr = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityUnderlingArr[j] = cityList.get(j).getCity_name();
                    cityNames[j][0] = cityList.get(j).getCity_name();
                    cityNames[j][1] = cityList.get(j).getCity_code();

                    List<LocalAddress.Country> countryList = cityList.get(j).getCountry();
                    String[][] countryNames = new String[countryList.size()][2];
                    LocalAddress.Country[] CultivatCountry = new LocalAddress.Country[countryList.size()];
                    for (int k = 0; k < countryList.size(); k++) {
                        LocalAddress.Country country = countryList.get(k);
                        // A later city and district pair whose joined text matches an earlier one
                        // overwrites its code here.
                        mCountryCodesMap.put(cityUnderlingArr[j] + country.getCountry_name(), country.getCountry_code());
                        CultivatCountry[k] = country;
                        countryNames[k][0] = country.getCountry_name();
                        countryNames[k][1] = country.getCountry_code();
                    }
                    // This map is keyed by province name and city name joined, so a city name
                    // repeated in another province keeps its own entry.
                    mCityDatasMap.put(provinceList.get(i).getProvince_name() + cityUnderlingArr[j], countryNames);
                }
                // Keyed by province name, so updateCities and updateAreas find cities by the name
                // shown on the wheel.
                mProvinceDatasMap.put(provinceList.get(i).getProvince_name(), cityNames);
            }
        }catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /*** 点击事件 */
    @Override
    public void onClick(View v) {
        if (R.id.tv_ok == v.getId()) {
            // The dismiss listener restores the window alpha, then releasePage clears the
            // listener, activity and popup, so the listener is read first.
            OnAddressListener listener = onAddressListener;
            if(popupWindow!=null){
                popupWindow.dismiss();
            }

            // Takes the most specific code that is set: district, else city, else province, else
            // the default.
            String code = currentCountryCode;
            if(code.equals("0")){
                code = currentCityCode;
            }
            if(code.equals("0")){
                code = currentProviceCode;
            }
            if(code.equals("0")){
                code = "100000";
            }

            // Derives all three codes from the leading digits of the chosen code: with 123456 the
            // province code is 120000, the city code 123400 and the district code 123456; the code
            // needs at least four characters.
            StringBuilder sb = new StringBuilder();
            sb.append(code.substring(0,2)).append("0000");
            province_code = sb.toString();

            StringBuilder sb2 = new StringBuilder();
            sb2.append(code.substring(0,4)).append("00");
            city_code = sb2.toString();
            country_code = code;

            LocalAddressCode localAddressCode = new LocalAddressCode(mCurrentProviceName,mCurrentCityName,mCurrentCountryName,province_code,city_code,country_code);
            listener.getAddress(localAddressCode);
        }
    }

    /**
     * Inflates the picker, dims the activity window to 0.7, shows the popup at the bottom of
     * view's window and wires all three wheels to onChanged. The province adapter has to be set
     * before updateCities, which reads the province wheel's current item to fill the city and
     * district wheels.
     */
    private void xqPopupAll(View view){
        View address_pop = LayoutInflater.from(ConsApplication.Companion.instance()).inflate(R.layout.layout_pop_address, null);
        backgroundAlpha(0.7f);
        popupWindow = new PopupWindow(address_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        mViewProvince = (WheelView) address_pop.findViewById(R.id.mViewProvince);
        mViewProvince.addChangingListener(this);

        mViewCity = (WheelView) address_pop.findViewById(R.id.mViewCity);
        mViewCity.addChangingListener(this);

        mViewDistrict = (WheelView)address_pop.findViewById(R.id.mViewDistrict);
        mViewDistrict.setVisibility(View.VISIBLE);
        mViewDistrict.addChangingListener(this);

        tv_address_ok = (TextView) address_pop.findViewById(R.id.tv_ok);
        tv_address_ok.setOnClickListener(this);
        // Cancel only dismisses; the dismiss listener does the cleanup and no result reaches the
        // callback.
        TextView tv_cancel = (TextView) address_pop.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(ConsApplication.Companion.instance(), getDatas(mProvinceDatas));
        mViewProvince.setViewAdapter(adapter2);
        mViewProvince.setVisibleItems(maxAddress);

        mViewCity.setVisibleItems(maxAddress);
        mViewDistrict.setVisibleItems(maxAddress);
        updateCities();
        updateAreas();

        // Restores full alpha before releasePage, because backgroundAlpha needs the activity that
        // releasePage clears.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                backgroundAlpha(1f);
                releasePage();
            }
        });
    }

    /**
     * Same setup as xqPopupAll, except the district wheel keeps its layout visibility and dimming
     * is skipped when map is true; map is final so the dismiss listener can read it.
     */
    private void xqPopup(View view, final boolean map){
        View address_pop = LayoutInflater.from(ConsApplication.Companion.instance()).inflate(R.layout.layout_pop_address, null);
        if (!map){
            backgroundAlpha(0.7f);
        }
        popupWindow = new PopupWindow(address_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        mViewProvince = (WheelView) address_pop.findViewById(R.id.mViewProvince);
        mViewProvince.addChangingListener(this);

        mViewCity = (WheelView) address_pop.findViewById(R.id.mViewCity);
        mViewCity.addChangingListener(this);

        mViewDistrict = (WheelView)address_pop.findViewById(R.id.mViewDistrict);
        mViewDistrict.addChangingListener(this);

        tv_address_ok = (TextView) address_pop.findViewById(R.id.tv_ok);
        tv_address_ok.setOnClickListener(this);
        TextView tv_cancel = (TextView) address_pop.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(ConsApplication.Companion.instance(), getDatas(mProvinceDatas));
        mViewProvince.setViewAdapter(adapter2);
        mViewProvince.setVisibleItems(maxAddress);

        mViewCity.setVisibleItems(maxAddress);
        mViewDistrict.setVisibleItems(maxAddress);
        updateCities();
        updateAreas();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (!map)
                    backgroundAlpha(1f);
                releasePage();
            }
        });
    }
    /**
     * Clears the page's references so the shared instance keeps none. Showing the picker again
     * sets them anew.
     */
    private void releasePage() {
        onAddressListener = null;
        activity = null;
        popupWindow = null;
        mViewProvince = null;
        mViewCity = null;
        mViewDistrict = null;
        tv_address_ok = null;
    }

    /** 获取地址List */
    private String[] getDatas(String[][] datas){

        String[] strings = new String[datas.length];
        for (int i = 0; i < datas.length; i++) {
            strings[i] = datas[i][0];
        }
        return strings;
    }

    /**
     * Adds FLAG_DIM_BEHIND for any alpha other than exactly 1 and clears it for 1; it needs
     * activity set, so it only works between a show call and releasePage.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /** 滚轮滚动监听 */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(provinceList !=null) {
            if (wheel == mViewProvince) {
                updateCities();
            } else if (wheel == mViewCity) {
                updateAreas();
            } else if (wheel == mViewDistrict) {
                mCurrentCountryName = mCityDatasMap.get(mCurrentProviceName + mCurrentCityName)[newValue][0];
            }
            currentCountryCode = mCountryCodesMap.get(mCurrentCityName + mCurrentCountryName);
        }
    }


    /** 更新城市的数量 */
    private void updateCities() {
        // Stores the selected province's name and code, swaps in its city list, moves the city
        // wheel to the first entry and refreshes districts, so lower selections always belong to
        // the new province.
        int pCurrent = mViewProvince.getCurrentItem();
        String proviceName = mProvinceDatas[pCurrent][0];
        mCurrentProviceName = mProvinceDatas[pCurrent][0];
        currentProviceCode = mProvinceDatas[pCurrent][1];
        String cities[] = getDatas(mProvinceDatasMap.get(proviceName));
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(activity, cities);
        mViewCity.setViewAdapter(adapter);
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /** 更新地区的数量 */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();

        // The row comes from the current province's table at the city wheel's index, so
        // mCurrentProviceName must already match the province wheel.
        mCurrentCityName = mProvinceDatasMap.get(mCurrentProviceName)[pCurrent][0];
        currentCityCode = mProvinceDatasMap.get(mCurrentProviceName)[pCurrent][1];

        String[][] districts = mCityDatasMap.get(mCurrentProviceName + mCurrentCityName);
        // The first district row becomes the default selection; with no districts the code is set
        // to "0" so onClick falls back to the city code.
        String[] areas = districts.length > 0 ? districts[0] : null;

        if (areas == null) {
            areas = new String[] {
                "", "0"
            };
        }

        mCurrentCountryName = areas[0];
        currentCountryCode = areas[1];

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                activity, getDatas(districts));
        mViewDistrict.setViewAdapter(adapter);
        mViewDistrict.setCurrentItem(0);
    }

}
