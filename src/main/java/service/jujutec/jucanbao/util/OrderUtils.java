/*
 * getPrintList merges order entries that share a dish id into one entry per id, summing their
 * counts. The output keeps the order of first appearance.
 */
package service.jujutec.jucanbao.util;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.daobean.DishesBean;

/**
 * 订单页操作
 */
public class OrderUtils {

    /**
     * 去重，计算数目
     *
     * @param dishesBeanList
     * @return
     */
    public static ArrayList<DishesBean> getPrintList(List<DishesBean> dishesBeanList) {
        ArrayList<DishesBean> printDateList = new ArrayList<>();
        printDateList.clear();
        for (int i = 0; i < dishesBeanList.size(); i++) {
            boolean containDish = false;
            for (int j = 0; j < printDateList.size(); j++) {
                // Example: [A id1 num2, B id2 num1, A id1 num3] gives [A id1 num5, B id2 num1].
                if (dishesBeanList.get(i).getId() == printDateList.get(j).getId()) {   //相同的商品
                    DishesBean bean = printDateList.get(j);
                    int num = dishesBeanList.get(i).getNum();//取i个数加上已存在的j的个数
                    bean.setNum(printDateList.get(j).getNum() + num);
                    containDish = true;
                    break;
                }
            }

            // The copy goes through a Parcel, so adding later counts changes the copy and never
            // the caller's bean.
            if (!containDish) { //不包含重复的商品，加入一份拷贝，合并数目时不改动传入的菜品
                Parcel copy = Parcel.obtain();
                dishesBeanList.get(i).writeToParcel(copy, 0);
                // The read position must be rewound to 0 before createFromParcel reads back what
                // was just written.
                copy.setDataPosition(0);
                printDateList.add(DishesBean.CREATOR.createFromParcel(copy));
                copy.recycle();
            }
        }
        return printDateList;
    }

}
