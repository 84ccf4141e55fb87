/*
 * Shows one third-party order, fetched by the order number passed in the launching intent, and
 * lets the user accept or refuse it. onStart sends the detail request, and onResponse parses the
 * reply into a ThirdOrderInfor and a list of dishes, which initData copies into the views.
 * Refusing first loads the cancel reasons, using a version kept in preferences, then sends the
 * chosen reason. Accepting asks for confirmation before sending. Every request reports back to
 * onResponse, which tells them apart by request code, and refuse or accept needs infor to have
 * been filled by a detail reply first.
 */
package com.brinonia.zenlador.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.entitys.ThirdOrderDish;
import com.brinonia.zenlador.entitys.ThirdOrderInfor;
import com.brinonia.zenlador.utils.EtsBLog;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.brinonia.zenlador.view.AdvisertDialog;
import com.brinonia.zenlador.view.FlowLayout;
import com.brinonia.zenlador.view.RefuseReasonDialog;
import com.zenlador.zenlador.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both buttons and as the HTTP listener for all four requests, so
 * every reply comes back through onResponse or onErrorResponse.
 */
public class ThirdOrderInfoActivity extends BaseActionBarActivity implements View.OnClickListener, VolleyUtil.HTTPListener{
	
	private TextView tvOrderSource;//来源
	private TextView tvOrderNum;//订单号
	private TextView tvOrderTime;//时间
	private TextView tvOrderGood;//商家信息
	private TextView tvDeliveryInfo;
	private TextView tvDetailTelephone;
	private TextView tvDetailAmount;
	private TextView etDetailRemark;
	
	private TextView tvNoOrderDetail;
	private ScrollView svOrderDetail;
	private Button btnRefuseOrder;
	private Button btnReceiverOrder;
	
