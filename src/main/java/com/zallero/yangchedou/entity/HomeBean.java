/*
 * Holds a large flat set of text, int and list properties, exposed through plain getters and
 * setters that store or return values unchanged, plus a hand-written toString. Nine list fields
 * hold further HomeBean instances, so one object can act as a container whose lists carry other
 * beans of the same type, nested to any depth. Nothing here validates, parses or links fields to
 * one another, so setters may be called in any order. Field declarations are scattered between
 * accessors, which Java allows because declaration order does not affect member access.
 */
package com.zallero.yangchedou.entity;

import java.util.ArrayList;

public class HomeBean {
	/**
	 * A primitive int, so it reads 0 until set, can never be null, and toString prints it
	 * unquoted, e.g. open_up=0.
	 */
	private int open_up;
	private String provincecode;
	/**
	 * Package-private and created empty, so getCityList returns a usable empty list on a fresh
	 * instance rather than null; code in the same package can also reach the field directly,
	 * bypassing the accessors.
	 */
	ArrayList<HomeBean> cityList = new ArrayList<>();

	/**
	 * Reads adredlitter, which is declared further down; it stays null until setAdredlitter runs.
	 */
	public String getAdredlitter() {
		return adredlitter;
	}

	public void setAdredlitter(String adredlitter) {
		this.adredlitter = adredlitter;
	}

	private String adredlitter;
	private String carId;
	private String adredtop;
	private String id;
	private String logo;
	private String distance;
	private String cnt;
	private String name;
	private String address1; //地址
	/**
	 * Another list of nested HomeBean objects, initialized empty like cityList.
	 */
	ArrayList<HomeBean> washList = new ArrayList<>();

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getAdredtop() {
		return adredtop;
	}

