/*
 * Shows the signed-in user's orders from the server as a paged list and lets the user select rows
 * and confirm or reject them in batches. getOrderList and the three action requests all report
 * back to onResponse or onErrorResponse, which branch on the request code: the list key, 25 for
 * reject, 26 for confirm and 27 for reject reasons. resetList starts over from page 1 and sets
 * isOnHeaderRefresh, so the next successful list response replaces the rows instead of appending
 * to them. onScroll records the visible range, and onScrollStateChanged uses it to ask for the
 * next page once the list stops at its bottom. initListener registers listeners on views that
 * initView looks up, and initView builds the adapter over the orders list that initData creates.
 */
package com.brinonia.zenlador.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.activity.ThirdOrderInfoActivity;
import com.brinonia.zenlador.adapter.ThirdOrderAdapter;
import com.brinonia.zenlador.entitys.ThirdOrderInfor;
import com.brinonia.zenlador.entitys.User;
import com.brinonia.zenlador.protocol.GetThridOrdersResponseMessage;
import com.brinonia.zenlador.utils.EtsBLog;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.brinonia.zenlador.utils.preference.PreferencesUtils;
import com.brinonia.zenlador.view.AdvisertDialog;
import com.brinonia.zenlador.view.PullToRefreshView;
import com.brinonia.zenlador.view.RefuseReasonDialog;
import com.zenlador.zenlador.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdOrderFragment extends BaseFragment implements
        VolleyUtil.HTTPListener, PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private PullToRefreshView pullToRefreshView;
    private ListView list;
    private ThirdOrderAdapter adapter;
    private VolleyUtil volleyUtil;
    private ArrayList<ThirdOrderInfor> orders;
    /**
     * Number of the last page requested. 0 means nothing has been requested since the last reset.
     */
    private int page = 0;
    /**
     * Sent as pagedSize on every list request.
     */
    private int pageSize = 10;
    /**
     * Starts true, so scrolling cannot request a page before the first page has loaded.
     */
    private boolean isLoading = true;
    /**
     * Set by resetList. Old rows stay visible until the next successful list response clears them.
     */
    private boolean isOnHeaderRefresh = false;
    private View footView;
    private TextView footViewContextTv;
    private View footViewLoadPb;
    /**
     * The three values below are the last ones passed to onScroll. onScrollStateChanged reads them
     * because it receives no positions of its own.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private User user;
    private LinearLayout view;
    /**
     * Positions in orders of the rows the user selected. addToListItem rebuilds it on each button
     * press, getSelectOrderStr reads it, and the confirm response compares its size.
     */
    List<Integer> listItemID = new ArrayList<>();
    /**
     * Request code for the list. The reject, confirm and reasons requests use the literal codes
     * 25, 26 and 27.
     */
    private final int REQUEST_GET_ORDER_LIST_KEY = 10001;
    private LayoutInflater inflater;
    private TextView tvNoAddress;
    private Button btnRefuse, btnOK;
    private LinearLayout llThirdBottom;
    /**
     * Progress dialog of the latest request. onResponse and onErrorResponse dismiss it if it is
     * still showing.
     */
    private ProgressDialog dialog;
    /**
     * Reason-list version read from preferences when reject is pressed. Case 27 compares it with
     * the version the server returns.
     */
    private String localVersion;
    protected PreferencesUtils preferencesUtils;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The layout root must be a LinearLayout for this cast. initView looks its children up
        // through this field.
        view = (LinearLayout) inflater.inflate(R.layout.third_order_fragment, container, false);
        return view;
    }

    @Override
    protected void initListener() {
        btnRefuse.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        list.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        volleyUtil = new VolleyUtil(mContext);
        user = UserUtil.readUser(mContext);
        orders = new ArrayList<ThirdOrderInfor>();
        preferencesUtils = new PreferencesUtils(mContext,"file_config");
    }

    @Override
    protected void initView() {
        list = (ListView) view.findViewById(R.id.list_order);
        pullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.pull_refresh_view);
        // The built-in footer of the refresh view is hidden because paging progress is shown by
        // footView, which is added to the list.
        pullToRefreshView.getFooterView().setVisibility(View.GONE);
        footView = inflater.inflate(R.layout.view_listview_footer, null);
        initListViewFootView();
        tvNoAddress = (TextView) view.findViewById(R.id.tv_no_third_order);
        btnRefuse = (Button) view.findViewById(R.id.btn_refuse);
        btnOK = (Button) view.findViewById(R.id.btn_submit);
        llThirdBottom = (LinearLayout) view.findViewById(R.id.ll_thrid_bottom);
        adapter = new ThirdOrderAdapter(orders, mContext);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ThirdOrderInfoActivity.class);
                // The footer cannot be clicked, so position always falls inside the adapter's
                // data.
                intent.putExtra("orderNo",adapter.getItem(position).orderNo);
                startActivity(intent);
            }

        });
    }

    @Override
    public void onResume() {
        // The user is read again on every resume, so a status change made elsewhere takes effect
        // here. noCertifyTV first shows the empty-state text, and only status 1 reloads the list
        // from page 1.
        user = UserUtil.readUser(mContext);
        noCertifyTV();
        if(user.userStadus==1){
            resetList(true);
        }
        super.onResume();
    }

    public void initListViewFootView() {
        footViewLoadPb = footView.findViewById(R.id.listview_load_pb);
        footViewContextTv = (TextView) footView.findViewById(R.id.listview_load_content_tv);
        // The footer is not selectable, so taps on it never reach the item listener. It is added
        // before list.setAdapter in initView, which older ListView versions require for footers.
        list.addFooterView(footView, null, false);
        footView.setVisibility(View.GONE);
    }

    /**
     * page is incremented before it is sent, so after resetList sets it to 0 the first request
     * asks for page 1. isLoading stays true until a non-empty page arrives or the request fails
     * (the page is then asked again), which blocks scroll-triggered loads in the meantime.
     */
    private void getOrderList(boolean flag) {
        isLoading = true;
        page++;
        if(flag){
            dialog = ProgressDialog.show(mContext, "提示",  "正在加载中",  false, true);
        }
        HashMap<String, String> parms = new HashMap<String, String>();
        // Fixed filter values sent with every list request, alongside the page number and page
        // size.
        parms.put("userId", "" + user.id);
        parms.put("status", String.valueOf(30));

        parms.put("pagedIndex", "" + page);
        parms.put("pagedSize", String.valueOf(pageSize));
        parms.put("orderfrom",String.valueOf(4));
        volleyUtil.get(parms,
                "BusinessAPI/GetOrderList_B",
                this, REQUEST_GET_ORDER_LIST_KEY);
    }

    /**
     * Takes the given user without reading storage and reloads only for status 1. The empty-state
     * text is not updated for other statuses.
     */
    public void updateUserAndOrder(User user) {
        this.user = user;
        if(user.userStadus==1){
            resetList(true);
        }
    }

    @Override
    public void onResponse(String response,int requestCode) {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        try {
            EtsBLog.d("orderInfossss:["+response+"]");
            // Status, Message and Result must all be present, otherwise getString or getInt throws
            // and the catch block reports a server error.
            JSONObject object=new JSONObject(response);
            int status=object.getInt("Status");
            object.getString("Message");
            String result=object.getString("Result");
            if(status==1){
                switch (requestCode){
                    case REQUEST_GET_ORDER_LIST_KEY://获取订单列表
                        GetThridOrdersResponseMessage thirdOrderResponseMessage = new GetThridOrdersResponseMessage();
                        // The response is parsed a second time, this time into order objects.
                        thirdOrderResponseMessage.parseResponse(response, true);
                        if(thirdOrderResponseMessage.getResultCode() == 1){
                            if (isOnHeaderRefresh) {
                                isOnHeaderRefresh = false;
                                orders.clear();
                                adapter.setData(orders);
                            }
                            if (thirdOrderResponseMessage.getResults() != null && thirdOrderResponseMessage.getResults().size() > 0){
                                orders.addAll(thirdOrderResponseMessage.getResults());
                                adapter.setData(orders);
                                // Of the pages that arrive, only a non-empty one re-enables scroll
                                // loading (a failed request does too). After an empty page,
                                // isLoading stays true until resetList asks for page 1 again.
                                isLoading = false;
                                initContentView(true, getString(R.string.third_order));
                                // Hides the footer when fewer than 9 rows are held in total. For
                                // example, a first page of 5 rows leaves orders at 5, so the
                                // footer is hidden.
                                if(orders.size()<9){
                                    setFootViewNoMore();
                                }
                            }else{
                                // An empty page with no rows held shows the empty-state text. If
                                // rows are already held, it only shows a toast.
                                if (orders.size() == 0) {
                                    initContentView(false, getString(R.string.third_order));
                                } else {
                                    showToastSafe(R.string.no_more_data, Toast.LENGTH_SHORT);
                                }
                                setFootViewNoMore();
                            }
                        }else{
                            setFootViewNoMore();
                        }
                        // The pull-to-refresh header is closed whatever the list result was.
                        pullToRefreshView.onHeaderRefreshComplete();
                        break;
                    case 25://拒绝订单
                        // For the reject request, Result is read as an integer and 0 means the
                        // rejection failed.
                        int resultSuccess = object.getInt("Result");
                        if(resultSuccess==0){
                            showToastSafe(R.string.refuse_order_fail,Toast.LENGTH_SHORT);
                        }else{
                            showToastSafe(R.string.refuse_order_succes,Toast.LENGTH_SHORT);
                            resetList(true);
                        }
                        break;
                    case 27://获取拒绝原因
                        JSONObject objReasons=new JSONObject(result);
                        String version=objReasons.getString("GlobalVersion");
                        List<String> list = new ArrayList<String>();
                        // localVersion is set by onClick just before request 27 is sent. When the
                        // server's version differs, the reasons come from the response and are
                        // cached under that version. Otherwise the cached JSON array is parsed.
                        if(!localVersion.equals(version)){
                            JSONArray arr=objReasons.getJSONArray("Reasons");
                            for(int i=0;i<arr.length();i++){
                                // Each reason must be a JSON string, otherwise the cast throws and
                                // the catch block reports a server error.
                                String arrStr=(String) arr.get(i);
                                list.add(arrStr);
                            }
                            preferencesUtils.putString("last_refuse_order_time", version);
                            preferencesUtils.putString("last_refuse_order_reason", arr.toString());
                        }else{
                            String str = preferencesUtils.getString("last_refuse_order_reason","");
                            JSONArray arr=new JSONArray(str);
                            for(int i=0;i<arr.length();i++){
                                String arrStr=(String) arr.get(i);
                                list.add(arrStr);
                            }
                        }
                        isRefuseOrder(list);
                        break;
                    // Result lists the order numbers that were not accepted. An empty array means
                    // all were accepted. A length equal to the selection count means none were.
                    // Anything in between opens a dialog listing the orders that were not accepted,
                    // and either of its buttons reloads the list.
                    case 26://同意订单
                        JSONArray arrayOrders=object.getJSONArray("Result");
                        if(arrayOrders.length()==0){
                            showToastSafe(R.string.reject_order_succes,Toast.LENGTH_SHORT);
                            resetList(true);
                        }else{
                            // The count compared here is from the latest button press, which built
                            // the order list that was sent.
                            if(arrayOrders.length()==listItemID.size()){
                                showToastSafe(R.string.reject_order_fail,Toast.LENGTH_SHORT);
                            }else{
                                StringBuilder sb=new StringBuilder();
                                for(int i=0;i<arrayOrders.length();i++){
                                    String str=(String) arrayOrders.get(i);
                                    sb.append(str+",");
                                }
                                // Drops the trailing comma, so "A1,B2," becomes "A1,B2".
                                AdvisertDialog reciverDialog = new AdvisertDialog(mContext,sb.substring(0, sb.length() - 1));
                                reciverDialog.setAdviserSureClickListener(new AdvisertDialog.AdviserSureClickListener() {

                                    @Override
                                    public void onAdviserSureBtnClick() {
                                        resetList(true);
                                    }
                                });
                                reciverDialog.setAdviserCancalClickListener(new AdvisertDialog.AdviserCancalClickListener() {

                                    @Override
                                    public void onAdviserCancalBtnClick() {
                                        resetList(true);
                                    }
                                });
                                reciverDialog.show();
                            }
                        }
                        break;
                }
            }else{
                // Status other than 1. For a list request the page counter is rolled back so the
                // same page can be asked for again.
                if (requestCode == REQUEST_GET_ORDER_LIST_KEY) {
                    // 这一页没有取到：下次滚动仍取这一页，下拉刷新收起
                    page--;
                    isLoading = false;
                    pullToRefreshView.onHeaderRefreshComplete();
                }
                // Runs for every request code, so a failed reject or confirm also hides the
                // footer.
                setFootViewNoMore();
                showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setFootViewNoMore();
            showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Maps the user's status to the empty-state text. Every handled case passes false, so the list
     * stays hidden even for status 1 until a non-empty page calls initContentView(true). Other
     * statuses leave the views as they are.
     */
    private void noCertifyTV() {
        switch (user.userStadus) {
            case 0://初始化
            case 2://未通过
                initContentView(false, getString(R.string.third_info_no));
                break;
            case 1://已通过可以接单狀態
                initContentView(false, getString(R.string.third_order));

                break;
            case 3://未审核
                initContentView(false, getString(R.string.third_info_shenhe));
                break;
            case 4://审核不通过
                initContentView(false, getString(R.string.third_info_shenhe_no));
                break;
            default:
                break;
        }
    }

    /**
     * true shows the list and the bottom buttons and hides the text. false shows text in their
     * place and hides both.
     */
    private void initContentView(boolean flag, String text){
        if(flag){
            list.setVisibility(View.VISIBLE);
            llThirdBottom.setVisibility(View.VISIBLE);
            tvNoAddress.setVisibility(View.GONE);
        }else{
            list.setVisibility(View.GONE);
            tvNoAddress.setVisibility(View.VISIBLE);
            tvNoAddress.setText(text);
            llThirdBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error,int requestCode) {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        // Same rollback as for a Status other than 1: the same page is asked for on the next
        // scroll, and scroll loading is re-enabled.
        if (requestCode == REQUEST_GET_ORDER_LIST_KEY) {
            // 这一页没有取到：下次滚动仍取这一页，下拉刷新收起
            page--;
            isLoading = false;
            pullToRefreshView.onHeaderRefreshComplete();
        }
        showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
    }

    /**
     * 接单提示
     * */
    private void isReceiveOrder(){
        // Only the confirm button of this dialog is wired, and it sends the confirm request.
        AdvisertDialog reciverDialog = new AdvisertDialog(mContext,mContext.getString(R.string.receiver_order_hint));
        reciverDialog.setAdviserSureClickListener(new AdvisertDialog.AdviserSureClickListener() {

            @Override
            public void onAdviserSureBtnClick() {
                receiveOrders();
            }
        });
        reciverDialog.show();
    }
    /**
     * 拒绝订单提示
     * */
    private void isRefuseOrder(List<String> list){
        // The reason the user picks is sent as the note of the reject request.
        RefuseReasonDialog refuseDialog = new RefuseReasonDialog(mContext,list);
        refuseDialog.setRefuseSureClickListener(new RefuseReasonDialog.RefuseSureClickListener() {

            @Override
            public void onRefuseSureBtnClick(String str) {
                refuseOrders(str);
            }
        });
        refuseDialog.show();
    }

    /**
     * 拒绝订单接口
     * */
    private void refuseOrders(String note){
        // The two booleans make the progress dialog determinate and cancelable by the user.
        dialog = ProgressDialog.show(mContext, "提示",  "正在加载中",  false, true);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("note", note);
        // The selected order numbers, separated by commas.
        parms.put("orderlist", getSelectOrderStr());
        volleyUtil.get(parms,
                "BusinessAPI/OtherOrderCancel_B",
                this, 25);
    }

    /**
     * Joins the orderNo of each selected position. For example, positions [0, 2] over orders A, B,
     * C give "A,C". listItemID must not be empty, or deleteCharAt(-1) throws. Both callers check
     * this first.
     */
    private String getSelectOrderStr(){
        StringBuilder sb=new StringBuilder();
        ThirdOrderInfor order;
        int position;
        for(int i=0;i<listItemID.size();i++){
            position=listItemID.get(i);
            order=orders.get(position);
            sb.append(order.orderNo+",");
        }
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    /**
     * 同意订单接口
     * */
    private void receiveOrders(){
        dialog = ProgressDialog.show(mContext, "提示",  "正在加载中",  false, true);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("orderlist", getSelectOrderStr());
        volleyUtil.get(parms,
                "BusinessAPI/OtherOrderConfirm_B",
                this, 26);
    }

    /**
     * 获取拒绝原因
     * */

    private void getRefuseReason(String version){
        dialog = ProgressDialog.show(mContext, "提示",  "正在加载中",  false, true);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("Version", version);
        volleyUtil.get(parms,
                "BusinessAPI/OtherOrderCancelReasons",
                this, 27);
    }

    String noteReamrk="";

    @Override
    public void onClick(View v) {
        // Both buttons rebuild the selection from the adapter first and show a hint instead of
        // sending when nothing is selected.
        switch (v.getId()) {
            case R.id.btn_refuse://拒绝接单
                addToListItem();
                if(listItemID.size()==0){
                    AdvisertDialog selecteOrdersDialog=new AdvisertDialog(mContext,mContext.getString(R.string.no_select_orders));
                    selecteOrdersDialog.show();
                }
                else{
                    // The cached version is sent with the request, and case 27 compares it with
                    // the version the server returns.
                    localVersion=preferencesUtils.getString("last_refuse_order_time","");
                    getRefuseReason(localVersion);
                }
                break;
            case R.id.btn_submit://同意接单
                addToListItem();
                if(listItemID.size()==0){
                    AdvisertDialog selecteOrdersDialog=new AdvisertDialog(mContext,mContext.getString(R.string.no_select_orders));
                    selecteOrdersDialog.show();
                }else{
                    isReceiveOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加入选中列表
     * */
    private void addToListItem() {
        // Positions are taken from adapter.getData(), which setData fills from orders, so they
        // also index orders in getSelectOrderStr.
        listItemID.clear();
        ArrayList<ThirdOrderInfor> infors=adapter.getData();
        for(int i=0;i<infors.size();i++){
            ThirdOrderInfor infor=infors.get(i);
            if(infor.isSelected){
                listItemID.add(i);
            }
        }
    }

    /**
     * Sets the replace flag, sets page to 0 so the next request asks for page 1, and loads without
     * a progress dialog. The footer is hidden again right after resetFootView.
     */
    public void resetList(boolean isLoading) {
        isOnHeaderRefresh = true;
        resetFootView();
        page = 0;
        footView.setVisibility(View.GONE);
        getOrderList(false);
    }

    /**
     * Hides the whole footer. The zero padding undoes the 20dp padding that scroll loading adds.
     */
    public void setFootViewNoMore() {
        footViewLoadPb.setVisibility(View.GONE);
        footViewContextTv.setVisibility(View.GONE);
        footView.setVisibility(View.GONE);
        footViewContextTv.setText(R.string.shop_data_not_more);
        footView.setPadding(0, 0, 0, 0);
    }

    /**
     * Shows the spinner and the loading text. resetList hides the footer again right after calling
     * this.
     */
    public void resetFootView() {
        footView.setVisibility(View.VISIBLE);
        footViewLoadPb.setVisibility(View.VISIBLE);
        footViewContextTv.setVisibility(View.VISIBLE);
        footViewContextTv.setText(R.string.loading_titile);
    }

    /**
     * For a user who is not approved, rows are cleared and the header is closed at once without a
     * request. An approved user reloads from page 1.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (user.userStadus != 1) {
            orders.clear();
            adapter.setData(orders);
            noCertifyTV();// 设置空状态
            setFootViewNoMore();
            pullToRefreshView.onHeaderRefreshComplete();
        } else {
            resetList(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The bottom counts as reached when first plus visible equals total, and total includes
        // the footer row. For example, 10 rows plus the footer give 11, and first 4 with 7 visible
        // also gives 11. The check runs only when scrolling stops.
        if (((firstVisibleItem + visibleItemCount) == totalItemCount)
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (!isLoading && user.userStadus == 1) {
                footView.setVisibility(View.VISIBLE);
                // The footer gets 20dp of padding while the next page loads.
                int paddding = StringUtil.dip2px(mContext, 20);
                footView.setPadding(paddding, paddding, paddding, paddding);
                getOrderList(false);
            } else {
                footView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

}
