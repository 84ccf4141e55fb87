/*
 * Shows the signed-in user's orders and changes the screen to fit the user's verification status.
 * On each resume the stored user is shown, then a status query (request code 23) is posted; when
 * its reply sets status 1, the list is reset and page 1 of orders is fetched. Order pages come
 * back through onResponse under REQUEST_GET_ORDER_LIST_KEY and are appended to the shared orders
 * list that the adapter shows. A pull on the header restarts from page 1, and stopping a scroll at
 * the end of the list asks for the next page. The fields page, isLoading and isOnHeaderRefresh
 * carry the paging state between the request methods and the reply handlers.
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
import com.brinonia.zenlador.activity.BusinessInfoActivity;
import com.brinonia.zenlador.activity.NewMakeOrder2Activity;
import com.brinonia.zenlador.activity.OrderInfoActivity;
import com.brinonia.zenlador.activity.PastOrderActivity;
import com.brinonia.zenlador.adapter.OrderAdapter;
import com.brinonia.zenlador.entitys.OrderInfor;
import com.brinonia.zenlador.entitys.User;
import com.brinonia.zenlador.protocol.GetOrdersResponseMessage;
import com.brinonia.zenlador.utils.EtsBLog;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.brinonia.zenlador.view.PullToRefreshView;
import com.zenlador.zenlador.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own listener for Volley replies, header pulls, list scrolling and, through
 * initListener, clicks on the button and on the history link.
 */
