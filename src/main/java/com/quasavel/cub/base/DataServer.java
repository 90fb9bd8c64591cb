/*
 * Builds fixed, locally defined data for message and order screens through static methods with no
 * shared state. The two message methods each return one hard-coded entry wrapped in a result
 * object whose count is set to 10. getOrderCategaryList turns two parallel arrays of titles and
 * category codes into filter entries, each with its own ordered list of order states. Each call
 * creates new objects, so callers may modify the results without affecting later calls.
 */
package com.quasavel.cub.base;

import com.braletec.dialogui.bean.OrderState;
import com.braletec.dialogui.bean.PopuBean;
import com.quasavel.cub.ui.message.bean.MessageDetailsEntity;
import com.quasavel.cub.ui.message.bean.MessageDetailsInfor;
import com.quasavel.cub.ui.message.bean.MessageEntity;
import com.quasavel.cub.ui.message.bean.MessageInfor;
import com.quasavel.cub.ui.message.bean.OrderResumeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 获取数据的本地方法
 */

public class DataServer {

    /**
     * Returns a single order-notice summary; count is set to 10 on its own and does not follow the
     * list size, which is 1.
     */
    public static MessageInfor findMessageResumeList(){
        MessageInfor infor = new MessageInfor();
        infor.setCount(10);
        List<MessageEntity> list =new ArrayList<>();
        MessageEntity bean1 =new MessageEntity();
        bean1.setFirstContent("您预订的机票已出票成功");
        bean1.setMessageType("ORDER_NOTICE");
        bean1.setSendTime("15:30:21");
        bean1.setUnReadCount(10);
        list.add(bean1);

        infor.setMessageResumeInfos(list);
        return infor;
    }

    /**
     * page and rows are copied into the result but don't change its contents: any page gets the
     * same single message with its order summary.
     */
    public static MessageDetailsInfor findMessageList(int page,int rows){
        MessageDetailsInfor xinxi =new MessageDetailsInfor();
        xinxi.setCount(10);
        xinxi.setPage(page);
        xinxi.setRows(rows);

        List<MessageDetailsEntity> list =new ArrayList<>();
        MessageDetailsEntity bean2 =new MessageDetailsEntity();
        bean2.setContent("您预订的机票已出票成功");
        bean2.setCoverImageUrl("");
        bean2.setId(123L);
        bean2.setLinkUrl("");
        bean2.setTitle("您预订的机票已出票成功");
        bean2.setSendTime("15:30:21");
        bean2.setRead(false);
        // The order summary is attached to the message, so a message item carries its order title,
        // number and type.
        OrderResumeInfo orderResumeInfo =new OrderResumeInfo();
        orderResumeInfo.setCreateTime("15:30:21");
        orderResumeInfo.setId(1234L);
        orderResumeInfo.setOrderNumber("1012019080912563e+22");
        orderResumeInfo.setTitle("厦门-北京");
        orderResumeInfo.setOrderType("FLIGHT");
        bean2.setOrderResumeInfo(orderResumeInfo);
        list.add(bean2);

        xinxi.setDataList(list);
        return xinxi;
    }

