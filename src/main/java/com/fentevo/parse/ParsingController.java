/*
 * Reads JSON server responses: it decides whether a call succeeded, and it turns named arrays into
 * bean lists, all through one static instance. The status helpers read the "success" and "message"
 * keys. Some of them show the message as a toast through the stored context. They pass the
 * "is_logout" flag to checkForLogout, which fires the single registered OnLoggedOutCallback. Each
 * parse method reads one named array with strict getString reads, builds one bean per element and
 * appends it to a list the caller supplies, returning that same list. Register the callback before
 * responses arrive, because a logout flag seen while none is registered is dropped.
 */
package com.fentevo.parse;

import android.content.Context;
import android.text.TextUtils;

import com.fentevo.bean.BankBean;
import com.fentevo.bean.BonusBean;
import com.fentevo.bean.BoosterBean;
import com.fentevo.bean.CityBean;
import com.fentevo.bean.DrawerItem;
import com.fentevo.bean.DropDownBean;
import com.fentevo.bean.ItemBean;
import com.fentevo.bean.OrderDetailsBean;
import com.fentevo.bean.OrderListBean;
import com.fentevo.bean.PayoutBean;
import com.fentevo.bean.PointBean;
import com.fentevo.bean.ProductSchemeBean;
import com.fentevo.bean.RedemptionBean;
import com.fentevo.bean.SegmentBean;
import com.fentevo.bean.SlabBean;
import com.fentevo.bean.SlabListBean;
import com.fentevo.bean.SpinnerBean;
import com.fentevo.bean.StateBean;
import com.fentevo.bean.SupportBean;
import com.fentevo.utils.AppLog;
import com.fentevo.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsingController {
	/**
	 * Context from the first getInstance call; every toast shown by the status helpers uses it.
	 */
	private Context context;
	/**
	 * Lazily created single instance shared by all callers.
	 */
	private static ParsingController pController;

	/**
	 * JSON key holding the boolean outcome; a missing or non-boolean value makes getBoolean throw,
	 * and each helper then treats the response as a failure.
	 */
	private final String SUCCESS = "success";
	private final String MESSAGE = "message";
	/**
	 * Only one listener is held, so a later registration replaces the earlier one rather than
	 * adding to it.
	 */
	private OnLoggedOutCallback onLoggedOutCallback;

	private ParsingController(Context context) {
		this.context = context;
	}

	/**
	 * The first call creates the instance and keeps its context; the context passed on any later
	 * call is ignored.
	 */
	public static ParsingController getInstance(Context context) {
		if (pController == null) {
			pController = new ParsingController(context);
		}
		return pController;
	}

	public void registerLoggedOutCallback(OnLoggedOutCallback onLoggedOutCallback){
		this.onLoggedOutCallback = onLoggedOutCallback;
	}

	/**
	 * Returns true only when "success" is true. When it is false, a non-empty "message" is toasted
	 * and the logout flag is checked. When "success" is absent, the catch path dismisses the
	 * progress dialog and returns false without a toast or logout check.
	 */
	public boolean isSucess(JSONObject job) {

		if (job == null) {
			return false;
		}
		AppLog.log("sipl", "Response " + job);
		try {
			if (job.getBoolean(SUCCESS)) {
				return true;
			}else {
				String newMessage = job.optString(MESSAGE);
				if(!TextUtils.isEmpty(newMessage))
					Utils.showToast(context, newMessage);
				// optBoolean gives false when "is_logout" is missing, so a plain failure does not
				// trigger logout.
				checkForLogout(job.optBoolean("is_logout"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Utils.removeCustomeProgressDialog();
		}
		return false;
	}

	/**
	 * Returns null in three cases: the input is empty, "success" is true, or the text cannot be
	 * parsed. Otherwise it returns the message, which optString turns into "" when the key is
	 * absent. Example: {"success":false} yields "", while {"success":true,"message":"x"} yields
	 * null.
	 */
	public String getErrorMessage(String job) {

		if (Utils.isEmpty(job)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(job);
			if (jsonObject.getBoolean(SUCCESS)) {
				return null;
			}else {
				String newMessage = jsonObject.optString(MESSAGE);
				checkForLogout(jsonObject.optBoolean("is_logout"));
				return newMessage;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.removeCustomeProgressDialog();
		}
		return null;
	}

	/**
	 * Only reports the flag and does not call the logout callback, unlike the other status
	 * helpers; unparseable or empty input yields false.
	 */
	public boolean isLogout(String job) {

		if (Utils.isEmpty(job)) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(job);
			return jsonObject.optBoolean("is_logout");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same decision as isSucess, but for raw text and with no toast; a failed response still runs
	 * the logout check.
	 */
	public boolean isSucessWithoutMessage(String job) {

		if (Utils.isEmpty(job)) {
			return false;
		}
		AppLog.log("sipl", "Response " + job);
		try {
			JSONObject jsonObject = new JSONObject(job);
			if (jsonObject.getBoolean(SUCCESS)) {
				return true;
			}else {
				checkForLogout(jsonObject.optBoolean("is_logout"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Utils.removeCustomeProgressDialog();
		}
		return false;
	}

	/**
	 * Toasts a non-empty message on both success and failure, and only the failure branch checks
	 * for logout. The outer catch also traps non-JSON exceptions, such as ones raised while
	 * logging or showing the toast, and then returns false.
	 */
	public boolean isSucessWithShowMsg(JSONObject job) {

		if (job == null) {
			return false;
		}
		try {
			AppLog.log("sipl", "Response " + job.toString());
			try {
				if (job.getBoolean(SUCCESS)) {
					String newMessage = job.optString(MESSAGE);
					if(!TextUtils.isEmpty(newMessage))
						Utils.showToast(context, newMessage);
					return true;
				}else {
					String newMessage = job.optString(MESSAGE);
					if(!TextUtils.isEmpty(newMessage))
						Utils.showToast(context, newMessage);
					checkForLogout(job.optBoolean("is_logout"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Utils.removeCustomeProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fires only when the flag is true and a listener has been registered; otherwise the flag is
	 * silently discarded.
	 */
	private void checkForLogout(boolean is_logout) {
		if(is_logout && onLoggedOutCallback != null)
			onLoggedOutCallback.onLoggedOut();
	}

	/**
	 * Falls back to "Not responding!" when the input is empty, the text is not valid JSON or
	 * "message" is empty. Example: {"message":""} gives the fallback, {"message":"Saved"} gives
	 * "Saved". The success flag is not consulted.
	 */
	public String getSucessMsg(String job) {

		if (Utils.isEmpty(job)) {
			return "Not responding!";
		}
		AppLog.log("sipl", "Response " + job.toString());
		String msg = "Not responding!";
		try {
			JSONObject jsonObject = new JSONObject(job);

			String newMessage = jsonObject.optString(MESSAGE);
			if (!TextUtils.isEmpty(newMessage)) {
				msg = newMessage;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Appends to arlst without clearing it, so calling twice with the same list duplicates
	 * entries. A missing "ctype_list" or field throws, which ends the loop early, and the items
	 * already added stay in the list.
	 */
	public ArrayList<SpinnerBean> parseGetCustType(JSONObject job, ArrayList<SpinnerBean> arlst) {
		try {
			JSONArray array = job.getJSONArray("ctype_list");
			for(int i = 0; i < array.length(); i++){
				JSONObject dataObject = array.getJSONObject(i);
				SpinnerBean spinnerBean = new SpinnerBean();
				// The type id becomes the spinner value and the display name becomes its label.
				spinnerBean.setValue(dataObject.getString("cust_type_id"));
				spinnerBean.setLabel(dataObject.getString("cust_type"));
				arlst.add(spinnerBean);
			}

			return arlst;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arlst;
	}

	/**
	 * Same append-and-stop pattern as parseGetCustType: with three states where the second lacks
	 * "state_id", only the first ends up in arlst.
	 */
	public ArrayList<StateBean> parseAllState(JSONObject job,
			ArrayList<StateBean> arlst) {


		try {
			JSONArray array = job.getJSONArray("state_list");
			for(int i = 0; i < array.length(); i++){
				JSONObject dataObject = array.getJSONObject(i);
				StateBean stateBean = new StateBean();
				stateBean.setState(dataObject.getString("state"));
				stateBean.setState_id(dataObject.getString("state_id"));
				arlst.add(stateBean);
			}

			return arlst;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arlst;
	}


	/**
	 * The server keys "area_name" and "area_id" fill the bean's city and city id.
	 */
	public ArrayList<CityBean> parseAllCity(JSONObject job,
			ArrayList<CityBean> arlst) {

		try {
			JSONArray array = job.getJSONArray("city_list");
			for(int i = 0; i < array.length(); i++){
				JSONObject dataObject = array.getJSONObject(i);
				CityBean cityBean = new CityBean();
				cityBean.setCity(dataObject.getString("area_name"));
				cityBean.setCity_id(dataObject.getString("area_id"));
				arlst.add(cityBean);
			}

			return arlst;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arlst;
	}

	/**
	 * Appends segment beans in array order; the first bad element stops the parse and keeps the
	 * earlier ones.
	 */
	public ArrayList<SegmentBean> parseSegment(JSONObject job, ArrayList<SegmentBean> arlst) {


		try {
			JSONArray array = job.getJSONArray("segment_list");
			for(int i = 0; i < array.length(); i++){
				JSONObject dataObject = array.getJSONObject(i);
				SegmentBean segmentBean = new SegmentBean();
				segmentBean.setSegment(dataObject.getString("segment"));
				segmentBean.setSegment_id(dataObject.getString("segment_id"));
				arlst.add(segmentBean);
			}

			return arlst;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arlst;

	}

	/**
	 * Each entry needs both "id" and "bank_name"; a missing key ends parsing at that element.
	 */
	public ArrayList<BankBean> parseAllBank(JSONObject job,
			ArrayList<BankBean> arlst) {

		try {
			JSONArray array = job.getJSONArray("bank_list");
			for(int i = 0; i < array.length(); i++){
				JSONObject dataObject = array.getJSONObject(i);						
				BankBean bankBean = new BankBean();
				bankBean.setId(dataObject.getString("id"));
				bankBean.setName(dataObject.getString("bank_name"));
				arlst.add(bankBean);
			}
			return arlst;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlst;
	}

	/**
	 * Unlike the JSON parsers, this one clears data first, so the list holds exactly one item per
	 * title. icon, iconDeselected and tag must each be at least as long as menu_title, or indexing
	 * throws ArrayIndexOutOfBoundsException, which is not caught here.
	 */
	public ArrayList<DrawerItem> parseMenuIcons(String[] menu_title, int[] icon,
			int[] iconDeselected, String[] tag, ArrayList<DrawerItem> data) {
		data.clear();
		for (int i = 0; i < menu_title.length; i++) {
			data.add(new DrawerItem(menu_title[i], icon[i], iconDeselected[i],
					tag[i]));
		}
		return data;
	}

	/**
	 * All seven fields are copied as strings, including points and the credited flag, so any
	 * numeric or boolean use is left to the caller.
	 */
	public ArrayList<PointBean> parsePointDetail(JSONObject job, ArrayList<PointBean> arlist) {
		try {
			JSONArray jsonArray = job.getJSONArray("points_list");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject point_obj = jsonArray.getJSONObject(i);
				PointBean pointBean = new PointBean();
				pointBean.setRd_id(point_obj.getString("rd_id"));
				pointBean.setCoupon_code(point_obj.getString("coupon_code"));
				pointBean.setRdm_points(point_obj.getString("rdm_points"));
				pointBean.setRdm_err(point_obj.getString("rdm_err"));
				pointBean.setRdm_date(point_obj.getString("rdm_date"));
				pointBean.setRdm_time(point_obj.getString("rdm_time"));
				pointBean.setIs_credited(point_obj.getString("is_credited"));
				arlist.add(pointBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlist;
	}

	/**
	 * Implemented by the caller to react when a response carries "is_logout": true; it is invoked
	 * from checkForLogout on the thread that handled the response.
	 */
	public interface OnLoggedOutCallback{
		void onLoggedOut();
	}

	/**
	 * Each FAQ entry must carry both "answer" and "question"; the parsed pairs keep the server's
	 * order.
	 */
	public ArrayList<SupportBean> parseFaq(JSONObject job,
			ArrayList<SupportBean> arlst) {

		try {
			JSONArray array = job.getJSONArray("faq_list");
			for(int i = 0; i < array.length(); i++){
				JSONObject dataObject = array.getJSONObject(i);						
				SupportBean bean = new SupportBean();
				bean.setAnswer(dataObject.getString("answer"));
				bean.setQuestion(dataObject.getString("question"));
				arlst.add(bean);
			}
			return arlst;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlst;
	}

	/**
	 * Thirteen required string fields per redemption; if any is absent, that redemption and every
	 * later one are skipped, while the earlier ones remain.
	 */
	public ArrayList<RedemptionBean> parseRedemptionList(JSONObject job, ArrayList<RedemptionBean> arlst) {


		try {
			JSONArray jsonArray = job.getJSONArray("redemption_list");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject job_list = jsonArray.getJSONObject(i);
				RedemptionBean bean = new RedemptionBean();
				bean.setWd_id(job_list.getString("wd_id"));
				bean.setWd_type(job_list.getString("wd_type"));
				bean.setWd_amt(job_list.getString("wd_amt"));
				bean.setWd_mobile(job_list.getString("wd_mobile"));
				bean.setWd_acc_no(job_list.getString("wd_acc_no"));
				bean.setWd_ifsc(job_list.getString("wd_ifsc"));
				bean.setWd_bname(job_list.getString("wd_bname"));
				bean.setWd_status(job_list.getString("wd_status"));
				bean.setWd_status_cd(job_list.getString("wd_status_cd"));
				bean.setWd_date(job_list.getString("wd_date"));
				bean.setWd_time(job_list.getString("wd_time"));
				bean.setPaytm_order_id(job_list.getString("paytm_order_id"));
				bean.setStatus_message(job_list.getString("status_message"));
				arlst.add(bean);
			}
			return arlst;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlst;

	}




	/**
	 * Amounts such as points, point_value and total_amt are stored unconverted as strings, exactly
	 * as the server sends them.
	 */
	public ArrayList<PayoutBean> parsePayoutList(JSONObject job, ArrayList<PayoutBean> arlst) {


		try {
			JSONArray jsonArray = job.getJSONArray("payout_list");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject job_list = jsonArray.getJSONObject(i);
				PayoutBean bean = new PayoutBean();
				bean.setTrd_id(job_list.getString("trd_id"));
				bean.setBank_acc_no(job_list.getString("bank_acc_no"));
				bean.setBank_name(job_list.getString("bank_name"));
				bean.setBank_ifsc(job_list.getString("bank_ifsc"));
				bean.setPoints(job_list.getString("points"));
				bean.setPoint_value(job_list.getString("point_value"));
				bean.setTotal_amt(job_list.getString("total_amt"));
				bean.setCredit_ref_no(job_list.getString("credit_ref_no"));
				bean.setBank_trans_no(job_list.getString("bank_trans_no"));
				bean.setCredited_date(job_list.getString("credited_date"));
				arlst.add(bean);
			}
			return arlst;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlst;

	}

	/**
	 * Every order must include all fifteen keys, including invoice and transport ones; getString
	 * throws even if a value is only absent, so a partially filled order stops the whole parse.
	 */
	public ArrayList<OrderListBean> parseOrderList(JSONObject job, ArrayList<OrderListBean> arlst) {


		try {
			JSONArray jsonArray = job.getJSONArray("order_list");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject job_list = jsonArray.getJSONObject(i);
				OrderListBean bean = new OrderListBean();
				bean.setOrder_id(job_list.getString("order_id"));
				bean.setOrder_no(job_list.getString("order_no"));
				bean.setOrder_total_qty(job_list.getString("order_total_qty"));
				bean.setOrder_total_sell_price(job_list.getString("order_total_sell_price"));
				bean.setOrder_remarks(job_list.getString("order_remarks"));
				bean.setOrder_date(job_list.getString("order_date"));
				bean.setOrder_time(job_list.getString("order_time"));
				bean.setOrder_status(job_list.getString("order_status"));
				bean.setExcise_inv_no(job_list.getString("excise_inv_no"));
				bean.setExcise_inv_dt(job_list.getString("excise_inv_dt"));
				bean.setBasic_value(job_list.getString("basic_value"));
				bean.setTransporter(job_list.getString("transporter"));
				bean.setLr_no(job_list.getString("lr_no"));
				bean.setLr_date(job_list.getString("lr_date"));
				bean.setMin_ord_val(job_list.getString("min_ord_val"));
				arlst.add(bean);
			}
			return arlst;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlst;

	}


	/**
	 * Builds bonus beans with their nested slabs. The slabs go into the list returned by the
	 * bean's getSlablist, so that getter must return a mutable list.
	 */
	public ArrayList<BonusBean> parseBonusList(JSONObject job, ArrayList<BonusBean> arlst) {


		try {
			JSONArray jsonArray = job.getJSONArray("bonus_list");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject job_list = jsonArray.getJSONObject(i);
				BonusBean bean = new BonusBean();
				bean.setSbs_id(job_list.getString("sbs_id"));
				bean.setBscheme_name(job_list.getString("bscheme_name"));
				bean.setFrom_date(job_list.getString("from_date"));
				bean.setTo_date(job_list.getString("to_date"));
				bean.setIs_running(job_list.getString("is_running"));
				bean.setBonus_points(job_list.getString("bonus_points"));
				bean.setBonus_sbsd_id(job_list.getString("bonus_sbsd_id"));
				// A missing "slab_list" throws before this bean is added, so the bonus being read
				// is dropped along with all following ones.
				JSONArray jsonArray_slab = job_list.getJSONArray("slab_list");
				for(int j = 0; j < jsonArray_slab.length(); j++){
					JSONObject job_slab = jsonArray_slab.getJSONObject(j);
					SlabBean s_bean = new SlabBean();
					s_bean.setSbsd_id(job_slab.getString("sbsd_id"));
					s_bean.setMin_point(job_slab.getString("min_point"));
					s_bean.setMax_point(job_slab.getString("max_point"));
					s_bean.setSlab_percent(job_slab.getString("slab_percent"));
					bean.getSlablist().add(s_bean);
				}
				arlst.add(bean);
			}
			return arlst;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlst;

	}

	/**
	 * Reads sixteen string fields per item into arlist; prices, GST and discounts are not
	 * converted or checked here.
	 */
	public ArrayList<ItemBean> getItemList(JSONObject job, ArrayList<ItemBean> arlist) {
		try {
			JSONArray jsonArray = job.getJSONArray("item_list");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jobItem = jsonArray.getJSONObject(i);
				ItemBean itemBean = new ItemBean();
				itemBean.setItem_id(jobItem.getString("item_id"));
				itemBean.setItem_code(jobItem.getString("item_code"));
				itemBean.setItem_name(jobItem.getString("item_name"));
				itemBean.setItem_application(jobItem.getString("item_application"));
				itemBean.setSegment(jobItem.getString("segment"));
				itemBean.setSegment_id(jobItem.getString("segment_id"));
				itemBean.setCategory(jobItem.getString("category"));
				itemBean.setCategory_id(jobItem.getString("category_id"));
				itemBean.setItem_pack(jobItem.getString("item_pack"));
				itemBean.setItem_gst(jobItem.getString("item_gst"));
				itemBean.setItem_mrp(jobItem.getString("item_mrp"));
				itemBean.setItem_basic(jobItem.getString("item_basic"));
				itemBean.setItem_type(jobItem.getString("item_type"));
				itemBean.setDiscount_percent(jobItem.getString("discount_percent"));
				itemBean.setDiscount_amount(jobItem.getString("discount_amount"));
				itemBean.setItem_sell_price(jobItem.getString("item_sell_price"));
				arlist.add(itemBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlist;
	}

	/**
	 * Mirrors getItemList but also reads order id, quantity and line totals; the first incomplete
	 * line ends the parse and keeps earlier lines.
	 */
	public ArrayList<OrderDetailsBean> getOrderDetailsList(JSONObject job, ArrayList<OrderDetailsBean> arlist) {
		try {
			JSONArray jsonArray = job.getJSONArray("order_details_list");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jobitem = jsonArray.getJSONObject(i);
				OrderDetailsBean orderDetailsBean = new OrderDetailsBean();
				orderDetailsBean.setItem_id(jobitem.getString("item_id"));
				orderDetailsBean.setOrder_id(jobitem.getString("order_id"));
				orderDetailsBean.setItem_code(jobitem.getString("item_code"));
				orderDetailsBean.setItem_name(jobitem.getString("item_name"));
				orderDetailsBean.setItem_application(jobitem.getString("item_application"));
				orderDetailsBean.setSegment(jobitem.getString("segment"));
				orderDetailsBean.setSegment_id(jobitem.getString("segment_id"));
				orderDetailsBean.setCategory(jobitem.getString("category"));
				orderDetailsBean.setCategory_id(jobitem.getString("category_id"));
				orderDetailsBean.setItem_pack(jobitem.getString("item_pack"));
				orderDetailsBean.setItem_gst(jobitem.getString("item_gst"));
				orderDetailsBean.setItem_mrp(jobitem.getString("item_mrp"));
				orderDetailsBean.setItem_type(jobitem.getString("item_type"));
				orderDetailsBean.setItem_qty(jobitem.getString("item_qty"));
				orderDetailsBean.setItem_sell_amt(jobitem.getString("item_sell_amt"));
				orderDetailsBean.setItem_discount_percent(jobitem.getString("item_discount_percent"));
				orderDetailsBean.setItem_discount_amt(jobitem.getString("item_discount_amt"));
				orderDetailsBean.setItem_sell_total_amt(jobitem.getString("item_sell_total_amt"));
				arlist.add(orderDetailsBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlist;
	}

	/**
	 * Fills three caller lists in a fixed order: item types, categories, then segments. A failure
	 * in an earlier array skips the later ones entirely. Example: a missing "category_list" leaves
	 * the categories and segments unchanged, while the item types are already filled.
	 */
	public void getFilterItemList(JSONObject job, ArrayList<String> arlistItem_Types, ArrayList<DropDownBean> arlistCategory, ArrayList<DropDownBean> arlistSegment) {
		try {
			JSONArray jsonArray = job.getJSONArray("item_type_list");
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobitem = jsonArray.getJSONObject(i);
				arlistItem_Types.add(jobitem.getString("item_type"));
			}
			JSONArray jsonCategories = job.getJSONArray("category_list");
			for(int i = 0; i < jsonCategories.length(); i++){
				JSONObject jobitem = jsonCategories.getJSONObject(i);
				// Each drop-down entry pairs the id with its display name, in that argument order.
				arlistCategory.add(new DropDownBean(jobitem.getString("category_id"), jobitem.getString("category")));
			}
			JSONArray jsonSegment = job.getJSONArray("segment_list");
			for(int i = 0; i < jsonSegment.length(); i++){
				JSONObject jobitem = jsonSegment.getJSONObject(i);
				arlistSegment.add(new DropDownBean(jobitem.getString("segment_id"), jobitem.getString("segment")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the scheme headers only; per-item slab details come from getProductSchemeDetailsList.
	 */
	public ArrayList<ProductSchemeBean> parseProductSchemeList(JSONObject job, ArrayList<ProductSchemeBean> arlst) {


		try {
			JSONArray jsonArray = job.getJSONArray("booster_scheme_list");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject job_list = jsonArray.getJSONObject(i);
				ProductSchemeBean bean = new ProductSchemeBean();
				bean.setBstr_slb_id(job_list.getString("bstr_slb_id"));
				bean.setBstr_slb_name(job_list.getString("bstr_slb_name"));
				bean.setFrom_date(job_list.getString("from_date"));
				bean.setTo_date(job_list.getString("to_date"));
				bean.setStatus(job_list.getString("status"));
				bean.setIs_running(job_list.getString("is_running"));
				bean.setBooster_points(job_list.getString("booster_points"));
				arlst.add(bean);
			}
			return arlst;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlst;

	}

	/**
	 * Each booster gets a freshly built slab list passed to setArlst, unlike parseBonusList, which
	 * appends to the bean's own list. A bad slab throws before the booster is added.
	 */
	public ArrayList<BoosterBean> getProductSchemeDetailsList(JSONObject job, ArrayList<BoosterBean> arlist) {
		try {
			JSONArray jsonArray = job.getJSONArray("booster_details");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jobitem = jsonArray.getJSONObject(i);
				BoosterBean boosterBean = new BoosterBean();
				boosterBean.setBooster_points(jobitem.getString("booster_points"));
				boosterBean.setBstr_slb_dtl_id(jobitem.getString("bstr_slb_dtl_id"));
				boosterBean.setItem_code(jobitem.getString("item_code"));
				JSONArray array_jobItems = jobitem.getJSONArray("slab_list");
				ArrayList<SlabListBean> arlistSlab = new ArrayList<>();
				for(int j = 0; j < array_jobItems.length(); j++){
					JSONObject jobItem = array_jobItems.getJSONObject(j);
					SlabListBean slabListBean = new SlabListBean();
					slabListBean.setBstr_slb_dtl_id(jobItem.getString("bstr_slb_dtl_id"));
					slabListBean.setIs_qty_slab(jobItem.getString("is_qty_slab"));
					slabListBean.setQty_min(jobItem.getString("qty_min"));
					slabListBean.setQty_max(jobItem.getString("qty_max"));
					slabListBean.setScheme_type(jobItem.getString("scheme_type"));
					slabListBean.setScheme_value(jobItem.getString("scheme_value"));
					arlistSlab.add(slabListBean);
				}
				// Set after the inner loop completes, so a booster is only added with its full
				// slab list.
				boosterBean.setArlst(arlistSlab);
				arlist.add(boosterBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arlist;
	}
}