public class MyOrderFragment extends BaseFragment implements
		VolleyUtil.HTTPListener,PullToRefreshView.OnHeaderRefreshListener,AbsListView.OnScrollListener{
	private VolleyUtil volleyUtil;
	private User user;
	private ListView list;
	private View footView;
	private View footViewLoadPb;
	private TextView footViewContextTv;
	private TextView tvNoAddress;
	private TextView tvPastOrder;// 历史订单
	private Button btn;
	private ProgressDialog dialog;
	
	private ArrayList<OrderInfor> orders;
	private OrderAdapter adapter;
	private PullToRefreshView pullToRefreshView;
	private LayoutInflater inflater;
	private LinearLayout view;
	/**
	 * Separates order-list replies from status-query replies, which use code 23, since both arrive
	 * in the same onResponse.
	 */
	private final int REQUEST_GET_ORDER_LIST_KEY = 10002;
	/**
	 * Holds the last page asked for; getOrderList increments it before each request, so after a
	 * reset to 0 the first request sends pagedIndex 1.
	 */
	private int page = 0;
	private int pageSize = 10;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	/**
	 * Starts true so that scrolling cannot trigger a page load before the first non-empty page has
	 * arrived.
	 */
	private boolean isLoading = true;
	/**
	 * Set by resetList and cleared when the next successful list reply arrives, so the old rows
	 * stay visible until the new first page replaces them.
	 */
	private boolean isOnHeaderRefresh = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		this.inflater=inflater;
		view = (LinearLayout) inflater.inflate(R.layout.my_order_fragment, container,false);
		return view;
	}

	@Override
	protected void initData() {
		volleyUtil = new VolleyUtil(mContext);
		user = UserUtil.readUser(mContext);
		orders = new ArrayList<OrderInfor>();
	}

	@Override
	protected void initView() {
		list = (ListView) view.findViewById(R.id.list_order);
		tvNoAddress = (TextView) view.findViewById(R.id.tv_noAddress);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		// Paging uses the list's own footer view, so the pull view's footer is kept hidden.
		pullToRefreshView.getFooterView().setVisibility(View.GONE);
		footView = inflater.inflate(R.layout.view_listview_footer, null);
		initListViewFootView();
		adapter = new OrderAdapter(orders, mContext);
		list.setAdapter(adapter);
		tvPastOrder = (TextView) view.findViewById(R.id.tv_pastOrder);
		btn = (Button) view.findViewById(R.id.btn_initiateOrder);
		// Same status-to-screen mapping as showUserStatus, applied once when the views are built;
		// status 3 greys the button and makes it unclickable.
		switch (user.userStadus) {
		case 0:// 待验证
			btn.setText("点击验证");
			tvPastOrder.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			tvNoAddress.setText("您还未进行验证，暂时无法发单");
			tvNoAddress.setVisibility(View.VISIBLE);
			break;
		case 1:// 已通过
			btn.setText("发起任务");
			tvPastOrder.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
			tvNoAddress.setVisibility(View.GONE);
			break;
		case 2:// 未添加地址
			btn.setText("点击验证");
			tvPastOrder.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			tvNoAddress.setText("您还没有添加地址，暂时无法发单");
			tvNoAddress.setVisibility(View.VISIBLE);
			break;
		case 3:// 审核中
			btn.setText("审核中");
			tvPastOrder.setVisibility(View.GONE);
			tvNoAddress.setText("您已提交审核，审核通过后才可正常下单。");
			list.setVisibility(View.GONE);
			tvNoAddress.setVisibility(View.VISIBLE);
			btn.setClickable(false);
			btn.setBackgroundColor(getResources().getColor(
					R.color.button_bg_pre));
			break;
		case 4://审核未通过
			btn.setText("点击验证");
			tvPastOrder.setVisibility(View.GONE);
			tvNoAddress.setText("您的审核信息尚有疑问，请致电客服或重新提交审核。");
			list.setVisibility(View.GONE);
			tvNoAddress.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, OrderInfoActivity.class);
				OrderInfor infor = adapter.getItem(position);
				// The id is sent as a string extra.
				intent.putExtra("orderId", infor.orderId + "");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListener() {
		btn.setOnClickListener(this);
		tvPastOrder.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		list.setOnScrollListener(this);
	}
	
	@Override
	public void onResume() {
		// Re-reads the stored user on every resume, so changes saved elsewhere show before the
		// status query returns.
		user = UserUtil.readUser(mContext);
		showUserStatus(user);
		getUserStatus();
		super.onResume();
	}

	/**
	 * 获取用户状态
	 */
	private void getUserStatus() {
		if(user != null){
			// Non-indeterminate and cancelable by the user; onResponse and onErrorResponse dismiss
			// whichever dialog the shared field holds at that point.
			dialog = ProgressDialog.show(getActivity(), "提示", "正在加载中", false, true);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", user.id+"");
			volleyUtil.post(params, "BusinessAPI/GetUserStatus", this,
					23);
		}
	}
	
	/**
	 * 刷新用户和订单数据
	 */
	public void updateUserAndOrder(User user){
		this.user = user;
		showUserStatus(user);
		if(user.userStadus == 1){
			resetList(true);
		}
	}
	
	/**
	 * Unlike the setup in initView, each clickable status resets clickable and the selector
	 * background, undoing the greyed-out state a previous status 3 left behind.
	 */
	private void showUserStatus(User user){
		if(user != null){
			switch (user.userStadus) {
			case 0:// 待验证
				btn.setText("点击验证");
				btn.setClickable(true);
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
				tvPastOrder.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				tvNoAddress.setText("您还未进行验证，暂时无法发单");
				tvNoAddress.setVisibility(View.VISIBLE);
				break;
			case 1:// 已通过
				btn.setText("发起任务");
				btn.setClickable(true);
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
				tvPastOrder.setVisibility(View.VISIBLE);
				list.setVisibility(View.VISIBLE);
				tvNoAddress.setVisibility(View.GONE);
				break;
			case 2:// 未添加地址
				btn.setText("点击验证");
				btn.setClickable(true);
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
				tvPastOrder.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				tvNoAddress.setText("您还没有添加地址，暂时无法发单");
				tvNoAddress.setVisibility(View.VISIBLE);
				break;
			case 3:// 审核中
				btn.setText("审核中");
				tvPastOrder.setVisibility(View.GONE);
				tvNoAddress.setText("您已提交审核，审核通过后才可正常下单。");
				list.setVisibility(View.GONE);
				tvNoAddress.setVisibility(View.VISIBLE);
				btn.setClickable(false);
				btn.setBackgroundColor(getResources().getColor(
						R.color.button_bg_pre));
				break;
			case 4://审核未通过
				btn.setText("点击验证");
				btn.setClickable(true);
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
				tvPastOrder.setVisibility(View.GONE);
				tvNoAddress.setText("您的审核信息尚有疑问，请致电客服或重新提交审核。");
				list.setVisibility(View.GONE);
				tvNoAddress.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Both the status query and a list request with a dialog store it in the same field, so
		// the dialog is dismissed before any reply is parsed.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		try {
			EtsBLog.d("orderInfo:["+response+"]");
			JSONObject object = new JSONObject(response);
			int status = object.getInt("Status");
			// The value is unused, but a reply without a Message key throws here and goes to the
			// catch block.
			object.getString("Message");
			// A reply is applied only when its userid matches the stored user; a status-0 reply
			// also carries OneKeyPubOrder, while a status-1 reply updates only the status.
			if(23 == requestCode && status == 0){
				JSONObject obj = object.getJSONObject("Result");
				int iId = obj.optInt("userid");
				int iStatus = obj.optInt("status");
				int oneKeyPubOrder = obj.optInt("OneKeyPubOrder");
				//刷新用户状态
				if(user != null){
					if(user.id == iId){
						user.userStadus = iStatus;
						user.oneKeyPubOrder = oneKeyPubOrder;
						UserUtil.saveUser(getActivity(), user);
						// Reading back after saving leaves the field holding exactly what storage
						// now returns.
						user = UserUtil.readUser(getActivity());
						showUserStatus(user);
						//获取订单列表
						if(user.userStadus == 1){
							resetList(true);
						}
					}
				}
			}
			// 刷新用户状态
			if (23 == requestCode && status == 1) {
				JSONObject obj = object.getJSONObject("Result");
				int iId = obj.optInt("userid");
				int iStatus = obj.optInt("status");
				if (user != null) {
					if (user.id == iId) {
						user.userStadus = iStatus;
						UserUtil.saveUser(mContext, user);
						user = UserUtil.readUser(mContext);
						showUserStatus(user);
						// 获取订单列表
						if (user.userStadus == 1) {
							resetList(true);
						}
					}
				}
			}
			if (requestCode == REQUEST_GET_ORDER_LIST_KEY) {
				GetOrdersResponseMessage orderResponseMessage = new GetOrdersResponseMessage();
				orderResponseMessage.parseResponse(response, true);
				if (orderResponseMessage.getResultCode() == 1) {
					// Clearing happens only here, after a successful reply, so a failed refresh
					// leaves the old rows on screen.
					if (isOnHeaderRefresh) {
						isOnHeaderRefresh = false;
						orders.clear();
						adapter.setData(orders);
					}
					
					if (orderResponseMessage.getResults() != null
							&& orderResponseMessage.getResults().size() > 0) {
						orders.addAll(orderResponseMessage.getResults());
						adapter.setData(orders);
						initContentView(true);
						isLoading = false;
						// With pageSize 10, a list holding 8 orders after this append counts as
						// having no further pages and the footer is hidden.
						if (orders.size() < 9) {
							setFootViewNoMore();
						}
					}else if (orders.size() == 0) { //加载到空数据
						initContentView(false);
					}else {
						showToastSafe(R.string.no_more_data, Toast.LENGTH_SHORT);
						setFootViewNoMore();
					}
				}else{
					setFootViewNoMore();
				}
				// The pull header collapses after every order-list reply that parses, whatever its
				// outcome.
				pullToRefreshView.onHeaderRefreshComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			setFootViewNoMore();
			showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		if (requestCode == REQUEST_GET_ORDER_LIST_KEY) {
			// 这一页没有取到：下次滚动仍取这一页，下拉刷新收起
			page--;
			isLoading = false;
			pullToRefreshView.onHeaderRefreshComplete();
		}
		showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
	}
	
	/*
	 * 给ListView添加footview
	 */
	public void initListViewFootView() {
		footViewLoadPb = footView.findViewById(R.id.listview_load_pb);
		footViewContextTv = (TextView) footView.findViewById(R.id.listview_load_content_tv);
		footView.setVisibility(View.GONE);
		list.addFooterView(footView, null, false);// 不可选：点加载条不当作点订单
	}
	
	private void getOrderList(boolean flag) {
		// This flag is cleared when a non-empty page arrives or the request fails (the page is then
		// asked again), so after an empty page or a failed parse scrolling loads no more until
		// resetList starts a new request.
		isLoading = true;
		page++;
		if (flag) {
			dialog = ProgressDialog.show(mContext, "提示", "正在加载中", false, true);
		}
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("userId", user.id+"");//用户id
		parms.put("status", String.valueOf(100));//订单状态
		parms.put("pagedIndex", page + "");//页数
		parms.put("pagedSize", String.valueOf(pageSize));//每页显示数量
		parms.put("orderfrom", String.valueOf(0));//订单来源
		volleyUtil.get(parms, "BusinessAPI/GetOrderList_B", this,
				REQUEST_GET_ORDER_LIST_KEY);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_pastOrder:// 历史订单
			Intent intentPostOrder = new Intent(mContext, PastOrderActivity.class);
			startActivity(intentPostOrder);
			break;
		case R.id.btn_initiateOrder:// 发起任务
			Intent intent = null;
			switch (user.userStadus) {
			case 0:// 待验证
				intent = new Intent(mContext, BusinessInfoActivity.class);
				break;
			case 1:// 已通过
				intent = new Intent(mContext, NewMakeOrder2Activity.class);
				break;
			case 2:// 未添加地址
				intent = new Intent(mContext, BusinessInfoActivity.class);
				break;
			case 4://审核未通过
				intent = new Intent(mContext, BusinessInfoActivity.class);
				break;
			default:
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter hides the field of the same name and only decides whether a progress dialog is
	 * shown; getOrderList sets the field itself.
	 */
	public void resetList(boolean isLoading) {
		isOnHeaderRefresh = true;
		resetFootView();
		page = 0;
		footView.setVisibility(View.GONE);
		getOrderList(isLoading);
	}
	
	public void setFootViewNoMore() {
		footViewLoadPb.setVisibility(View.GONE);
		footViewContextTv.setVisibility(View.GONE);
		footView.setVisibility(View.GONE);
		footViewContextTv.setText(R.string.shop_data_not_more);
		// Collapses the footer's padding, which onScrollStateChanged raises to 20dp on every side
		// before a page load.
		footView.setPadding(0, 0, 0, 0);
	}

	public void resetFootView() {
		footView.setVisibility(View.VISIBLE);
		footViewLoadPb.setVisibility(View.VISIBLE);
		footViewContextTv.setVisibility(View.VISIBLE);
		footViewContextTv.setText(R.string.loading_titile);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Users whose status is not 1 get an emptied list and the prompt text with no request, and
		// the header closes at once.
		if(user.userStadus != 1){
			orders.clear();
			adapter.setData(orders);
			initContentView(false);
			pullToRefreshView.onHeaderRefreshComplete();
		}else{
			resetList(false);
		}
	}
	
	private void initContentView(boolean value) {
		if (value) {
			list.setVisibility(View.VISIBLE);
			tvNoAddress.setVisibility(View.GONE);
		} else {
			list.setVisibility(View.GONE);
			tvNoAddress.setVisibility(View.VISIBLE);
			tvNoAddress.setText("骑士已待命，快发起任务吧");
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops, the last row is visible and more than 9 items are in
		// the list; for example, first 4, visible 7, total 11 gives 11 == 11 and triggers a load.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 9 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (!isLoading && user.userStadus == 1) {
				footView.setVisibility(View.VISIBLE);
				int padding = StringUtil.dip2px(getActivity(), 20.0F);
				footView.setPadding(padding, padding, padding, padding);
				getOrderList(false);
			} else {
				// While a page is loading or the user is not at status 1, the footer stays hidden
				// instead of showing a load that will not start.
				footView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Only records the positions; onScrollStateChanged reads them when scrolling stops.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}
}