    //初始化订单的类别
    public static List<PopuBean>getOrderCategaryList(){
        // title and category are parallel arrays paired by index, both 9 long; the loop bound is
        // title.length, so a title added without a category throws ArrayIndexOutOfBoundsException.
        // Some codes join several order types with commas, e.g. the train entry covers three
        // types.
        String[] title = {"全部", "机票", "酒店", "火车票", "高尔夫", "联盟商家", "个人收款", "咖贝商城","充值缴费"};
        String[] category = {"ALL", "FLIGHT", "HOTEL", "TRAIN,TRAIN_CHANGE,TRAIN_GRAB", "GOLF", "SHOP,SHOP_COUPONS", "PAYEE", "POINT_PRODUCT","RECHARGE_PHONE,RECHARGE_OIL"};
        List<PopuBean>list =new ArrayList<>();
        for (int i=0;i<title.length;i++){
            PopuBean popuBean =new PopuBean();
            popuBean.setSid(category[i]);
            popuBean.setTitle(title[i]);
            List<OrderState> orderStateList =new ArrayList<>();

            // Each entry starts with ALL then UN_PAY; a new OrderState is created for every state
            // because the list stores references, and reusing one object would make the entries
            // share the last values set.
            OrderState bean =new OrderState();
            bean.setOrderState("全部");
            bean.setOrderStateCode("ALL");
            orderStateList.add(bean);

            bean =new OrderState();
            bean.setOrderState("待付款");
            bean.setOrderStateCode("UN_PAY");
            orderStateList.add(bean);

            // The switch matches the whole code string, so editing a combined code in category
            // also requires editing its case label; ALL and PAYEE have no case and get no specific
            // states.
            switch (category[i]){
                case "FLIGHT":
                    bean =new OrderState();
                    bean.setOrderState("待出票");
                    bean.setOrderStateCode("UN_DELIVERY_TICKET");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("已出票");
                    bean.setOrderStateCode("DELIVERY_TICKET");
                    orderStateList.add(bean);
                    break;
                case "HOTEL":
                    bean =new OrderState();
                    bean.setOrderState("房间确认中");
                    bean.setOrderStateCode("UN_CHECK_ROOM");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("待入住");
                    bean.setOrderStateCode("UN_CHECK_IN");
                    orderStateList.add(bean);
                    break;
                case "TRAIN,TRAIN_CHANGE,TRAIN_GRAB":
                    bean =new OrderState();
                    bean.setOrderState("抢票中");
                    bean.setOrderStateCode("GRAB_ING");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("待出票");
                    bean.setOrderStateCode("UN_DELIVERY_TICKET");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("已出票");
                    bean.setOrderStateCode("DELIVERY_TICKET");
                    orderStateList.add(bean);
                    break;
                case "GOLF":
                    bean =new OrderState();
                    bean.setOrderState("球位确认中");
                    bean.setOrderStateCode("UN_CHECK_STADIUM");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("待使用");
                    bean.setOrderStateCode("UN_USE");
                    orderStateList.add(bean);
                    break;
                case "SHOP,SHOP_COUPONS":
                    bean =new OrderState();
                    bean.setOrderState("待完成");
                    bean.setOrderStateCode("UN_COMPLETE");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("待使用");
                    bean.setOrderStateCode("UN_USE");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("退款申请中");
                    bean.setOrderStateCode("REFUND_ING");
                    orderStateList.add(bean);
                    break;
                case "POINT_PRODUCT":
                    bean =new OrderState();
                    bean.setOrderState("待发货");
                    bean.setOrderStateCode("UN_DELIVERY");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("待收货");
                    bean.setOrderStateCode("UN_RECEIVED");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("已收货");
                    bean.setOrderStateCode("RECEIVED");
                    orderStateList.add(bean);

                    bean =new OrderState();
                    bean.setOrderState("换货中");
                    bean.setOrderStateCode("EXCHANGE_ING");
                    orderStateList.add(bean);
                    break;
                case "RECHARGE_PHONE,RECHARGE_OIL":
                    bean =new OrderState();
                    bean.setOrderState("充值中");
                    bean.setOrderStateCode("RECHARGE_ING");
                    orderStateList.add(bean);
                    break;
            }

            // Refund is added for each category except PAYEE and the recharge entry, then COMPLETE
            // and CANCEL close every list. Example: FLIGHT yields ALL, UN_PAY, UN_DELIVERY_TICKET,
            // DELIVERY_TICKET, REFUND_AGREE, COMPLETE, CANCEL; PAYEE yields ALL, UN_PAY, COMPLETE,
            // CANCEL.
            if(!"PAYEE".equals(category[i])&&!"RECHARGE_PHONE,RECHARGE_OIL".equals(category[i])){
                bean =new OrderState();
                bean.setOrderState("已退款");
                bean.setOrderStateCode("REFUND_AGREE");
                orderStateList.add(bean);
            }
            bean =new OrderState();
            bean.setOrderState("已完成");
            bean.setOrderStateCode("COMPLETE");
            orderStateList.add(bean);

            bean =new OrderState();
            bean.setOrderState("已取消");
            bean.setOrderStateCode("CANCEL");
            orderStateList.add(bean);

            popuBean.setOrderStateList(orderStateList);
            // The list keeps the order of the title array, so index 0 is the ALL entry.
            list.add(popuBean);

        }
        return list;
    }

}