	/**
	 * Stays null until a successful detail reply (code 24) is parsed; refuseOrders and
	 * receiveOrders read its orderNo.
	 */
	private ThirdOrderInfor infor;
	private LinearLayout llDishInfo;
	/**
	 * One progress dialog field shared by all requests: each request replaces it, and each reply
	 * or error dismisses whichever one is current.
	 */
	private ProgressDialog dialog;//加载提示框
	private String orderNo;
	/**
	 * Set in onClick from preferences just before the reasons request, then compared in case 27
	 * with the server's GlobalVersion; it is the empty string until a version has been stored.
	 */
	private String localVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_order_detil_activity);
		initView();
		initLisenter();
	}

	private void initLisenter() {
		btnRefuseOrder.setOnClickListener(this);
		btnReceiverOrder.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// onStart runs each time the activity becomes visible, so the order number is read again
		// and the detail request is sent again, for example on return from the background.
		orderNo = getIntent().getStringExtra("orderNo");
		getOrderDetail();
		super.onStart();
	}
	
	
	/**
	 * Called only from case 24, after infor and its dish list have been filled from the reply.
	 */
	private void initData() {
		user = UserUtil.readUser(this);
		EtsBLog.d(infor.toString());
		if(infor!=null){
			//信息填充
			//orderFromName;来源名称
			tvOrderSource.setText(infor.orderFromName);
			//OriginalOrderNo;原始订单编号；
			tvOrderNum.setText(infor.originalOrderNo);
			//PubDate;	发布日期
			tvOrderTime.setText(infor.pubDate);
			//pickUpName;商家名称
			//pickUpAddress;拾取地址
			tvOrderGood.setText(infor.pickUpName+"\n"+infor.pickUpAddress);
			//receviceName;收件人姓名
			//receviceAddress;收件人地址
			tvDeliveryInfo.setText(infor.receviceName+"\n"+infor.receviceAddress);
			//recevicePhoneNo;收件人手机号
			tvDetailTelephone.setText(infor.recevicePhoneNo);
			//amount;订单总金额；
			tvDetailAmount.setText(infor.amount+"元");
			//remark;备注；
			if(!"null".equals(infor.remark)){
				String remarkStr=getString(R.string.order_detail_remark)+infor.remark;
				etDetailRemark.setText(remarkStr);
			}
			
			//菜品集合
			//OrderNo：订单编号；ProductName：商品名；UnitPrice：商品单价；Quantity：商品数量
			ArrayList<ThirdOrderDish> dished = (ArrayList<ThirdOrderDish>) infor.ThirdOrderDishes;
			// Clears earlier dish views so that each reload, one per onStart, shows one dish block
			// instead of stacking them.
			llDishInfo.removeAllViews();
			ViewGroup viewGroup=initOrderDetail(dished);//将菜品以Textview显示
			llDishInfo.addView(viewGroup);
		}
	}

	//将菜品信息以流式布局显示出来
	private ViewGroup initOrderDetail(ArrayList<ThirdOrderDish> dished) {
			// 创建滚动视图
			ScrollView mScrollView = new ScrollView(this);

			// Wraps a FlowLayout holding one TextView per dish in a ScrollView; the ScrollView is
			// returned and added to llDishInfo.
			mScrollView.setFillViewport(true);
			// 创建视图布局
			FlowLayout mLayout = new FlowLayout(this);
			// 8 dp is used for the side and bottom padding and the horizontal gap between dishes,
			// and 5 dp for the top padding and the vertical gap.
			int layoutPadding = StringUtil.dip2px(this, 8);
			int layoutPaddingTop = StringUtil.dip2px(this, 5);
			mLayout.setPadding(layoutPadding, layoutPaddingTop, layoutPadding,
					layoutPadding);
			mLayout.setHorizontalSpacing(layoutPadding);
			mLayout.setVerticalSpacing(layoutPaddingTop);

			// 创建菜品内容视图
			//循环创建
			int textPaddingV = StringUtil.dip2px(this, 5);
			int textPaddingH = StringUtil.dip2px(this, 5);
			for (int i = 0; i < dished.size(); i++) {

				TextView tv = new TextView(this);
				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						StringUtil.dip2px(this, 30)));
				// The tag holds the dish's index in the list.
				tv.setTag(Integer.valueOf(i));
				// The name and quantity are joined with no spaces, so a ProductName of "Rice" with
				// a Quantity of 2 shows as "Ricex2".
				String text=dished.get(i).ProductName+"x"+dished.get(i).Quantity;
				tv.setText(text);
				tv.setTextColor(getResources().getColor(R.color.text_black));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.33f);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(textPaddingH, textPaddingV, textPaddingH,
						textPaddingV);
				mLayout.addView(tv);

			}
			mScrollView.addView(mLayout);
			return mScrollView;
		
	}

	private void initView() {
		tvOrderSource=(TextView) findViewById(R.id.tv_orderdetail_orderSource);
		tvOrderNum=(TextView) findViewById(R.id.tv_orderdetail_orderNum);
		tvOrderTime=(TextView) findViewById(R.id.tv_orderdetail_orderTime);
		tvOrderGood=(TextView) findViewById(R.id.tv_orderdetail_orderGood);
		tvDeliveryInfo=(TextView) findViewById(R.id.tv_detail_reciverInfo);
		tvDetailTelephone=(TextView) findViewById(R.id.tv_detail_telephoneInfo);
		tvDetailAmount=(TextView) findViewById(R.id.tv_detail_amount);
		llDishInfo=(LinearLayout) findViewById(R.id.ll_dish_info);
		etDetailRemark=(TextView) findViewById(R.id.tv_detail_remart);
		tvNoOrderDetail=(TextView) findViewById(R.id.tv_noOrderDeail);
		svOrderDetail=(ScrollView) findViewById(R.id.order_detail_sv);
		btnRefuseOrder=(Button) findViewById(R.id.btn_refuse_order);
		btnReceiverOrder=(Button) findViewById(R.id.btn_submit_superMan);
	}

	//获取订单详情
	//orderno；订单编号
	private void getOrderDetail() {
		// With no order number, the error view is shown at once and no request is sent.
		if (orderNo == null || TextUtils.isEmpty(orderNo)) {
			initContentView(false);
			return;
		}
		// The dialog is cancelable, so the user can dismiss it with back, but the request keeps
		// running and its reply is still handled.
		dialog = ProgressDialog.show(mContext, "提示", "正在加载中", false, true);
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("orderno", orderNo);
		// Code 24 routes the reply to the detail-parsing case in onResponse.
		volleyUtil.get(parms, "BusinessAPI/GetOrderDetail", this, 24);
    }
		
	//刷新UI
	private void initContentView(boolean flag) {
			if(!flag){//请求数据失败时，显示错误信息
				tvNoOrderDetail.setVisibility(View.VISIBLE);
				svOrderDetail.setVisibility(View.GONE);
				btnRefuseOrder.setVisibility(View.GONE);
				btnReceiverOrder.setVisibility(View.GONE);
			}else{//数据加载成功
				tvNoOrderDetail.setVisibility(View.GONE);
				svOrderDetail.setVisibility(View.VISIBLE);
				btnRefuseOrder.setVisibility(View.VISIBLE);
				btnReceiverOrder.setVisibility(View.VISIBLE);
			}
	}

	//拒绝订单
	private void refuseOrders(String reason) {
		dialog = ProgressDialog.show(mContext, "提示", "正在加载中", false, true);
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("note", reason);
		parms.put("orderlist", infor.orderNo);
		// Code 25; orderlist carries this one order's number taken from the parsed detail.
		volleyUtil.get(parms, "BusinessAPI/OtherOrderCancel_B", this, 25);
	}
		
	//接收订单
	private void receiveOrders() {
		dialog = ProgressDialog.show(mContext, "提示", "正在加载中", false, true);
		HashMap<String, String> parms = new HashMap<String, String>();

		parms.put("orderlist", infor.orderNo);
		volleyUtil.get(parms, "BusinessAPI/OtherOrderConfirm_B", this, 26);
	}
		//获取取消原因
	private void getRefuseReason(String version) {
		/* Version：本地版本值 */
		dialog = ProgressDialog.show(mContext, "提示", "正在加载中", false, true);
		HashMap<String, String> parms = new HashMap<String, String>();
		// The locally stored reason version is sent with the request, and case 27 compares it with
		// the server's GlobalVersion.
		parms.put("Version", version);
		volleyUtil.get(parms, "BusinessAPI/OtherOrderCancelReasons", this, 27);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refuse_order:
			// The version stored by the last reasons reply; the default "" is used on first use.
			localVersion = preferencesUtils.getString("last_refuse_order_time", "");
			getRefuseReason(localVersion);
			break;

		case R.id.btn_submit_superMan:
			isReceiveOrder();
			break;
		default:
			break;
		}
		
		
	}
	
	//确认是否接收订单
	private void isReceiveOrder() {
		// The accept request is sent only after the user confirms in this dialog.
		AdvisertDialog reciverDialog = new AdvisertDialog(mContext,
				mContext.getString(R.string.receiver_order_hint));
		reciverDialog.setAdviserSureClickListener(new AdvisertDialog.AdviserSureClickListener() {
					
					public void onAdviserSureBtnClick() {
						//接收订单
						receiveOrders();
					}
		});
		reciverDialog.show();
	}

	//显示拒绝原因对话框
	private void isRefuseOrder(List<String> list) {
		RefuseReasonDialog refuseDialog = new RefuseReasonDialog(mContext, list);
		refuseDialog.setRefuseSureClickListener(new RefuseReasonDialog.RefuseSureClickListener() {
					@Override
					public void onRefuseSureBtnClick(String reason) {
						//拒绝订单
						refuseOrders(reason);
					}
		});
		refuseDialog.show();
	}

	/**
	 * Request codes 24 to 27 are set by getOrderDetail, refuseOrders, receiveOrders and
	 * getRefuseReason, and each has its own case below.
	 */
	@Override
	public void onResponse(String response, int requestCode) {
		// The dialog is closed before parsing, so it also goes away when the reply cannot be
		// parsed.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		
		try {
			JSONObject object = new JSONObject(response);
			// getInt and getString throw JSONException when a key is missing; the catch below
			// turns that into the generic server-error message.
			int status = object.getInt("Status");//值为1时成功请求到数据 
			String msg = object.getString("Message");
			// Result is read here as text for case 27, which parses it again as an object. Cases
			// 24, 25 and 26 read the same key again as an object, an int and an array.
			String result=object.getString("Result");
			if (status==1) {
				switch (requestCode) {
				case 24://订单详情
					initContentView(true);
					JSONObject objResult = object.getJSONObject("Result");
					JSONObject obj = objResult.getJSONObject("order");
					JSONArray array = objResult.getJSONArray("orderDetails");
					
					infor = new ThirdOrderInfor();
					if(obj!=null){
						infor.orderNo=obj.getString("OrderNo");
						infor.recevicePhoneNo=obj.getString("RecevicePhoneNo");
						infor.status=obj.getInt("Status");
						infor.pubDate=obj.getString("PubDate");
						infor.remark=obj.getString("Remark");
						infor.pickUpAddress=obj.getString("PickUpAddress");
						infor.pickUpName=obj.getString("BusinessName");
						infor.amount=obj.getDouble("Amount");
						infor.isPay=obj.getBoolean("IsPay");
						infor.actualDoneDate=obj.getString("ActualDoneDate");
						infor.receviceAddress=obj.getString("ReceviceAddress");
						infor.receviceName=obj.getString("ReceviceName");
						infor.orderFrom=obj.getInt("OrderFrom");
						infor.orderFromName=obj.getString("OrderFromName");
						//第三方订单号
						infor.originalOrderNo=obj.getString("OriginalOrderNo");
					}
					// Each element of orderDetails becomes one ThirdOrderDish; an empty array
					// gives an empty dish list and an empty flow layout.
					ArrayList<ThirdOrderDish> dished=new ArrayList<ThirdOrderDish>();
					for (int i = 0; i < array.length(); i++) {
						ThirdOrderDish dish=new ThirdOrderDish();
						JSONObject obj1 = array.getJSONObject(i);
						dish.OrderNo=obj1.getString("OrderNo");
						dish.ProductName=obj1.getString("ProductName");
						dish.UnitPrice=obj1.getDouble("UnitPrice");
						dish.Quantity=obj1.getInt("Quantity");
						dished.add(dish);
					}
					infor.ThirdOrderDishes=dished;
					//刷新界面
					initData();
					break;

				case 25://拒绝订单
					//Result; 执行结果：0：失败；其他：成功
					if(object.getInt("Result")==0){
						sendMsg(getString(R.string.refuse_order_fail));
					}else{
						sendMsg(getString(R.string.refuse_order_succes));
						finish();
					}
					break;
				case 26://接收订单
					// Here Result is the array of orders that failed to confirm: an empty array
					// means success and closes the page, and an array with exactly one entry shows
					// the failure message.
					JSONArray arrayOrders = object.getJSONArray("Result");
					
					//没有失败订单,说明确认成功
					if (arrayOrders.length() == 0) {
						sendMsg(getString(R.string.reject_order_succes));
						finish();
					} else if (arrayOrders.length() == 1){
						sendMsg(getString(R.string.reject_order_fail));
					}
					break;
				case 27://获取拒绝原因
					JSONObject objReasons = new JSONObject(result);
					String version=objReasons.getString("GlobalVersion");
					List<String> list=new ArrayList<String>();
					
					// Example: the stored version is "" and the server returns "3", so the
					// server's reasons are used and both the version and the reason array are
					// saved. On the next refuse, "3" is sent, and if the server still answers "3",
					// the cached array is read back from preferences.
					if(!(localVersion.equals(version))){//版本不一致则使用服务器返回的原因并存入SP
						//获取原因集合
						JSONArray arr=objReasons.getJSONArray("Reasons");
						for (int i = 0; i < arr.length(); i++) {
							String arrStr = (String) arr.get(i);
							list.add(arrStr);
						}
						preferencesUtils.putString("last_refuse_order_time", version);
						// The reason list is stored as its JSON array text so the same-version
						// branch can parse it with new JSONArray.
						preferencesUtils.putString("last_refuse_order_reason", arr.toString());
					}else{//一致则读取SP
						String str= preferencesUtils.getString("last_refuse_order_reason", "");
						JSONArray arr=new JSONArray(str);
						for (int i = 0; i < arr.length(); i++) {
							String arrStr = (String) arr.get(i);
							list.add(arrStr);
						}
					}
					
					//调用List 拒绝订单对话框
					isRefuseOrder(list);
					break;

			}
				
			}
			else{
				// A Status other than 1 hides the order content and both buttons for every request
				// code, including a failed refuse or confirm.
				initContentView(false);
				// 返回错误
				sendMsg(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON parse failure for any request code ends here, after the dialog has been
			// dismissed.
			sendMsg(getString(R.string.request_server_wrong));
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// A network error closes the dialog and shows Volley's error message; the content and
		// buttons stay as they were.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		sendMsg(error.getMessage());
	}

}
