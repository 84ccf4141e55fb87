/*
 * Collects a payout bank account for the current user, either binding a new one or editing the
 * BusinessFinanceAccount passed in the intent, and posts it to the server through VolleyUtil.
 * onCreate finds the views, picks bind or edit mode, then fetches the bank list as request 29;
 * that reply sets the default bank. The save and edit buttons validate the form and send request
 * 30 or 31, and onResponse routes every reply by that code. Personal and company accounts keep
 * separate drafts in personalMap and companyMap, which the text watchers, clear icons and bank
 * picker write and which the radio group reads back when the account type changes. The bank picker
 * is a PopupWindow that lists bankList through PopAdatper.
 */
package com.brinonia.zenlador.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.entitys.BankEntity;
import com.brinonia.zenlador.entitys.BusinessFinanceAccount;
import com.brinonia.zenlador.protocol.BindBankResponseMessage;
import com.brinonia.zenlador.protocol.GetBanksResponseMessage;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.HashMap;
import java.util.List;

/**
 * 绑定银行Activity
 */
public class BindBankActivity extends BaseActionBarActivity implements
		VolleyUtil.HTTPListener, View.OnClickListener {
	private TextView getCashBankTv, getCashBankBranchHintTv;
	private EditText getCashBankBranchTv;
	private EditText getCashCardTv;
	private EditText getCashRepeatCardTv;
	private EditText getCashAccountNameTv;
	private RadioButton rbPersonalAccount, rbCompanyAccount;
	private Button saveGetCashAccountBtn, editGetCashAccountBtn;
	private ImageView getCashBankIv, getCashBankBranchIv, getCashCardIv,
			getCashRepeatCardIv, getCashAccountNameIv;
	private LinearLayout getCashBankBranchLL,getCashBankLL;
	private RadioGroup rgAccount;
	private PopupWindow popWindow;
	/**
	 * Draft values for the personal account type, keyed by the name of the view field they belong
	 * to (for example "getCashCardTv"); companyMap uses the same keys for the company type. Each
	 * writer picks the map by checking whether the personal radio button is the checked one, so
	 * any other state, including no selection, writes to companyMap.
	 */
	private HashMap<String, String> personalMap = new HashMap<String, String>();
	private HashMap<String, String> companyMap = new HashMap<String, String>();
	/**
	 * Stays null until the request 29 reply parses with result code 1; every reader checks it for
	 * null or empty, except the item click, which can only follow a populated list.
	 */
	private List<BankEntity> bankList;
	/**
	 * Bank name sent as OpenBank. It is set from the server list, the edited account, a stored
	 * draft, or a tap in the picker.
	 */
	private String selectBank;
	private String openSubBank;
	private String cardNum;
	private String cardRepeatNum;
	private String accountName;
	/**
	 * 1 for a company account and 0 for a personal one, recomputed on every save or edit click.
	 * Same encoding as account.getBelongType() in initBankData.
	 */
	private int belongType;
	/**
	 * Non-null only in edit mode; editBindBank reads its id, and the edit button that leads there
	 * is shown only when this is set.
	 */
	private BusinessFinanceAccount account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_bank);

		// The order matters: initView must run first because the other two use the views, and
		// initListener runs after initData so the setText calls in initBankData do not fire the
		// text watchers; initBankData fills the draft maps by hand instead.
		initView();// 初始化View
		initData();// 初始化数据
		initListener();// 初始化监听器
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		actionBar.setTitle(R.string.bind_bank_title_str);

		// Assigns the user field inherited from the base class; bindBank and editBindBank later
		// read its id and name.
		user = UserUtil.readUser(this);// 读用户信息

		// 接收修改银行账户信息实体类
		account = (BusinessFinanceAccount) getIntent().getSerializableExtra(
				"BusinessFinanceAccount");
		// The button visibility set here decides which of requests 30 and 31 a valid form can
		// send.
		if (account != null) {
			// 如果account实体类不为空，说明是修改帐户信息，显示修改按钮
			initBankData();
			editGetCashAccountBtn.setVisibility(View.VISIBLE);
			saveGetCashAccountBtn.setVisibility(View.GONE);
		} else {
			// 如果account实体类为空，说明是绑定帐户信息，显示绑定按钮
			saveGetCashAccountBtn.setVisibility(View.VISIBLE);
			editGetCashAccountBtn.setVisibility(View.GONE);
			initAccountRadionButton();
		}
		// Runs in both modes. The reply's handling depends on account, so account must already be
		// read before the request goes out.
		getBankInfo();
	}
	
	/**从服务器获取银行列表*/
	private void getBankInfo(){
		// 显示加载框
		dialog = ProgressDialog.show(this, "提示", "正在加载中...", false, false);
		// 初始化volley
		VolleyUtil util = new VolleyUtil(this);
		HashMap<String, String> params = new HashMap<String, String>();
		// Request code 29 is matched by the first case in onResponse; the map is empty because the
		// bank list needs no parameters.
		util.post(params, "Bank/Get", this, 29);
	}

	/**
	 * 根据账户类型显示或隐藏银行支行输入
	 */
	private void checkedAccountView() {
		// Only a company account gets the branch field and its hint, which matches the save and
		// edit checks that require a branch only for company accounts.
		if (rgAccount.getCheckedRadioButtonId() == rbPersonalAccount.getId()) {
			getCashBankBranchLL.setVisibility(View.GONE);
			getCashBankBranchHintTv.setVisibility(View.GONE);
		} else {
			getCashBankBranchLL.setVisibility(View.VISIBLE);
			getCashBankBranchHintTv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 要修改银行数据的初始化
	 */
	private void initBankData() {
		getCashBankTv.setText(account.getOpenBank());
		if (!StringUtil.isNullByString(account.getOpenSubBank())) {
			getCashBankBranchTv.setText(account.getOpenSubBank());
			getCashBankBranchIv.setVisibility(View.VISIBLE);
		}
		getCashCardTv.setText(account.getAccountNo());
		getCashRepeatCardTv.setText(account.getAccountNo());
		getCashAccountNameTv.setText(account.getTrueName());
		selectBank = account.getOpenBank();
		getCashBankTv.setText(selectBank);
		// The radio button is checked before initAccountRadionButton attaches the change listener,
		// so this does not trigger the draft swap. Only the map for the account's own type is
		// filled, so switching to the other type starts it from empty fields.
		if (account.getBelongType() == 0) {
			//个人
			rbPersonalAccount.setChecked(true);
			personalMap.put("getCashBankBranchTv", account.getOpenSubBank());
			personalMap.put("getCashCardTv", account.getAccountNo());
			personalMap.put("getCashRepeatCardTv", account.getAccountNo());
			personalMap.put("getCashAccountNameTv", account.getTrueName());
			personalMap.put("getCashBankTv", account.getOpenBank());
		} else {
			//企业
			rbCompanyAccount.setChecked(true);
			companyMap.put("getCashBankBranchTv", account.getOpenSubBank());
			companyMap.put("getCashCardTv", account.getAccountNo());
			companyMap.put("getCashRepeatCardTv", account.getAccountNo());
			companyMap.put("getCashAccountNameTv", account.getTrueName());
			companyMap.put("getCashBankTv", account.getOpenBank());
		}
		// Applies the branch visibility for the type just checked and attaches the listener that
		// swaps drafts from then on.
		initAccountRadionButton();
		getCashBankIv.setVisibility(View.VISIBLE);
		getCashCardIv.setVisibility(View.VISIBLE);
		getCashRepeatCardIv.setVisibility(View.VISIBLE);
		getCashAccountNameIv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the branch visibility for the current selection and installs the listener that moves
	 * between the two drafts on every later change of account type.
	 */
	private void initAccountRadionButton(){
		checkedAccountView();
		rgAccount
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// When this listener runs, the group already reports checkedId as its
						// checked button. The setText calls below therefore fire the text
						// watchers, which write the restored values back into the map of the newly
						// selected type and not the old one.
						checkedAccountView();
						// A non-empty map restores that type's fields. An empty map clears the
						// fields, and the watchers then fill it with empty strings, so the next
						// switch to this type takes the restore branch.
						if (checkedId == rbPersonalAccount.getId()) {
							//选择了个人
							if (personalMap.size() > 0) {
								//个人记录的信息不为空，说明之前就个人银行账户输入过信息
								openSubBank = personalMap.get("getCashBankBranchTv");
								cardNum = personalMap.get("getCashCardTv");
								cardRepeatNum = personalMap
										.get("getCashRepeatCardTv");
								accountName = personalMap
										.get("getCashAccountNameTv");
								selectBank = personalMap.get("getCashBankTv");
								getCashBankBranchTv.setText(openSubBank);
								getCashCardTv.setText(cardNum);
								getCashRepeatCardTv.setText(cardRepeatNum);
								getCashAccountNameTv.setText(accountName);
								// The stored bank key can be absent even when the map has entries,
								// for example when only the watchers have written to it. In that
								// case the first bank in the list is used, if the list has loaded.
								if (!StringUtil.isNullByString(selectBank)) {
									getCashBankTv.setText(selectBank);
								} else {
									if (bankList != null && bankList.size() > 0) {
										selectBank = bankList.get(0).getName();
										getCashBankTv.setText(selectBank);
									}
								}
							} else {
								//如果个人信息为空，说明没有输入过个人信息
								getCashBankBranchTv.setText("");
								// Clearing also hides each clear icon through its watcher, because
								// the text becomes empty.
								getCashCardTv.setText("");
								getCashRepeatCardTv.setText("");
								getCashAccountNameTv.setText("");
								if (bankList != null && bankList.size() > 0) {
									selectBank = bankList.get(0).getName();
									getCashBankTv.setText(selectBank);
								}
							}
						} else {
							//选择了企业
							if (companyMap.size() > 0) {
								//企业记录的信息不为空，说明之前企业银行账户输入过信息
								openSubBank = companyMap
										.get("getCashBankBranchTv");
								// Same restore as the personal branch, reading the company draft.
								cardNum = companyMap.get("getCashCardTv");
								cardRepeatNum = companyMap
										.get("getCashRepeatCardTv");
								accountName = companyMap
										.get("getCashAccountNameTv");
								selectBank = companyMap.get("getCashBankTv");
								getCashBankBranchTv.setText(openSubBank);
								getCashCardTv.setText(cardNum);
								getCashRepeatCardTv.setText(cardRepeatNum);
								getCashAccountNameTv.setText(accountName);
								if (!StringUtil.isNullByString(selectBank)) {
									getCashBankTv.setText(selectBank);
								} else {
									if (bankList != null && bankList.size() > 0) {
										selectBank = bankList.get(0).getName();
										getCashBankTv.setText(selectBank);
									}
								}
							} else {
								//企业信息为空，说明没有输入过企业银行信息
								getCashBankBranchTv.setText("");
								getCashCardTv.setText("");
								getCashRepeatCardTv.setText("");
								getCashAccountNameTv.setText("");
								if (bankList != null && bankList.size() > 0) {
									selectBank = bankList.get(0).getName();
									getCashBankTv.setText(selectBank);
								}
							}
						}
					}
				});
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		getCashBankTv = (TextView) findViewById(R.id.get_cash_bank_tv);// 选择银行
		getCashBankBranchTv = (EditText) findViewById(R.id.get_cash_bank_branch_tv);// 银行支行
		getCashCardTv = (EditText) findViewById(R.id.get_cash_card_tv);// 代收款卡号
		getCashRepeatCardTv = (EditText) findViewById(R.id.get_cash_card_repeat_tv);// 重复输入代收款卡号
		getCashAccountNameTv = (EditText) findViewById(R.id.get_cash_account_name_tv);// 代收款户名

		getCashBankIv = (ImageView) findViewById(R.id.get_cash_bank_iv);// 选择银行图标
		getCashBankBranchIv = (ImageView) findViewById(R.id.get_cash_bank_branch_iv);// 输入银行支行图标
		getCashCardIv = (ImageView) findViewById(R.id.get_cash_card_iv);// 输入代收款卡号图标
		getCashRepeatCardIv = (ImageView) findViewById(R.id.get_cash_card_repeat_iv);// 再次输入代收款卡号图标
		getCashAccountNameIv = (ImageView) findViewById(R.id.get_cash_account_name_iv);// 输入代收款户名图标

		getCashBankBranchLL = (LinearLayout) findViewById(R.id.get_cash_bank_branch_ll);
		getCashBankLL =  (LinearLayout) findViewById(R.id.get_cash_bank_ll);
		getCashBankBranchHintTv = (TextView) findViewById(R.id.get_cash_bank_branch_hint_tv);
		saveGetCashAccountBtn = (Button) findViewById(R.id.btn_save_get_cash_account);
		editGetCashAccountBtn = (Button) findViewById(R.id.btn_edit_get_cash_account);
		

		rgAccount = (RadioGroup) findViewById(R.id.rg_check_account);// 个人还是企业
		rbPersonalAccount = (RadioButton) findViewById(R.id.rb_personal);// 个人账户
		rbCompanyAccount = (RadioButton) findViewById(R.id.rb_company);// 企业账户
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// The bank row toggles the picker, and each of the four icons clears its field. The icons
		// are shown only while their field has text.
		saveGetCashAccountBtn.setOnClickListener(this);
		editGetCashAccountBtn.setOnClickListener(this);
		getCashBankLL.setOnClickListener(this);
		getCashBankBranchIv.setOnClickListener(this);
		getCashCardIv.setOnClickListener(this);
		getCashRepeatCardIv.setOnClickListener(this);
		getCashAccountNameIv.setOnClickListener(this);
		
		//设置文本框输入监听，当输入文字的时候显示叉号图标
		getCashBankBranchTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher does two things: it shows the clear icon while the field is
				// non-empty, and it mirrors the field's text into the draft map of the type that
				// is checked right now.
				if (!StringUtil.isNullByString(s.toString())) {
					getCashBankBranchIv.setVisibility(View.VISIBLE);
				} else {
					getCashBankBranchIv.setVisibility(View.GONE);
				}

				//把银行支行存到map
				if (rgAccount.getCheckedRadioButtonId() == rbPersonalAccount
						.getId()) {
					// Keeps the draft current on every keystroke, so it is already up to date when
					// the account type is switched.
					personalMap.put("getCashBankBranchTv", s.toString());
				} else {
					companyMap.put("getCashBankBranchTv", s.toString());
				}
			}
		});
		getCashCardTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtil.isNullByString(s.toString())) {
					getCashCardIv.setVisibility(View.VISIBLE);
				} else {
					getCashCardIv.setVisibility(View.GONE);
				}

				
				//把银行卡存到map
				if (rgAccount.getCheckedRadioButtonId() == rbPersonalAccount
						.getId()) {
					personalMap.put("getCashCardTv", s.toString());
				} else {
					companyMap.put("getCashCardTv", s.toString());
				}

			}
		});
		getCashRepeatCardTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtil.isNullByString(s.toString())) {
					getCashRepeatCardIv.setVisibility(View.VISIBLE);
				} else {
					getCashRepeatCardIv.setVisibility(View.GONE);
				}

				//把重复输入银行卡存到map
				if (rgAccount.getCheckedRadioButtonId() == rbPersonalAccount
						.getId()) {
					personalMap.put("getCashRepeatCardTv", s.toString());
				} else {
					companyMap.put("getCashRepeatCardTv", s.toString());
				}

			}
		});
		getCashAccountNameTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtil.isNullByString(s.toString())) {
					getCashAccountNameIv.setVisibility(View.VISIBLE);
				} else {
					getCashAccountNameIv.setVisibility(View.GONE);
				}

				//把卡户名存到map
				if (rgAccount.getCheckedRadioButtonId() == rbPersonalAccount
						.getId()) {
					personalMap.put("getCashAccountNameTv", s.toString());
				} else {
					companyMap.put("getCashAccountNameTv", s.toString());
				}

			}
		});
	}

	@Override
	public void onResponse(String response, int requestCode) {
		//隐藏加载对话框
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// The codes match those passed to util.post: 29 is the bank list, 30 is a new binding and
		// 31 is an edit.
		switch (requestCode) {
		case 29:
			GetBanksResponseMessage responseMessage = new GetBanksResponseMessage(this);
			try {
				responseMessage.parseResponse(response, true);
				
				if (responseMessage.getResultCode() == 1) {
					bankList = responseMessage.getResults().getList();
					
					// When binding, the first bank becomes the default and is shown. When editing,
					// the account's bank stays selected; its text was already set in initBankData.
					if(account==null){
						selectBank = bankList.get(0).getName();
						getCashBankTv.setText(selectBank);
					}else{
						selectBank= account.getOpenBank();
					}
					
					// Records the bank in the draft of the type checked when the reply arrives.
					if (rbCompanyAccount.isChecked()) {
						companyMap.put("getCashBankTv", selectBank);
					} else {
						personalMap.put("getCashBankTv", selectBank);
					}
					
				}
			} catch (Exception e) {// 银行列表为空或解析不了，与网络失败同样提示
				showToastSafe(R.string.bind_bank_fail_str, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			break;



		case 30:
			BindBankResponseMessage bindBankResponseMessage = new BindBankResponseMessage(this);
			try {
				bindBankResponseMessage.parseResponse(response, false);

				if (bindBankResponseMessage.getResultCode() == 1) {
					showToastSafe(R.string.bind_bank_success_str, Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					finish();
				} else {
					// A non-1 result shows the first entry of the server's result array as the
					// message.
					Toast.makeText(this,
							bindBankResponseMessage.getResult()[0],
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				showToastSafe(R.string.bind_bank_fail_str, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			break;
		case 31:
			BindBankResponseMessage  editBindBankResponseMessage = new BindBankResponseMessage(this);
			try {
				editBindBankResponseMessage.parseResponse(response, true);
				// Only result code 1 closes the screen with RESULT_OK. A parse failure shows the
				// edit-failure toast.
				if (editBindBankResponseMessage.getResultCode() == 1) {
					showToastSafe(R.string.edit_bind_bank_success_str, Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					finish();
				} 
			} catch (Exception e) {
				showToastSafe(R.string.edit_bind_bank_fail_str, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			break;

		}
		
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		//隐藏加载对话框
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// The same bind-failure message is shown for every request code, including a failed edit
		// or a failed bank-list load.
		showToastSafe(R.string.bind_bank_fail_str, Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_cash_bank_ll:
			// Tapping the bank row toggles the picker. The arrow icon points up while the picker
			// is open and goes back down on any dismissal through the dismiss listener.
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
				// 图标换成向下箭头
				getCashBankIv.setBackgroundResource(R.drawable.img_bank_down);
			} else {
				showPopWindow();
				// 图标换成向上箭头
				getCashBankIv
						.setBackgroundResource(R.drawable.img_bind_bank_popwindow_showing);
			}
			break;
		case R.id.get_cash_bank_branch_iv:
			// 银行支行图标按下，把该输入框清空
			getCashBankBranchTv.setText("");
			// Clearing the text also fires the watcher, which stores the same empty string in the
			// current type's map.
			if (rgAccount.getCheckedRadioButtonId() == rbPersonalAccount.getId()) {
				personalMap.put("getCashBankBranchTv", "");
			}else{
				companyMap.put("getCashBankBranchTv", "");
			}
			break;
		case R.id.get_cash_card_iv:
			// 代收款输入框图标按下，把该输入框清空
			getCashCardTv.setText("");
			if (rgAccount.getCheckedRadioButtonId() == rbPersonalAccount.getId()) {
				personalMap.put("getCashCardTv", "");
			}else{
				companyMap.put("getCashCardTv", "");
			}
			break;
		case R.id.get_cash_card_repeat_iv:
			// 再次输入代收款图标按下，把该输入框清空
			getCashRepeatCardTv.setText("");
			if (rgAccount.getCheckedRadioButtonId() == rbPersonalAccount.getId()) {
				personalMap.put("getCashRepeatCardTv", "");
			}else{
				companyMap.put("getCashRepeatCardTv", "");
			}
			break;
		case R.id.get_cash_account_name_iv:
			// 代收款户名输入框图标按下，把该输入框清空
			getCashAccountNameTv.setText("");
			if (rgAccount.getCheckedRadioButtonId() == rbPersonalAccount.getId()) {
				personalMap.put("getCashAccountNameTv", "");
			}else{
				companyMap.put("getCashAccountNameTv", "");
			}
			break;
		case R.id.btn_save_get_cash_account:
			// 保存提现帐号按扭点击，如果信息没问题，保存到服务器上
			
			cardNum = getCashCardTv.getText().toString().trim();
			cardRepeatNum = getCashRepeatCardTv.getText().toString().trim();
			accountName = getCashAccountNameTv.getText().toString().trim();
			openSubBank = getCashBankBranchTv.getText().toString().trim();
			// The company radio button's checked state drives belongType here, and the same test
			// picks the draft map and the branch requirement below.
			if (rbCompanyAccount.isChecked()) {
				//当前是企业银行帐户
				belongType = 1;
			} else {
				//当前是个人银行帐户
				belongType = 0;
			}
			
			// The checks run in order and the first failure shows its toast and stops. For
			// example, a 14-character card number typed identically in both fields passes the
			// empty and match checks and fails the length check. equalsIgnoreCase makes two
			// entries that differ only in letter case count as equal.
			if (StringUtil.isNullByString(cardNum)||StringUtil.isNullByString(cardRepeatNum)) {
				//如果代收款卡号和重复输入的一个为空，提示
				showToastSafe(R.string.edit_bind_bank_card_is_empty, Toast.LENGTH_SHORT);
			}else if (!cardNum.equalsIgnoreCase(cardRepeatNum)) {
				//如果代收款卡号和重复输入的不想等，提示
				showToastSafe(R.string.edit_bind_bank_card_is_equal, Toast.LENGTH_SHORT);
			} else if(cardNum.length()<15||cardRepeatNum.length()<15){
				showToastSafe(R.string.edit_bind_bank_card_is_right, Toast.LENGTH_SHORT);
			} else if (StringUtil.isNullByString(accountName)) {
				showToastSafe(R.string.edit_bind_bank_card_name_is_empty, Toast.LENGTH_SHORT);
			}else if(rbCompanyAccount.isChecked()&&StringUtil.isNullByString(openSubBank)){
				showToastSafe(R.string.edit_bind_bank_bank_branch_str, Toast.LENGTH_SHORT);
			}else {
				//以上信息都填写的情况下
				
				if (rbCompanyAccount.isChecked()) {
					//如果当前是企业帐户，并把企业帐户信息保存到企业map
					companyMap.put("getCashBankBranchTv", openSubBank);
					// Only the save path writes the validated, trimmed values into the draft; the
					// edit path below does not.
					companyMap.put("getCashCardTv", cardNum);
					companyMap.put("getCashRepeatCardTv", cardRepeatNum);
					companyMap.put("getCashAccountNameTv", accountName);
				} else {
					//如果当前是个人帐户，并把个人帐户信息保存到个人map
					personalMap.put("getCashBankBranchTv", openSubBank);
					personalMap.put("getCashCardTv", cardNum);
					personalMap.put("getCashRepeatCardTv", cardRepeatNum);
					personalMap.put("getCashAccountNameTv", accountName);
				}
				// Validation has passed, and bindBank sends request 30 with the field values
				// captured at the top of this case.
				bindBank();// 提交网络请求到服务器
			}
			break;
			
			case R.id.btn_edit_get_cash_account:
				// 修改提现帐号按扭点击，如果信息没问题，提交到服务器上
				cardNum = getCashCardTv.getText().toString().trim();
				cardRepeatNum = getCashRepeatCardTv.getText().toString().trim();
				accountName = getCashAccountNameTv.getText().toString().trim();
				openSubBank = getCashBankBranchTv.getText().toString().trim();
				if (rbCompanyAccount.isChecked()) {
					//当前是企业银行帐户
					belongType = 1;
				} else {
					//当前是个人银行帐户
					belongType = 0;
				}
				
				// Same checks as the save path, but a valid form sends request 31 through
				// editBindBank.
				if (StringUtil.isNullByString(cardNum)||StringUtil.isNullByString(cardRepeatNum)) {
					//如果代收款卡号和重复输入的一个为空，提示
					showToastSafe(R.string.edit_bind_bank_card_is_empty, Toast.LENGTH_SHORT);
				}else if (!cardNum.equalsIgnoreCase(cardRepeatNum)) {
					//如果代收款卡号和重复输入的不想等，提示
					showToastSafe(R.string.edit_bind_bank_card_is_equal, Toast.LENGTH_SHORT);
				} else if(cardNum.length()<15||cardRepeatNum.length()<15){
					showToastSafe(R.string.edit_bind_bank_card_is_right, Toast.LENGTH_SHORT);
				} else if (StringUtil.isNullByString(accountName)) {
					showToastSafe(R.string.edit_bind_bank_card_name_is_empty, Toast.LENGTH_SHORT);
				}else if(rbCompanyAccount.isChecked()&&StringUtil.isNullByString(openSubBank)){
					showToastSafe(R.string.edit_bind_bank_bank_branch_str, Toast.LENGTH_SHORT);
				}
				else {
					//以上信息都填写的情况下
					editBindBank();// 提交网络请求到服务器
				}
			break;
		default:
			break;
		}

	}

	/**
	 * 提交网络请求到服务器(绑定银行卡)
	 */
	private void bindBank() {
		// 显示加载框
		dialog = ProgressDialog.show(this, "提示", "正在加载中...", false, false);
		// 初始化volley
		VolleyUtil util = new VolleyUtil(this);
		// The same dialog field is reused for every request, and both callbacks dismiss it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("BusinessId", user.id + "");
		params.put("TrueName", accountName);
		params.put("AccountNo", cardNum);
		params.put("AccountNo2", cardRepeatNum);
		// AccountType is always sent as "1"; BelongType carries the personal or company choice.
		params.put("AccountType", "1");
		params.put("OpenBank", selectBank);
		params.put("OpenSubBank", openSubBank);
		// belongType and the user fields become strings by concatenating them with an empty
		// string.
		params.put("BelongType", belongType + "");
		params.put("CreateBy", user.name + "");
		util.post(params, "finance/cardbindb", this, 30);
	}
	
	/**提交网络请求到服务器(修改绑定银行)**/
	private void  editBindBank(){
		// 显示加载框
		dialog = ProgressDialog.show(this, "提示", "正在加载中...", false, false);
		// 初始化volley
		VolleyUtil util = new VolleyUtil(this);
		HashMap<String, String> params = new HashMap<String, String>();
		// Id identifies the account being edited. This request also sends UpdateBy instead of
		// CreateBy and posts to the modify endpoint with code 31.
		params.put("Id", account.getId()+"");
		params.put("BusinessId", user.id + "");
		params.put("TrueName", accountName);
		params.put("AccountNo", cardNum);
		params.put("AccountNo2", cardRepeatNum);
		params.put("AccountType", "1");
		params.put("OpenBank", selectBank);
		params.put("OpenSubBank", openSubBank);
		params.put("UpdateBy", user.name + "");
		params.put("BelongType", belongType + "");
		util.post(params, "finance/cardmodifyb", this, 31);
	}

	/**
	 * 显示弹出窗
	 */
	public void showPopWindow() {
		View view = View.inflate(this, R.layout.pop, null);// 加载弹窗布局
		ListView popLv = (ListView) view.findViewById(R.id.pop_lv);// 取布局中的ListView

		// A new PopupWindow is built on each opening and replaces popWindow, which onClick and the
		// item click use to test whether it is showing.
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);// 初始化popwindow
		popWindow.setFocusable(true);// popwindow获得焦点
		popWindow.setOutsideTouchable(true);// 设置popwindow外部可点击
		// Together with setOutsideTouchable, the background lets a tap outside close the picker,
		// and that fires the dismiss listener below.
		popWindow.setBackgroundDrawable(new BitmapDrawable());// 设置popwindow背景
		popWindow.showAsDropDown(getCashBankTv, 0, StringUtil.dip2px(
				BindBankActivity.this, 15.0F));// 指定显示popwindow的位置

		// The adapter holds a reference to bankList as it is when the picker opens; a null list
		// shows an empty picker because getCount returns 0.
		PopAdatper adapter = new PopAdatper(bankList);// 初始化Adatper
		popLv.setAdapter(adapter);// 为ListView填充数据

		// 设置ListView点击事件
		popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 把所选银行显示到文本框
				BankEntity bank = bankList.get(position);
				// The clicked position indexes bankList, the same list the adapter displays.
				selectBank = bank.getName();
				getCashBankTv.setText(selectBank);
				if (rbCompanyAccount.isChecked()) {
					companyMap.put("getCashBankTv", selectBank);
				} else {
					personalMap.put("getCashBankTv", selectBank);
				}
				// 取消popwindow
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
				}
				// 图标换成向下箭头
				getCashBankIv.setBackgroundResource(R.drawable.img_bank_down);
			}
		});
		// Resets the arrow however the picker closes, including a tap outside it.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 图标换成向下箭头
				getCashBankIv.setBackgroundResource(R.drawable.img_bank_down);
			}
		});
	}

	/**
	 * PopWindow的适配器
	 */
	class PopAdatper extends BaseAdapter {
		/**
		 * The same list the activity holds, not a copy.
		 */
		private List<BankEntity> list;

		public PopAdatper(List<BankEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the adapter works before the bank list has
			// loaded.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(BindBankActivity.this, R.layout.pop_item,
					null);
			TextView title = (TextView) view.findViewById(R.id.pop_item_tv);

			// Each row shows only the bank's name, the same value that selecting it stores in
			// selectBank.
			title.setText(list.get(position).getName());

			return view;
		}

	}

	/**
	 * Holds the loading dialog of whichever request is running. Each request creates a new dialog
	 * here, and onResponse and onErrorResponse dismiss it if it is showing.
	 */
	private ProgressDialog dialog;

}
