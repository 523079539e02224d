/*
 * Supplies fixed Chinese label arrays for filter and cascading menus, and builds parent and child
 * data for two of those menus. Each parent builder copies an array into a new ArrayList. The
 * matching child builder returns a SparseArray whose integer keys are parent positions and whose
 * values are new LinkedLists of sub-options. In the service menu, parent position n matches child
 * key n, while the selector menu fills only key 0. Every call builds new collections, so callers
 * can change the returned lists without touching the arrays.
 */
package com.velvitro.smarteducation.widget.cascadingmenu;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;

public class StoreConsts {
    public static final String mIntel_selector[] = {"上架时间", "点播量"};
    public static final String store_type[] = {"全部商家", "品牌专修店", "快修店", "4S店", "洗车店", "美容装潢店"};

    public static final String mApointService[] = {"全部", "大保养", "小保养"};
    /**
     * This array is private, so it is read only through getServiceParentData. Its indexes 1 to 4
     * are the keys that getServiceChilddata fills with sub-services, and index 0 is the all-types
     * entry, which gets an empty child list.
     */
    private static final String[] mStoreService = {"全部类型", "常规保养", "深度养护", "轮胎养护", "美容装潢"};
    public static final String[] mNormolService = {"大保养", "小保养"};
    public static final String[] mDepthService = {"清洗节气门", "更换易损件"};
    public static final String[] mWheelService = {"换轮胎", "四轮定位"};
    public static final String[] mBeautyService = {"漆面修复", "车辆精洗", "内清洗"};

    public static final String mCouponsType[] = {"全部类型", "通用", "店铺"};
    public static final String mTaskFilter1[] = {"全部", "我执行的", "我发起的", "抄送我的", "我关注的", "我负责的"};
    public static final String mTaskFilter2[] = {"全部", "进行中", "已完成", "已延期", "已超时"};
    public static final String mAppraveFilter1[] = {"全部", "待我审批", "我发出的", "抄送我的", "我关注的"};
    public static final String mAppraveFilter2[] = {"全部", "普通审批", "请假单", "报销单", "差旅单","借款单","合同审批单"};
    public static final String mAppraveFilter3[] = {"全部", "待审批", "已同意", "不同意", "已取消"};

    public static final String mReportFilter1[] = {"全部", "发给我的", "我发出的", "我关注的"};
    public static final String mReportFilter2[] = {"全部", "日报", "周报", "月报", "工作汇报"};
    public static final String mReportFilter3[] = {"全部", "已查阅", "未查阅"};
    
    public static final String mAppointFilter1[] = {"全部", "我收到的", "我发出的"};
    public static final String mAppointFilter2[] = {"全部", "等待审核", "预约成功", "预约失败", "预约取消"};
    
    public static final String mDraftsFilter[] = {"全部", "审批", "汇报","协同"};
    public static final String mDraftsFilter1[] = {"全部", "今天","昨天", "7天内", "14天内", "30天内","60天内","两个月以上"};

    /**
     * Copies mIntel_selector in order, so parent position 0 is its first label and position 1 its
     * second.
     */
    public static ArrayList<String> getIntelParentData() {

        ArrayList<String> groups = new ArrayList<String>();
        for (int i = 0; i < mIntel_selector.length; i++) {
            groups.add(mIntel_selector[i]);
        }
        return groups;
    }

    /**
     * Only key 0 gets a list, holding every store_type label in order. Parent position 1 has no
     * entry, so get(1) on the result returns null.
     */
    public static SparseArray<LinkedList<String>> getIntelChildData() {

        SparseArray<LinkedList<String>> mIntelChild = new SparseArray<LinkedList<String>>();
        LinkedList<String> item = new LinkedList<String>();
        for (int i = 0; i < store_type.length; i++) {
            item.add(store_type[i]);
        }
        mIntelChild.put(0, item);

        return mIntelChild;
    }

    public static ArrayList<String> getServiceParentData() {

        ArrayList<String> groups = new ArrayList<String>();
        for (int i = 0; i < mStoreService.length; i++) {
            groups.add(mStoreService[i]);
        }
        return groups;
    }

    /**
     * Builds one list per mStoreService position. Key 0 gets an empty list, and keys 1 to 4 hold
     * the mNormolService, mDepthService, mWheelService and mBeautyService labels in that order.
     */
    public static SparseArray<LinkedList<String>> getServiceChilddata() {

        SparseArray<LinkedList<String>> mStoreChild = new SparseArray<LinkedList<String>>();
        LinkedList<String> item = new LinkedList<String>();
        // An empty list rather than a missing key means get(0) returns a list with no children
        // instead of null.
        mStoreChild.put(0, item);
        LinkedList<String> item1 = new LinkedList<String>();
        for (int i = 0; i < mNormolService.length; i++) {
            item1.add(mNormolService[i]);
        }
        mStoreChild.put(1, item1);
        LinkedList<String> item2 = new LinkedList<String>();
        for (int i = 0; i < mDepthService.length; i++) {
            item2.add(mDepthService[i]);
        }
        mStoreChild.put(2, item2);
        LinkedList<String> item3 = new LinkedList<String>();
        for (int i = 0; i < mWheelService.length; i++) {
            item3.add(mWheelService[i]);
        }
        mStoreChild.put(3, item3);
        LinkedList<String> item4 = new LinkedList<String>();
        for (int i = 0; i < mBeautyService.length; i++) {
            item4.add(mBeautyService[i]);
        }
        mStoreChild.put(4, item4);
        return mStoreChild;
    }
}
