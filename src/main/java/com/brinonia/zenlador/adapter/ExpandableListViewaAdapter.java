/*
 * Shows payment records in an expandable list, one group row per month and one child row per
 * record. setData stores the group list and triggers a refresh. The count methods and both view
 * methods then read that list directly. Each call to a view method inflates a new layout. Group
 * rows show the month text and an arrow that follows the expanded state. Child rows show type,
 * date and time, amount and status, with a divider line drawn between records.
 */
package com.brinonia.zenlador.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinonia.zenlador.entitys.PaymentDeailEntity;
import com.brinonia.zenlador.entitys.PaymentDetailDataEntity;
import com.brinonia.zenlador.utils.StringUtil;
import com.zenlador.zenlador.R;

import java.util.List;

public class ExpandableListViewaAdapter extends BaseExpandableListAdapter {
    private List<PaymentDeailEntity> paymentList;
    Activity activity;
    public ExpandableListViewaAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference itself, so later edits to that list appear on the next
     * redraw. notifyDataSetChanged makes the list view query the counts again.
     */
    public void setData(List<PaymentDeailEntity> list) {
        this.paymentList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Before the first setData the list is null, so zero groups are reported and nothing is
        // drawn.
        return paymentList == null ? 0 : paymentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose data list is null is shown with no children; a group holding 3 records
        // reports 3.
        return paymentList.get(groupPosition).getDataList() == null ? 0
                : paymentList.get(groupPosition).getDataList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return paymentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return paymentList.get(groupPosition).getDataList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, so they identify a slot rather than a particular month.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart in each group, so child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The passed convertView is not reused; a fresh group layout is inflated on every call.
        View view = View.inflate(activity, R.layout.payment_detail_group_item, null);
        TextView dataTv = (TextView) view.findViewById(R.id.data_tv);
        ImageView arrowIv = (ImageView) view.findViewById(R.id.iv_expend);
        dataTv.setText(paymentList.get(groupPosition).getMonthIfo());

        // The arrow image is set on every bind because the expanded state can change between
        // calls.
        if(isExpanded){
            arrowIv.setBackgroundResource(R.drawable.img_payment_detail_up);
        } else {
            arrowIv.setBackgroundResource(R.drawable.img_payment_detail_down);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view = View.inflate(activity, R.layout.payment_detail_child_item, null);
        TextView paymentType = (TextView) view.findViewById(R.id.payment_type);
        TextView paymentData = (TextView) view.findViewById(R.id.payment_data);
        TextView paymentMoney = (TextView) view.findViewById(R.id.payment_money);
        TextView paymentStatus = (TextView) view.findViewById(R.id.payment_state);

        View ivItemLine = view.findViewById(R.id.iv_item_line);
        // The first record in a group gets no divider, so lines only separate records. For
        // children 0, 1 and 2, lines appear above 1 and 2.
        if (childPosition == 0) {
            ivItemLine.setVisibility(View.GONE);
        } else {
            ivItemLine.setVisibility(View.VISIBLE);
        }

        PaymentDetailDataEntity bean = paymentList.get(groupPosition).getDataList()
                .get(childPosition);
        paymentType.setText(bean.getRecordTypeStr());
        // Date and time are joined with three spaces into one text line.
        paymentData.setText(bean.getDateInfo() + "   " + bean.getTimeInfo());
        // The amount goes through StringUtil.getDoubleToString and gets a yuan sign prefix.
        paymentMoney.setText("￥" + StringUtil.getDoubleToString(bean.getAmount()));
        paymentStatus.setText(bean.getStatusStr());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reporting children as selectable lets a child-click listener on the list receive taps.
        return true;
    }

}
