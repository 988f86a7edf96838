/*
 * Lists orders from the Merchant/GetOrders endpoint for a date range and filter, loads more pages
 * as the user scrolls, and acts on a tapped row. onViewCreated sets the current month as the range
 * and calls callRecentOrders. The swipe refresh, the date picker and the filter dialog each set
 * Counter to 0 and call callRecentOrders, which empties the OrderDetails list. Scrolling near the
 * end appends a footer and calls callOrdersLoadMore. Each request gets a new DownloadHelper kept
 * in a field, and the GetOrders callbacks drop any reply whose helper has since been replaced. A
 * tapped row passes a KYC check, whose data comes from earlier GetOrders and CreateOrder replies,
 * and then its OrderType picks a dialog that can repeat an order, cancel an order or cancel an
 * invoice.
 */
package com.aldenor.ogbusiness.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.aldenor.ogbusiness.R;
import com.aldenor.ogbusiness.data.network.Async;
import com.aldenor.ogbusiness.data.network.DownloadHelper;
import com.aldenor.ogbusiness.data.network.responsemodel.CreateOrderModel;
import com.aldenor.ogbusiness.data.network.responsemodel.GetOrdersModel;
import com.aldenor.ogbusiness.data.network.responsemodel.KycInfoModel;
import com.aldenor.ogbusiness.data.network.responsemodel.NoResponseModel;
import com.aldenor.ogbusiness.data.network.responsemodel.OrderModel;
import com.aldenor.ogbusiness.data.prefs.SecurePrefConstant;
import com.aldenor.ogbusiness.data.prefs.SecurePreferences;
import com.aldenor.ogbusiness.utils.AppConstant;
import com.aldenor.ogbusiness.utils.GlobalState;
import com.aldenor.ogbusiness.utils.MyLog;
import com.aldenor.ogbusiness.utils.RecyclerItemClickListener;
import com.aldenor.ogbusiness.utils.RecyclerOnScrollListener;
import com.aldenor.ogbusiness.utils.ShowErrorDialog;
import com.aldenor.ogbusiness.utils.SwipeController;
import com.aldenor.ogbusiness.utils.UtilityClass;
import com.aldenor.ogbusiness.utils.adapter.HistoryOrdersRecyclerAdapter;
import com.aldenor.ogbusiness.utils.view.HistoryOptionDialog;
import com.aldenor.ogbusiness.utils.view.LinkDialog;
import com.aldenor.ogbusiness.utils.view.OrderDialog;
import com.aldenor.ogbusiness.utils.view.OrderViewDialog;
import com.aldenor.ogbusiness.utils.view.QrDialog;
import com.aldenor.ogbusiness.utils.view.SquareImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the date-range view and its own listener for the filter menu
 * item; both end in a reload.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener,
		MenuItem.OnMenuItemClickListener{
	GlobalState gs;
	Context context;
	UtilityClass uc;
	SecurePreferences securePreferences;
	TextView startday, startmonthyear;
	TextView endday, endmonthyear;
	RecyclerView recyclerlist;
	SwipeRefreshLayout mSwipeRefreshLayout;
	HistoryOrdersRecyclerAdapter mAdapter;
	
	/**
	 * Each field holds the helper of the latest request of its kind. A new helper is made per
	 * request, so the GetOrders callbacks can spot a superseded reply by identity.
	 */
	DownloadHelper downloadHelper, downloadHelperLoadmore, createOrderDownloadHelper,
			cancelOrderDownloadHelper,downloadHelperCancelInvoice;
	/**
	 * Filter values sent with every GetOrders request; these defaults hold until the filter
	 * handler reads replacements from preferences.
	 */
	String OrderType = "All";
	String Type = "All";
	String IsInvoice = "all";
	String IsRefunded = "true";
	String IsSettled = "true";
	/**
	 * Range bounds sent to the server as year-month-day with no zero padding; setInitDate and the
	 * date picker set them.
	 */
	String startDate = "";
	String endDate = "";
	/**
	 * Lower-case language code of the activity's configuration. It picks the translated server
	 * message, and the Arabic KYC message when it is "ar".
	 */
	String LANGUAGE;
	
	/**
	 * Page index for the next GetOrders request. Reloads reset it to 0, and each non-empty page
	 * received raises it by one, so after a first page arrives a load-more asks for page 1.
	 */
	private int Counter = 0;
	GetOrdersModel getOrdersModel;
	/**
	 * Given to the adapter and the scroll listener. The code changes it in place and then calls an
	 * adapter notify method; while a load-more is pending its last entry is a null footer.
	 */
	List<OrderModel> OrderDetails = new ArrayList<OrderModel>();
	
	/**
	 * Row last tapped; the dialog buttons read this field when pressed, not when the dialog is
	 * built.
	 */
	OrderModel om;
	TextView notifCount;
	SquareImageView qrimage;
	/**
	 * Order view dialog; its resend and cancel buttons dismiss it before asking for confirmation.
	 */
	OrderViewDialog mydialog;
	/**
	 * Whether a scroll may start a load-more.
	 */
	boolean loadmore = true;
	String mNotifCount = "0";
	private Handler historyPopupHandler;
	String MerchantId = "";
	
	AppConstant appConstant;
	SwipeController swipeController;
	
	/**
	 * Used only to parse the built range strings into Dates for display. The unpadded month and
	 * day still parse, because a numeric field accepts any digit count when parsing.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en", "US"));
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onPrepareOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The items are looked up in the activity's menu: this screen hides the setting item and
		// routes the filter item to onMenuItemClick.
		MenuItem setting = menu.findItem(R.id.setting);
		setting.setVisible(false);
		
		MenuItem filter = menu.findItem(R.id.filter);
		filter.setVisible(true);
		filter.setOnMenuItemClickListener(this);
	}
	
	private void setNotifCount() {
		notifCount.setText(String.valueOf(mNotifCount));
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.filter:
				try {
					// The dialog gets this handler. A message to it runs here on the thread that
					// built it, the UI thread in this case, and reads five filter values back from
					// preferences.
					historyPopupHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							Type = securePreferences.getString(SecurePrefConstant.HistoryType);
							OrderType = securePreferences.getString(SecurePrefConstant.HistoryOrderType);
							IsInvoice = securePreferences.getString(SecurePrefConstant.HistoryIsInvoice);
							IsRefunded = securePreferences.getString(SecurePrefConstant.HistoryIsRefunded);
							IsSettled = securePreferences.getString(SecurePrefConstant.HistoryIsSettled);
							
							// A new filter starts again from page 0; callRecentOrders sends
							// Counter unchanged.
							Counter = 0;
							callRecentOrders();
						}
					};
					
					HistoryOptionDialog historyOptionDialog = new HistoryOptionDialog(context, historyPopupHandler);
					historyOptionDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
				return true;
		}
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.i("HistoryFragment", "onCreateView");
		Activity activity = getActivity();
		// The title view belongs to the hosting activity, not to this fragment's layout.
		TextView title = activity.findViewById(R.id.custom_title);
		title.setText(getString(R.string.history));
		
		context = getActivity();
		appConstant = new AppConstant();
		uc = new UtilityClass();
		gs = GlobalState.GetGlobalState();
		LANGUAGE = getActivity().getResources().getConfiguration().locale.getLanguage().toLowerCase();
		securePreferences = new SecurePreferences(context, appConstant.PREF_NAME, appConstant.SHAREDKEY, appConstant.KEYSEC);
		
		// Each time the view is created, the stored filter is reset: three keys are removed and
		// seven are set to "true". The filter fields of this fragment are left as they are.
		securePreferences.removeValue(SecurePrefConstant.HistoryType);
		securePreferences.removeValue(SecurePrefConstant.HistoryOrderType);
		securePreferences.removeValue(SecurePrefConstant.HistoryIsInvoice);
		
		securePreferences.put(SecurePrefConstant.HistoryDeposit, "true");
		securePreferences.put(SecurePrefConstant.HistoryPending, "true");
		securePreferences.put(SecurePrefConstant.HistoryQrs, "true");
		securePreferences.put(SecurePrefConstant.HistoryOrders, "true");
		securePreferences.put(SecurePrefConstant.HistoryLinks, "true");
		securePreferences.put(SecurePrefConstant.HistoryIsRefunded, "true");
		securePreferences.put(SecurePrefConstant.HistoryIsSettled, "true");
		
		// Read once per view creation and sent with every GetOrders request.
		MerchantId = securePreferences.getString(SecurePrefConstant.MERCHANTID);
		View view = inflater.inflate(R.layout.history_fragment, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MyLog.i("HistoryFragment", "onViewCreated");
		
		try {
			startday = view.findViewById(R.id.startday);
			startmonthyear = view.findViewById(R.id.startmonthyear);
			endday = view.findViewById(R.id.endday);
			endmonthyear = view.findViewById(R.id.endmonthyear);
			
			View daterange = view.findViewById(R.id.daterange);
			daterange.setOnClickListener(this);
			
			recyclerlist = view.findViewById(R.id.recyclerlist);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
			recyclerlist.setLayoutManager(mLayoutManager);
			recyclerlist.setItemAnimator(new DefaultItemAnimator());
			mAdapter = new HistoryOrdersRecyclerAdapter(context, R.layout.history_order_row, OrderDetails);
			recyclerlist.setAdapter(mAdapter);
			recyclerlist.addOnScrollListener(new RecyclerOnScrollListener(mLayoutManager, OrderDetails) {
				
				@Override
				public void onLoadMore(int current_page) {
					try {
						if (loadmore) {
							// A list of fewer than 15 rows never asks for more, so a short first
							// page ends paging until the next reload.
							if (OrderDetails.size() >= 15) {
								// Cleared here and set back in both load-more callbacks, or by a
								// reload, which drops the pending reply; so at most one load-more
								// reply is awaited at a time.
								loadmore = false;
								// A null entry serves as the footer row. Both load-more callbacks
								// remove the last entry, which relies on it still being this null.
								OrderDetails.add(null);
								mAdapter.notifyItemInserted(OrderDetails.size() - 1);
								// Scrolls so the footer row is in view.
								recyclerlist.scrollToPosition(OrderDetails.size() - 1);
								callOrdersLoadMore();
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// A tap passes the row position to setRecyclerClick.
			recyclerlist.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					setRecyclerClick(position);
				}
			}));
			
			mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Counter must be reset first, because callRecentOrders sends it as it stands.
					Counter = 0;
					recyclerlist.removeAllViews();
					callRecentOrders();
				}
			});
			
			// Shows the current month as the range before the first request. That request uses
			// Counter as it stands.
			setInitDate();
			callRecentOrders();
		} catch (Exception e) {
			e.printStackTrace();
			ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
		}
	}
	
	/**
	 * Sets the range to the whole current month. Each bound is shown as a short day name with a
	 * two-digit day, then a month abbreviation and four-digit year. Example: in April, month is 3
	 * + 1 = 4, so startDate ends in "-4-1" and endDate ends in "-4-30".
	 */
	private void setInitDate() {
		try {
			Calendar calendar = Calendar.getInstance(new Locale("en"));
			String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			String year = String.valueOf(calendar.get(Calendar.YEAR));
			// The first and last day come from a fresh default Calendar; the month and year come
			// from the English-locale one. Both read the current month.
			String firstDay = String.valueOf(Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
			String DateS = year + "-" + month + "-" + firstDay;
			Date date = format.parse(DateS);
			startDate = DateS;
			// The day name, in the device's locale, is cut to its first three characters, so
			// "Wednesday" with day 1 is shown as "Wed 01".
			String dayOfTheWeek = DateFormat.format("EEEE", date).toString().substring(0, 3);
			String day = (String) DateFormat.format("dd", date);
			startday.setText(dayOfTheWeek + " " + day);
			
			String monthString = (String) DateFormat.format("MMM", date);
			String year2 = (String) DateFormat.format("yyyy", date);
			startmonthyear.setText(monthString + " " + year2);
			
			// Number of days in the current month, e.g. 28 in February of a non-leap year.
			final String lastDate = String.valueOf(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
			String DateE = year + "-" + month + "-" + lastDate;
			endDate = DateE;
			date = format.parse(DateE);
			dayOfTheWeek = DateFormat.format("EEEE", date).toString().substring(0, 3);
			day = (String) DateFormat.format("dd", date);
			endday.setText(dayOfTheWeek + " " + day);
			
			monthString = (String) DateFormat.format("MMM", date);
			year2 = (String) DateFormat.format("yyyy", date);
			endmonthyear.setText(monthString + " " + year2);
		} catch (Exception e) {
			e.printStackTrace();
			ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
		}
	}
	
	/**
	 * Starts a reload. The list is emptied and paging is turned back on before the network check,
	 * so the list stays empty when offline.
	 */
	private void callRecentOrders() {
		try {
			OrderDetails.clear();
			mAdapter.notifyDataSetChanged();
			// A load-more still on its way belongs to the list just cleared: its reply is dropped.
			downloadHelperLoadmore = null;
			// A load-more dropped by the line above never runs its callbacks, so paging is turned
			// back on here.
			loadmore = true;
			
			if (uc.isNetworkAvailable(context)) {
				// A new helper for each reload makes the previous one stale, so its reply is
				// dropped.
				setRecentOrdersDownloadHelper();
				// User type and branch id are sent as empty strings.
				String UserType = "";
				String MerchantBranchId = "";
				
				String UserId = securePreferences.getString(SecurePrefConstant.USERID);
				String requestObj = uc.getOrdersRequestObj(Type, OrderType,
						String.valueOf(Counter), UserType, MerchantBranchId,
						startDate, endDate, IsInvoice, MerchantId, UserId, IsRefunded, IsSettled);
				// One of the two callbacks stops this spinner.
				mSwipeRefreshLayout.setRefreshing(true);
				new Async(context, downloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/GetOrders", requestObj, false).execute();
			} else {
				ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
		}
	}
	
	/**
	 * Builds the callback for one reload. Status "0" appends the page. The sign-out code logs the
	 * user out and shows a logout dialog. Any other code shows the server description, translated
	 * for LANGUAGE.
	 */
	void setRecentOrdersDownloadHelper() {
		downloadHelper = new DownloadHelper() {
			@Override
			public void OnSucess(String result) {
				try {
					// Only the reply of the latest reload fills the list.
					if (this != downloadHelper) return;
					MyLog.i("GetOrders_SUCCESS", result);
					mSwipeRefreshLayout.setRefreshing(false);
					
					getOrdersModel = new Gson().fromJson(result, GetOrdersModel.class);
					if (!getOrdersModel.status.statuscode.equalsIgnoreCase("0")) {
						if (getOrdersModel.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)) {
							uc.logout(securePreferences);
							ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getOrdersModel.status.statusdescription, new Gson().toJson(getOrdersModel.status.Translations), LANGUAGE), context);
						} else {
							ShowErrorDialog.ShowErrorDialog(uc.getString(getOrdersModel.status.statusdescription, new Gson().toJson(getOrdersModel.status.Translations), LANGUAGE), context);
						}
					} else {
						// The KYC info saved here is what setRecyclerClick checks before it acts
						// on a row.
						securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(getOrdersModel.response.kycInfo));
						
						// An empty page leaves Counter unchanged, so a later load-more asks for
						// the same page again.
						if (getOrdersModel.response.OrderDetails.size() > 0) {
							Counter++;
							OrderDetails.addAll(getOrdersModel.response.OrderDetails);
							mAdapter.notifyDataSetChanged();
						}
						// The balance from the reply is kept in preferences.
						securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getOrdersModel.response.Balance);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
			}
			
			@Override
			public void OnFailure(String result) {
				try {
					// There is no identity check here, so a failed superseded reload still stops
					// the spinner and shows the error.
					MyLog.i("CreateOrder_FAILED", result);
					mSwipeRefreshLayout.setRefreshing(false);
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
			}
		};
	}
	
	@Override
	public void onClick(View view) {
		// Only the date-range view is handled; it opens a range picker.
		int id = view.getId();
		switch (id) {
			case R.id.daterange:
				try {
					// The picker passes zero-based months, which Calendar.set expects. Each bound
					// is read back from a Calendar with +1 on the month before its string is
					// built.
					SmoothDateRangePickerFragment smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
							new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
								@Override
								public void onDateRangeSet(SmoothDateRangePickerFragment view,
								                           int yearStart, int monthStart,
								                           int dayStart, int yearEnd,
								                           int monthEnd, int dayEnd) {
									try {
										//start
										Calendar calendar = Calendar.getInstance(new Locale("en"));
										// Example: monthStart 0 and dayStart 5 give month "1", so
										// DateS is the year followed by "-1-5".
										calendar.set(yearStart, monthStart, dayStart);
										MyLog.i("calstart", yearStart + " " + monthStart + " " + dayStart);
										String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
										String year = String.valueOf(calendar.get(Calendar.YEAR));
										String firstDay = String.valueOf(calendar.get(Calendar.DATE));
										String DateS = year + "-" + month + "-" + firstDay;
										Date date = format.parse(DateS);
										startDate = DateS;
										MyLog.i("start_date", DateS);
										String dayOfTheWeek = DateFormat.format("EEEE", date).toString().substring(0, 3);
										String day = (String) DateFormat.format("dd", date);
										MyLog.i("dayOfTheWeek_day", dayOfTheWeek + " " + day);
										startday.setText(dayOfTheWeek + " " + day);
										
										String monthString = (String) DateFormat.format("MMM", date);
										String year2 = (String) DateFormat.format("yyyy", date);
										MyLog.i("monthString_year", monthString + " " + year2);
										startmonthyear.setText(monthString + " " + year2);
										
										//end
										Calendar calendarE = Calendar.getInstance(new Locale("en"));
										calendarE.set(yearEnd, monthEnd, dayEnd);
										MyLog.i("calend", yearEnd + " " + monthEnd + " " + dayEnd);
										String monthE = String.valueOf(calendarE.get(Calendar.MONTH) + 1);
										String yearE = String.valueOf(calendarE.get(Calendar.YEAR));
										String lastDateE = String.valueOf(calendarE.get(Calendar.DATE));
										DateS = yearE + "-" + monthE + "-" + lastDateE;
										endDate = DateS;
										date = format.parse(DateS);
										MyLog.i("end_date", DateS);
										dayOfTheWeek = DateFormat.format("EEEE", date).toString().substring(0, 3);
										day = (String) DateFormat.format("dd", date);
										MyLog.i("dayOfTheWeek_day", dayOfTheWeek + " " + day);
										endday.setText(dayOfTheWeek + " " + day);
										
										monthString = (String) DateFormat.format("MMM", date);
										year2 = (String) DateFormat.format("yyyy", date);
										MyLog.i("monthString_year", monthString + " " + year2);
										endmonthyear.setText(monthString + " " + year2);
										
										// A newly picked range starts again from page 0.
										Counter = 0;
										recyclerlist.removeAllViews();
										callRecentOrders();
									} catch (Exception e) {
										e.printStackTrace();
										ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
									}
								}
							});
					// Shown through the activity's platform fragment manager.
					smoothDateRangePickerFragment.show(getActivity()
							.getFragmentManager(), "smoothDateRangePicker");
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
				break;
		}
	}
	
	/**
	 * Asks for the page at Counter with the same filter and range as the reload. No spinner is
	 * started, because the footer row marks the wait. Example: after one non-empty reload Counter
	 * is 1, so this asks for page 1.
	 */
	private void callOrdersLoadMore() {
		try {
			if (uc.isNetworkAvailable(context)) {
				// Replaces any earlier load-more helper; the callbacks compare themselves against
				// this field.
				setLoadMoreDownloadHelper();
				String UserType = "";
				String MerchantBranchId = "";
				String UserId = securePreferences.getString(SecurePrefConstant.USERID);
				String requestObj = uc.getOrdersRequestObj(Type, OrderType,
						String.valueOf(Counter), UserType, MerchantBranchId,
						startDate, endDate, IsInvoice, MerchantId, UserId, IsRefunded, IsSettled);
				new Async(context, downloadHelperLoadmore, context.getResources().getString(R.string.main_url) + "Merchant/GetOrders", requestObj, false).execute();
			} else {
				ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
		}
	}
	
	/**
	 * Handles status the same way as the reload callback, but first removes the footer and turns
	 * paging back on.
	 */
	void setLoadMoreDownloadHelper() {
		downloadHelperLoadmore = new DownloadHelper() {
			@Override
			public void OnSucess(String result) {
				try {
					// A reload since this request has cleared the list and its footer.
					if (this != downloadHelperLoadmore) return;
					loadmore = true;
					// With 15 orders and the footer, the list holds 16 entries. Removing index 15
					// leaves 15, which is also the position passed to notifyItemRemoved.
					OrderDetails.remove(OrderDetails.size() - 1);
					mAdapter.notifyItemRemoved(OrderDetails.size());
					MyLog.i("GetOrders_SUCCESS", result);
					mSwipeRefreshLayout.setRefreshing(false);
					
					GetOrdersModel getOrdersModels = new Gson().fromJson(result, GetOrdersModel.class);
					if (!getOrdersModels.status.statuscode.equalsIgnoreCase("0")) {
						if (getOrdersModels.status.statuscode.equalsIgnoreCase(appConstant.SIGNOUTERRORCODE)) {
							uc.logout(securePreferences);
							ShowErrorDialog.ShowErrorDialogLogout(uc.getString(getOrdersModels.status.statusdescription, new Gson().toJson(getOrdersModels.status.Translations), LANGUAGE), context);
						} else {
							ShowErrorDialog.ShowErrorDialog(uc.getString(getOrdersModels.status.statusdescription, new Gson().toJson(getOrdersModels.status.Translations), LANGUAGE), context);
						}
					} else {
						securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(getOrdersModels.response.kycInfo));
						
						// Counter moves on only for a page with rows, so the next load-more asks
						// for the page after this one.
						if (getOrdersModels.response.OrderDetails.size() > 0) {
							Counter++;
							OrderDetails.addAll(getOrdersModels.response.OrderDetails);
							mAdapter.notifyDataSetChanged();
						}
						securePreferences.put(SecurePrefConstant.MERCHANTBALANCE, getOrdersModels.response.Balance);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
			}
			
			@Override
			public void OnFailure(String result) {
				try {
					MyLog.i("CreateOrder_FAILED", result);
					// Checked after the log, so a stale failure is still logged but leaves the
					// list and paging alone.
					if (this != downloadHelperLoadmore) return;
					loadmore = true;
					OrderDetails.remove(OrderDetails.size() - 1);
					mAdapter.notifyItemRemoved(OrderDetails.size());
					mSwipeRefreshLayout.setRefreshing(false);
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
			}
		};
	}
	
	/**
	 * Handles a tap. For a user who is not corporate, the stored KYC info is checked first; then
	 * the row's OrderType chooses what opens.
	 */
	private void setRecyclerClick(final int position) {
		
		try {
			if (!uc.isCorporate(securePreferences)) {
				// Reads the KYC JSON saved by the last successful GetOrders or CreateOrder reply.
				// Example: Rating "2" against AllowKYCRating "3" blocks the tap, and the message
				// is shown if there is one.
				String kycModelString = securePreferences.getString(SecurePrefConstant.KYCINFOOBJ);
				KycInfoModel infoModel = new Gson().fromJson(kycModelString, KycInfoModel.class);
				if (Integer.parseInt(infoModel.Rating) < Integer.parseInt(infoModel.AllowKYCRating)) {
					if (infoModel.Message != null && !infoModel.Message.isEmpty()) {
						ShowErrorDialog.ShowErrorDialog(LANGUAGE.equalsIgnoreCase("ar") ?
								infoModel.MessageAr : infoModel.Message, context);
					}
					return;
				}
			}
		} catch (Exception e) {
			// Any exception in the check, such as a rating that is not a number, ends the tap with
			// no dialog.
			e.printStackTrace();
			return;
		}
		
		try {
			// Kept in the field so that later dialog buttons act on this row.
			om = OrderDetails.get(position);
			if (om.OrderType.equalsIgnoreCase("QR Payment")) {
				
				// The currency name is the stored currency code translated for LANGUAGE.
				String currencyCode = securePreferences.getString(SecurePrefConstant.S_CURRENCYCODE);
				String currencyName = uc.getString(currencyCode,
						securePreferences.getString(SecurePrefConstant.S_TRANSLATIONS), LANGUAGE);
				QrDialog qrDialog = new QrDialog(context, om.OrderLink, om.Amount, currencyName);
				qrDialog.show();
				
			} else if (om.OrderType.equalsIgnoreCase("Link Payment")) {
				
				LinkDialog linkDialog = new LinkDialog(context, om.OrderLink);
				linkDialog.show();
				
			} else if (om.OrderType.equalsIgnoreCase("Order Payment")) {
				
				// Only push types 4, 5 and 6 react; other Order Payment rows do nothing on tap.
				if (om.PushType.equalsIgnoreCase("4") || om.PushType.equalsIgnoreCase("6") || om.PushType.equalsIgnoreCase("5")) {
					
					
					DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							callOrder(om);
						}
					};
					
					// Paid orders and push type 5 go straight to a repeat confirmation; the others
					// open the order view with resend and cancel buttons.
					if (om.isPaid.equalsIgnoreCase("true") || om.PushType.equalsIgnoreCase("5")) {
						ShowErrorDialog.ShowConfirmDialog(getString(R.string.newOrderTitle),
								getString(R.string.confirmNewOrder), context, okClick);
						
					} else {
						
						View.OnClickListener resend = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										callOrder(om);
									}
								};
								// The order view is closed before the confirmation opens.
								mydialog.dismiss();
								ShowErrorDialog.ShowConfirmDialog(getString(R.string.resendOrder),
										getString(R.string.confirmResendOrder), context, yes);
							}
						};
						
						View.OnClickListener cancel = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										callCancelOrder(om);
									}
								};
								
								mydialog.dismiss();
								ShowErrorDialog.ShowConfirmDialog(getString(R.string.cancelOrder),
										getString(R.string.confirmCancelOrder), context, yes);
							}
						};
						
						mydialog = new OrderViewDialog(context, om, resend, cancel);
						mydialog.show();
					}
				}
				
			} else if (om.OrderType.equalsIgnoreCase("Invoice")) {
				// A pending invoice asks before it is cancelled. Canceled and Settled invoices
				// only show a toast, and any other status does nothing.
				MyLog.i("Invoice", position + "");
				try {
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelInvoice(position);
						}
					};
					if (OrderDetails.get(position).OrderStatus.equalsIgnoreCase("Pending")) {
						ShowErrorDialog.ShowConfirmDialog(context.getString(R.string.cancel),
								context.getString(R.string.areYouSureCancelInvoice), context, listener);
					} else if (OrderDetails.get(position).OrderStatus.equalsIgnoreCase("Canceled")) {
						Toast.makeText(context, context.getString(R.string.invoiceCanceled), Toast.LENGTH_SHORT).show();
					} else if (OrderDetails.get(position).OrderStatus.equalsIgnoreCase("Settled")) {
						Toast.makeText(context, context.getString(R.string.invoiceSettled), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
		}
	}
	
	
	/**
	 * Sends the row's OrderReference to Merchant/CancelOrder. The helper keeps this order so the
	 * reply removes the same object.
	 */
	void callCancelOrder(OrderModel om) {
		try {
			if (uc.isNetworkAvailable(context)) {
				setCancelOrderDownloadHelper(om);
				String requestObj = uc.getCancelOrderRequestObj(om.OrderReference);
				// Uses the four-argument Async constructor, unlike the GetOrders and invoice
				// calls.
				new Async(context, cancelOrderDownloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/CancelOrder", requestObj).execute();
			} else {
				ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
		}
	}
	
	void setCancelOrderDownloadHelper(final OrderModel cancelled) {
		cancelOrderDownloadHelper = new DownloadHelper() {
			@Override
			public void OnSucess(String result) {
				try {
					MyLog.i("CancelOrder_SUCCESS", result);
					NoResponseModel noResponseModel = new Gson().fromJson(result, NoResponseModel.class);
					if (noResponseModel.status.statuscode.equalsIgnoreCase("0")) {
						// Removes the order this request cancelled, even if another row was
						// tapped since. The list must still hold that object for the row to go.
						OrderDetails.remove(cancelled);
						mAdapter.notifyDataSetChanged();
						ShowErrorDialog.ShowErrorDialog(getString(R.string.cancelOrderSuccessful), context);
					} else if (noResponseModel.status.statuscode.equals(appConstant.InvalidMerchant) ||
							noResponseModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) ||
							noResponseModel.status.statuscode.equals(appConstant.INACTIVECODE) ||
							noResponseModel.status.statuscode.equals(appConstant.ConsecutiveError) ||
							noResponseModel.status.statuscode.equals(appConstant.CountryDisabled)) {
						// These five status codes end the session with a logout dialog; any other
						// non-zero code only shows the translated description.
						uc.logout(securePreferences);
						ShowErrorDialog.ShowErrorDialogLogout(uc.getString(noResponseModel.status.statusdescription, new Gson().toJson(noResponseModel.status.Translations), LANGUAGE), context);
					} else {
						ShowErrorDialog.ShowErrorDialog(uc.getString(noResponseModel.status.statusdescription, new Gson().toJson(noResponseModel.status.Translations), LANGUAGE), context);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
			}
			
			@Override
			public void OnFailure(String result) {
				try {
					// A failure leaves the list unchanged and shows the generic error.
					MyLog.i("CancelOrder_FAILED", result);
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Repeats an order through Merchant/CreateOrder with action "Repeat". It reuses the order's
	 * mobile, amount, description, customer name and reference with the stored branch and user
	 * ids.
	 */
	void callOrder(OrderModel om) {
		try {
			if (uc.isNetworkAvailable(context)) {
				setCreateOrderDownloadHelper(om);
				String BranchId = securePreferences.getString(SecurePrefConstant.BRANCHID);
				String UserId = securePreferences.getString(SecurePrefConstant.USERID);
				String ordertype = "";
				// Push type 5 always uses OrderTypeMOMO; other rows map their OrderType through
				// uc.getOrderType.
				if (om.PushType.equals("5")) {
					ordertype = AppConstant.OrderTypeMOMO;
				} else {
					ordertype = uc.getOrderType(om.OrderType);
				}
				
				String requestObj = uc.getCreateOrderRequestObj("Repeat", ordertype, om.CustomerMobile,
						om.Amount, om.Description, om.CustomerName, BranchId, "", om.OrderReference,
						LANGUAGE, UserId, "");
				new Async(context, createOrderDownloadHelper, context.getResources().getString(R.string.main_url) + "Merchant/CreateOrder", requestObj).execute();
			} else {
				ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
		}
	}
	
	/**
	 * A success does not reload the list; it saves the new KYC info and opens OrderDialog.
	 */
	void setCreateOrderDownloadHelper(final OrderModel repeated) {
		createOrderDownloadHelper = new DownloadHelper() {
			@Override
			public void OnSucess(String result) {
				try {
					MyLog.i("CreateOrder_SUCCESS", result);
					
					CreateOrderModel coModel = new Gson().fromJson(result, CreateOrderModel.class);
					if (!coModel.status.statuscode.equalsIgnoreCase("0")) {
						// Same five session-ending codes as the cancel-order reply.
						if (coModel.status.statuscode.equals(appConstant.InvalidMerchant) ||
								coModel.status.statuscode.equals(appConstant.SIGNOUTERRORCODE) ||
								coModel.status.statuscode.equals(appConstant.INACTIVECODE) ||
								coModel.status.statuscode.equals(appConstant.ConsecutiveError) ||
								coModel.status.statuscode.equals(appConstant.CountryDisabled)) {
							uc.logout(securePreferences);
							ShowErrorDialog.ShowErrorDialogLogout(uc.getString(coModel.status.statusdescription, new Gson().toJson(coModel.status.Translations), LANGUAGE), context);
						} else {
							ShowErrorDialog.ShowErrorDialog(uc.getString(coModel.status.statusdescription, new Gson().toJson(coModel.status.Translations), LANGUAGE), context);
						}
					} else {
						securePreferences.put(SecurePrefConstant.KYCINFOOBJ, new Gson().toJson(coModel.response.kycInfo));
						// The dialog gets the mobile number of the order this request repeated,
						// even if another row was tapped since.
						OrderDialog dialog = new OrderDialog(context, repeated.CustomerMobile);
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
			}
			
			@Override
			public void OnFailure(String result) {
				try {
					MyLog.i("CreateOrder_FAILED", result);
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				} catch (Exception e) {
					e.printStackTrace();
					ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
				}
			}
		};
	}
	
	/**
	 * Cancels an invoice by posting Action "Cancel" with its OrderReference as InvoiceID to
	 * Merchant/CreateInvoice; Amount and Counter are sent empty. The row is read before the
	 * network check, so a bad index ends in the generic error.
	 */
	private void cancelInvoice(final int position) {
		try {
			OrderModel orderModel = OrderDetails.get(position);
			if (uc.isNetworkAvailable(context)) {
				setInvoiceCancelDownloadHelper(position);
				String userId = securePreferences.getString(SecurePrefConstant.USERID);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Action", "Cancel");
				jsonObject.put("Amount", "");
				jsonObject.put("InvoiceID", orderModel.OrderReference);
				jsonObject.put("Counter", "");
				jsonObject.put("UserID", userId);
				// Passes true as the last Async argument; the GetOrders calls pass false.
				new Async(context, downloadHelperCancelInvoice, context.getResources().getString(R.string.main_url) + "Merchant/CreateInvoice",
						jsonObject.toString(), true).execute();
				
			} else {
				ShowErrorDialog.ShowErrorDialog(R.string.ErrorInternet, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowErrorDialog.ShowErrorDialog(R.string.ErrorSomeProblemOccurred, context);
		}
	}
	
	/**
	 * Keeps the tapped index rather than the order object. On success it removes whatever entry
	 * sits at that index when the reply arrives.
	 */
	void setInvoiceCancelDownloadHelper(final int position) {
		downloadHelperCancelInvoice = new DownloadHelper() {
			@Override
			public void OnSucess(String result) {
				try {
					MyLog.i("CreateInvoice_SUCCESS", result);
					NoResponseModel noResponseModel = new Gson().fromJson(result, NoResponseModel.class);
					// An error code only shows its description; no code here leads to a logout.
					if (!noResponseModel.status.statuscode.equalsIgnoreCase("0")) {
						ShowErrorDialog.ShowErrorDialog(uc.getString(noResponseModel.status.statusdescription, new Gson().toJson(noResponseModel.status.Translations), LANGUAGE), context);
					} else {
						OrderDetails.remove(position);
						mAdapter.notifyItemRemoved(position);
						// Rebinds the rows from that index on, whose positions each moved down by
						// one.
						mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
						ShowErrorDialog.ShowErrorDialog(R.string.invoiceCancelledSuccessfully, context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnFailure(String result) {
				// A failure is only logged; no dialog is shown and the list is unchanged.
				try {
					MyLog.i("CreateInvoice_Failed", result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
