/*
 * Loads the province, city and district tree from the bundled XML into lookup maps that subclasses
 * use to fill their three pickers. initProvinceDatas pulls through the file once and collects
 * names per level in reusable lists. It copies those lists into arrays as each province or city
 * element closes, then points the current selection at the first entry of each level.
 * mProvinceDatas stays null until initProvinceDatas has run.
 */
package com.brasavo.waimai_send.activity;

import android.app.Activity;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens with a province / city / district picker (three wheels). initProvinceDatas()
 * reads the region data shipped in assets/province_data.xml
 * (root > province[name] > city[name] > district[name, zipcode]).
 */
public class PopWinBaseActivity extends Activity {

    /** 所有省 */
    protected String[] mProvinceDatas;
    /** key - 省, value - 市 */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /** key - 市, value - 区 */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /** key - 区, value - 邮编 */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    /** 当前省的名称 */
    protected String mCurrentProviceName;
    /** 当前市的名称 */
    protected String mCurrentCityName;
    /** 当前区的名称 */
    protected String mCurrentDistrictName = "";
    /** 当前区的邮政编码 */
    protected String mCurrentZipCode = "";

    /**
     * 解析省市区的XML数据; the current names start at the first province, its first city and
     * that city's first district.
     */
    protected void initProvinceDatas() {
        // These lists are reused across elements: cities is cleared at each province start and
        // districts at each city start. Their contents are copied into new arrays at the matching
        // end tag, so no map holds one of these lists.
        List<String> provinces = new ArrayList<String>();
        List<String> cities = new ArrayList<String>();
        List<String> districts = new ArrayList<String>();
        String province = null;
        String city = null;
        try {
            InputStream input = getAssets().open("province_data.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // This is read for every start tag, including the root, where it is null and
                    // not used.
                    String name = parser.getAttributeValue(null, "name");
                    if ("province".equals(parser.getName())) {
                        province = name;
                        provinces.add(name);
                        cities.clear();
                    } else if ("city".equals(parser.getName())) {
                        city = name;
                        cities.add(name);
                        districts.clear();
                    } else if ("district".equals(parser.getName())) {
                        districts.add(name);
                        // Keyed by district name alone, so a district name met again overwrites
                        // the earlier zipcode.
                        mZipcodeDatasMap.put(name, parser.getAttributeValue(null, "zipcode"));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("province".equals(parser.getName())) {
                        mCitisDatasMap.put(province, cities.toArray(new String[cities.size()]));
                    } else if ("city".equals(parser.getName())) {
                        mDistrictDatasMap.put(city, districts.toArray(new String[districts.size()]));
                    }
                }
                event = parser.next();
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so provinces read before the failure are kept. An
        // unreadable file leaves an empty array and the current names unchanged.
        mProvinceDatas = provinces.toArray(new String[provinces.size()]);
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            // Takes the first city of the first province, then that city's first district and its
            // zipcode. This expects each of those levels to have at least one entry.
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }
}