	public void setAdredtop(String adredtop) {
		this.adredtop = adredtop;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing items through the result
	 * changes this bean's contents.
	 */
	public ArrayList<HomeBean> getWashList() {
		return washList;
	}

	/**
	 * Replaces the reference outright and keeps the caller's list shared with this bean; passing
	 * null makes later getWashList calls return null and toString print washList=null.
	 */
	public void setWashList(ArrayList<HomeBean> washList) {
		this.washList = washList;
	}


	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	private String businessName;

	/**
	 * Price values are kept as text; nothing here parses or checks them, so "12.50" and "abc" are
	 * stored alike.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	private String price;
	private String originalPrice;
	private String business_id;


	/**
	 * bandList and picList hold a single String each, not a collection; any list structure inside
	 * the text is left to whoever reads it.
	 */
	public String getBandList() {
		return bandList;
	}

	public void setBandList(String bandList) {
		this.bandList = bandList;
	}

	public String getPicList() {
		return picList;
	}

	public void setPicList(String picList) {
		this.picList = picList;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	private String bandList;
	private String picList;
	private String cateId;

	/**
	 * activityList and adList follow the same pattern as cityList: package-private, initially
	 * empty, holding nested HomeBean instances.
	 */
	ArrayList<HomeBean> activityList = new ArrayList<>();
	private String image;
	private String url;
	private String code;
	ArrayList<HomeBean> adList = new ArrayList<>();


	public ArrayList<HomeBean> getActivityList() {
		return activityList;
	}

	public void setActivityList(ArrayList<HomeBean> activityList) {
		this.activityList = activityList;
	}

	public ArrayList<HomeBean> getAdList() {
		return adList;
	}

	public void setAdList(ArrayList<HomeBean> adList) {
		this.adList = adList;
	}

	/**
	 * success here is a String, so a true/false reading depends on how the text is compared;
	 * TicketBean in this package uses a primitive boolean for its success field instead.
	 */
	private String sessionid;
	private String message;
	private String adredintroduce;
	private String str;
	private String strname;
	/**
	 * list1 is another nested HomeBean list, empty until filled or replaced.
	 */
	ArrayList<HomeBean> list1 = new ArrayList<>();
	private String path;
	private String success;

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAdredintroduce() {
		return adredintroduce;
	}

	public void setAdredintroduce(String adredintroduce) {
		this.adredintroduce = adredintroduce;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public String getStrname() {
		return strname;
	}

	public void setStrname(String strname) {
		this.strname = strname;
	}

	public ArrayList<HomeBean> getList1() {
		return list1;
	}

	public void setList1(ArrayList<HomeBean> list1) {
		this.list1 = list1;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getOpen_up() {
		return open_up;
	}

	public void setOpen_up(int open_up) {
		this.open_up = open_up;
	}

	public String getProvincecode() {
		return provincecode;
	}

	public void setProvincecode(String provincecode) {
		this.provincecode = provincecode;
	}

	public ArrayList<HomeBean> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<HomeBean> cityList) {
		this.cityList = cityList;
	}

	private String maintaincard;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	private String category;
	/**
	 * priority is an int, so an unset value reads back as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	private int priority;
	public String getMaintaincard() {
		return maintaincard;
	}

	public void setMaintaincard(String maintaincard) {
		this.maintaincard = maintaincard;
	}

	public String getInsurer_maintain() {
		return insurer_maintain;
	}

	public void setInsurer_maintain(String insurer_maintain) {
		this.insurer_maintain = insurer_maintain;
	}

	private String insurer_maintain;


	/**
	 * canpurchase and cardWash are ints defaulting to 0, whereas canmaintain, declared further
	 * down, is a String; code handling them as a group must deal with both types.
	 */
	private int canpurchase;
	private int cardWash;
	public int getCanpurchase() {
		return canpurchase;
	}

	public void setCanpurchase(int canpurchase) {
		this.canpurchase = canpurchase;
	}

	public int getCardWash() {
		return cardWash;
	}

	public void setCardWash(int cardWash) {
		this.cardWash = cardWash;
	}

	public ArrayList<HomeBean> getTuimianList() {
		return tuimianList;
	}

	public void setTuimianList(ArrayList<HomeBean> tuimianList) {
		this.tuimianList = tuimianList;
	}

	/**
	 * tuimianList is declared after its accessors and starts empty, like the other nested lists.
	 */
	ArrayList<HomeBean> tuimianList = new ArrayList<>();

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	private String insurer_wash;
	private String washcard;

	public ArrayList<HomeBean> getTuiwashList() {
		return tuiwashList;
	}

	public void setTuiwashList(ArrayList<HomeBean> tuiwashList) {
		this.tuiwashList = tuiwashList;
	}

	ArrayList<HomeBean> tuiwashList = new ArrayList<>();

	public String getInsurer_wash() {
		return insurer_wash;
	}

	public void setInsurer_wash(String insurer_wash) {
		this.insurer_wash = insurer_wash;
	}

	public String getWashcard() {
		return washcard;
	}

	public void setWashcard(String washcard) {
		this.washcard = washcard;
	}

	private String canmaintain;
	/**
	 * The five *_click fields are ints starting at 0; their setters simply overwrite the value,
	 * with no increment step or bounds, so negatives or any other int are accepted.
	 */
	private int cardWash_click;
	private int canpurchase_click;
	private int canmaintain_click;
	private int insurerWash_click;
	private int insurermain_click;

	public String getCanmaintain() {
		return canmaintain;
	}

	public void setCanmaintain(String canmaintain) {
		this.canmaintain = canmaintain;
	}

	public int getCardWash_click() {
		return cardWash_click;
	}

	public void setCardWash_click(int cardWash_click) {
		this.cardWash_click = cardWash_click;
	}

	public int getCanpurchase_click() {
		return canpurchase_click;
	}

	public void setCanpurchase_click(int canpurchase_click) {
		this.canpurchase_click = canpurchase_click;
	}

	public int getCanmaintain_click() {
		return canmaintain_click;
	}

	public void setCanmaintain_click(int canmaintain_click) {
		this.canmaintain_click = canmaintain_click;
	}

	public int getInsurerWash_click() {
		return insurerWash_click;
	}

	public void setInsurerWash_click(int insurerWash_click) {
		this.insurerWash_click = insurerWash_click;
	}

	public int getInsurermain_click() {
		return insurermain_click;
	}

	public void setInsurermain_click(int insurermain_click) {
		this.insurermain_click = insurermain_click;
	}

	/**
	 * These values are plain Strings with no format enforced here; compared as text they go
	 * character by character, so "9" sorts after "10" unless converted first.
	 */
	private String end_date;
	private String create_date;
	private String times;
	private String open_date;

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getOpen_date() {
		return open_date;
	}

	public void setOpen_date(String open_date) {
		this.open_date = open_date;
	}

	public String getActivily_code() {
		return activily_code;
	}

	public void setActivily_code(String activily_code) {
		this.activily_code = activily_code;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	private String activily_code;
	private String start_date;
	private String voucher_id;

	public ArrayList<HomeBean> getAdredList() {
		return adredList;
	}

	public void setAdredList(ArrayList<HomeBean> adredList) {
		this.adredList = adredList;
	}

	/**
	 * adredList is another nested list of HomeBean objects, empty on construction.
	 */
	ArrayList<HomeBean> adredList = new ArrayList<>();

	/**
	 * total is an int defaulting to 0; it is set independently and is not computed from the size
	 * of any list here.
	 */
	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * login_id is text while register_id is an int, so the two identifiers cannot be compared
	 * directly without conversion.
	 */
	private String login_id;
	private int continuous;
	private int register_id;

	public String getLogin_id() {
		return login_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public int getContinuous() {
		return continuous;
	}

	public void setContinuous(int continuous) {
		this.continuous = continuous;
	}

	public int getRegister_id() {
		return register_id;
	}

	public void setRegister_id(int register_id) {
		this.register_id = register_id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private String date;

	public ArrayList<HomeBean> getSigninList() {
		return signinList;
	}

	public void setSigninList(ArrayList<HomeBean> signinList) {
		this.signinList = signinList;
	}

	/**
	 * signinList is package-private and starts empty, and its accessors share the list by
	 * reference like the other nested lists.
	 */
	ArrayList<HomeBean> signinList = new ArrayList<>();

	public String getVoucher_id() {
		return voucher_id;
	}

	public void setVoucher_id(String voucher_id) {
		this.voucher_id = voucher_id;
	}

	private String newRegistrationSongTicket;//新注册送优惠券

	public String getActivily_XCHD1() {
		return activily_XCHD1;
	}

	public void setActivily_XCHD1(String activily_XCHD1) {
		this.activily_XCHD1 = activily_XCHD1;
	}

	public String getActivily_XCHD6() {
		return activily_XCHD6;
	}

	public void setActivily_XCHD6(String activily_XCHD6) {
		this.activily_XCHD6 = activily_XCHD6;
	}

	/**
	 * activily_XCHD1 and activily_XCHD6 are plain Strings, read and written only through the
	 * accessors above.
	 */
	private String activily_XCHD1;
	private String activily_XCHD6;

	public String getNewRegistrationSongTicket() {
		return newRegistrationSongTicket;
	}

	public void setNewRegistrationSongTicket(String newRegistrationSongTicket) {
		this.newRegistrationSongTicket = newRegistrationSongTicket;
	}

	/**
	 * Hand-written: a field appears in the output only if it is listed in this concatenation, so a
	 * new field must be added here by hand to show up.
	 */
	@Override
	public String toString() {
		// String fields are wrapped in single quotes while int and list fields are not; a null
		// String prints as name='null', an unset int as total=0, and an empty list as cityList=[].
		// Nested lists call toString on each contained HomeBean, so output grows with nesting
		// depth, and a bean must not be reachable from its own lists or the recursion never ends.
		return "HomeBean{" +
				"open_up=" + open_up +
				", provincecode='" + provincecode + '\'' +
				", cityList=" + cityList +
				", adredlitter='" + adredlitter + '\'' +
				", carId='" + carId + '\'' +
				", adredtop='" + adredtop + '\'' +
				", id='" + id + '\'' +
				", logo='" + logo + '\'' +
				", distance='" + distance + '\'' +
				", cnt='" + cnt + '\'' +
				", name='" + name + '\'' +
				", address1='" + address1 + '\'' +
				", washList=" + washList +
				", businessName='" + businessName + '\'' +
				", price='" + price + '\'' +
				", originalPrice='" + originalPrice + '\'' +
				", business_id='" + business_id + '\'' +
				", bandList='" + bandList + '\'' +
				", picList='" + picList + '\'' +
				", cateId='" + cateId + '\'' +
				", activityList=" + activityList +
				", image='" + image + '\'' +
				", url='" + url + '\'' +
				", code='" + code + '\'' +
				", adList=" + adList +
				", sessionid='" + sessionid + '\'' +
				", message='" + message + '\'' +
				", adredintroduce='" + adredintroduce + '\'' +
				", str='" + str + '\'' +
				", strname='" + strname + '\'' +
				", list1=" + list1 +
				", maintaincard='" + maintaincard + '\'' +
				", category='" + category + '\'' +
				", priority=" + priority +
				", insurer_maintain='" + insurer_maintain + '\'' +
				", insurer_wash='" + insurer_wash + '\'' +
				", washcard='" + washcard + '\'' +
				", canpurchase=" + canpurchase +
				", cardWash=" + cardWash +
				", canmaintain='" + canmaintain + '\'' +
				", tuimianList=" + tuimianList +
				", tuiwashList=" + tuiwashList +
				", cardWash_click=" + cardWash_click +
				", canpurchase_click=" + canpurchase_click +
				", canmaintain_click=" + canmaintain_click +
				", insurerWash_click=" + insurerWash_click +
				", insurermain_click=" + insurermain_click +
				", path='" + path + '\'' +
				", success='" + success + '\'' +
				", end_date='" + end_date + '\'' +
				", create_date='" + create_date + '\'' +
				", times='" + times + '\'' +
				", open_date='" + open_date + '\'' +
				", activily_code='" + activily_code + '\'' +
				", start_date='" + start_date + '\'' +
				", voucher_id='" + voucher_id + '\'' +
				", adredList=" + adredList +
				", total=" + total +
				", login_id='" + login_id + '\'' +
				", continuous=" + continuous +
				", register_id=" + register_id +
				", date='" + date + '\'' +
				", signinList=" + signinList +
				", newRegistrationSongTicket='" + newRegistrationSongTicket + '\'' +
				'}';
	}
}
