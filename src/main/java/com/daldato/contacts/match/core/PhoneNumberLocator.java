/*
 * Maps an 11-digit phone number to a region string and a carrier name by looking up its first
 * seven digits in two compressed range tables read from app assets. One shared instance is created
 * by getInstance, and its constructor loads both tables once. Each search method runs a binary
 * search over 4-byte entries that follow a header parsed into an IntArrayRecord. The public
 * getters reduce the input to digits and pass a seven-digit prefix to a search method, and the
 * fallback variants retry with appended zeros so that shorter inputs can still match.
 */
package com.daldato.contacts.match.core;

import android.content.Context;

import java.io.InputStream;

public class PhoneNumberLocator {

	private Context appContext;

	/**
	 * Holds the whole address asset: a header followed by 4-byte entries. It stays null if the
	 * asset cannot be opened, and then every address lookup returns null.
	 */
	private byte[] addressData = null;

	private byte[] operatorData = null;

	/**
	 * Each entry is two names joined by a bar, split by getCity and getProvince. searchAddress
	 * picks an entry by an index decoded from the data, so the order of this array must match the
	 * indexes stored in the asset.
	 */
	private static final String[] cityRegions = { "上海|上海", "临沧|云南", "丽江|云南",

	"保山|云南", "大理|云南", "德宏|云南", "怒江|云南", "思茅|云南", "文山|云南", "昆明|云南",

	"昭通|云南", "曲靖|云南", "楚雄|云南", "玉溪|云南", "红河|云南", "西双版纳|云南", "迪庆|云南",

	"东胜|内蒙古", "临河|内蒙古", "乌兰察布|内蒙古",

	"乌兰浩特|内蒙古", "乌海|内蒙古", "兴安盟|内蒙古", "包头|内蒙古",

	"呼伦贝尔|内蒙古", "呼和浩特|内蒙古", "巴彦卓尔|内蒙古", "巴彦浩特|内蒙古", "海拉尔|内蒙古", "赤峰|内蒙古", "通辽|内蒙古",

	"鄂尔多斯|内蒙古", "伊克昭|内蒙古", "锡林浩特|内蒙古", "阿拉善|内蒙古", "集宁|内蒙古",

	"北京|北京",

	"吉林|吉林", "四平|吉林", "延吉|吉林", "松原|吉林", "梅河口|吉林", "珲春|吉林", "白城|吉林",

	"白山|吉林", "辽源|吉林", "通化|吉林", "长春|吉林",

	"乐山|四川", "内江|四川", "凉山|四川", "南充|四川", "宜宾|四川", "巴中|四川", "广元|四川", "广安|四川",

	"德阳|四川", "成都|四川", "攀枝花|四川", "泸州|四川", "甘孜|四川", "眉山|四川", "绵阳|四川", "自贡|四川",

	"西昌|四川", "资阳|四川", "达州|四川", "遂宁|四川", "阿坝|四川", "雅安|四川",

	"天津|天津",

	"中卫|宁夏", "吴忠|宁夏", "固原|宁夏", "石嘴山|宁夏", "银川|宁夏",

	"亳州|安徽", "六安|安徽", "合肥|安徽", "安庆|安徽", "宣城|安徽", "宿州|安徽", "巢湖|安徽", "池州|安徽",

	"淮北|安徽", "淮南|安徽", "滁州|安徽", "芜湖|安徽", "蚌埠|安徽", "铜陵|安徽", "阜阳|安徽", "马鞍山|安徽",

	"黄山|安徽",

	"东营|山东", "临沂|山东", "威海|山东", "德州|山东", "日照|山东", "枣庄|山东", "泰安|山东", "济南|山东",

	"济宁|山东", "淄博|山东", "滨州|山东", "潍坊|山东", "烟台|山东", "聊城|山东", "莱芜|山东", "菏泽|山东", "青岛|山东",

	"临汾|山西", "吕梁|山西", "大同|山西", "太原|山西", "忻州|山西", "晋中|山西", "晋城|山西", "朔州|山西",

	"运城|山西", "长治|山西", "阳泉|山西",

	"东莞|广东", "中山|广东", "云浮|广东", "佛山|广东", "广州|广东", "惠州|广东", "揭阳|广东", "梅州|广东",

	"汕头|广东", "潮阳|广东", "汕尾|广东", "江门|广东", "河源|广东", "深圳|广东", "清远|广东", "湛江|广东",

	"潮州|广东", "珠海|广东", "肇庆|广东", "茂名|广东", "阳江|广东", "韶关|广东",

	"北海|广西", "南宁|广西", "来宾|广西", "柳州|广西", "桂林|广西", "梧州|广西", "河池|广西", "玉林|广西",

	"百色|广西", "贵港|广西", "贺州|广西", "钦州|广西", "防城港|广西",

	"乌鲁木齐|新疆", "伊犁|新疆", "克州|新疆", "克拉玛依|新疆", "博乐|新疆", "吐鲁番|新疆", "和田|新疆", "哈密|新疆",

	"喀什|新疆", "塔城|新疆", "奎屯|新疆", "库尔勒|新疆", "昌吉|新疆", "石河子|新疆", "阿克苏|新疆", "阿勒泰|新疆",

	"阿图什|新疆",

	"南京|江苏", "南通|江苏", "宿迁|江苏", "常州|江苏", "徐州|江苏", "扬州|江苏", "无锡|江苏", "泰州|江苏",

	"淮安|江苏", "淮阴|江苏", "盐城|江苏", "苏州|江苏", "连云港|江苏", "镇江|江苏",

	"上饶|江西", "九江|江西", "南昌|江西", "吉安|江西", "宜春|江西", "抚州|江西", "新余|江西", "景德镇|江西",

	"萍乡|江西", "赣州|江西", "鹰潭|江西",

	"保定|河北", "唐山|河北", "廊坊|河北", "张家口|河北", "承德|河北", "沧州|河北", "石家庄|河北", "秦皇岛|河北",

	"衡水|河北", "邢台|河北", "邯郸|河北",

	"三门峡|河南", "信阳|河南", "南阳|河南", "周口|河南", "商丘|河南", "安阳|河南", "平顶山|河南", "开封|河南",

	"新乡|河南", "洛阳|河南", "漯河|河南", "潢川|河南", "濮阳|河南", "焦作|河南", "许昌|河南", "郑州|河南", "驻马店|河南",

	"鹤壁|河南",

	"丽水|浙江", "台州|浙江", "嘉兴|浙江", "宁波|浙江", "杭州|浙江", "温州|浙江", "湖州|浙江", "绍兴|浙江",

	"舟山|浙江", "衢州|浙江", "金华|浙江",

	"三亚|海南", "海口|海南",

	"仙桃|湖北", "十堰|湖北", "咸宁|湖北", "天门|湖北", "孝感|湖北", "宜昌|湖北", "恩施|湖北", "武汉|湖北",

	"潜江|湖北", "荆州|湖北", "荆门|湖北", "襄樊|湖北", "鄂州|湖北", "随州|湖北", "黄冈|湖北", "黄石|湖北",

	"吉首|湖南", "娄底|湖南", "岳阳|湖南", "常德|湖南", "张家界|湖南", "怀化|湖南", "株洲|湖南", "永州|湖南",

	"湘潭|湖南", "益阳|湖南", "衡阳|湖南", "邵阳|湖南", "郴州|湖南", "长沙|湖南",

	"临夏|甘肃", "兰州|甘肃", "天水|甘肃", "定西|甘肃", "平凉|甘肃", "庆阳|甘肃", "张掖|甘肃", "甘南|甘肃",

	"白银|甘肃", "嘉峪关|甘肃", "酒泉|甘肃", "武威|甘肃", "金昌|甘肃", "陇南|甘肃",

	"三明|福建", "南平|福建", "厦门|福建", "宁德|福建", "泉州|福建", "漳州|福建", "福州|福建", "莆田|福建",

	"龙岩|福建",

	"山南|西藏", "拉萨|西藏", "日喀则|西藏", "昌都|西藏", "林芝|西藏", "那曲|西藏", "阿里|西藏",

	"六盘水|贵州", "黔西南|贵州", "黔东南|贵州", "安顺|贵州", "毕节|贵州", "贵阳|贵州", "遵义|贵州", "黔南|贵州",

	"铜仁|贵州",

	"丹东|辽宁", "大连|辽宁", "抚顺|辽宁", "朝阳|辽宁", "本溪|辽宁", "沈阳|辽宁", "盘锦|辽宁", "营口|辽宁",

	"葫芦岛|辽宁", "辽阳|辽宁", "铁岭|辽宁", "锦州|辽宁", "阜新|辽宁", "鞍山|辽宁",

	"万州|重庆", "涪陵|重庆", "重庆|重庆", "黔江|重庆",

	"咸阳|陕西", "商洛|陕西", "安康|陕西", "宝鸡|陕西", "延安|陕西", "榆林|陕西", "汉中|陕西", "渭南|陕西",

	"西安|陕西", "铜川|陕西",

	"共和|青海", "德令哈|青海", "果洛|青海", "格尔木|青海", "海东|青海", "海北|青海", "海南州|青海", "海晏|青海",

	"海西|青海", "玉树|青海", "西宁|青海", "黄南|青海",

	"七台河|黑龙江", "伊春|黑龙江", "佳木斯|黑龙江", "双鸭山|黑龙江", "哈尔滨|黑龙江", "大兴安岭|黑龙江", "大庆|黑龙江",

	"牡丹江|黑龙江", "绥化|黑龙江", "鸡西|黑龙江", "鹤岗|黑龙江", "黑河|黑龙江", "齐齐哈尔|黑龙江"

	};

	/**
	 * Indexed by the value decoded in searchOperator, so this order must match the operator asset.
	 */
	private static final String[] carriers = { "联通", "电信", "移动" };

	private static PhoneNumberLocator instance = null;

	/**
	 * Adds up the time spent in both load methods, in milliseconds.
	 */
	static long loadTimeMillis = 0;

	private PhoneNumberLocator(Context context) {
		appContext = context.getApplicationContext();
		loadAddressData();
		loadOperatorData();
	}

	/**
	 * The method is synchronized so that racing first calls build only one instance. After that,
	 * the context passed in is ignored.
	 */
	public synchronized static PhoneNumberLocator getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneNumberLocator(context);
		}
		return instance;
	}

	/**
	 * Filled by readFrom from the start of the asset. The search methods use its length as the
	 * byte offset where entries begin, and its values as base numbers for decoding range starts.
	 */
	private static IntArrayRecord addressIndex = new IntArrayRecord();

	private static IntArrayRecord operatorIndex = new IntArrayRecord();

	private void loadAddressData() {
		long time = System.currentTimeMillis();
		InputStream is;
		try {
			is = appContext.getAssets().open("mobile_2012_03_number_address_compress.bin");
			// The loop calls read repeatedly because a single read may return fewer bytes than
			// asked for. If the stream ends early, the loop stops and the remaining bytes stay
			// zero.
			addressData = new byte[228572];
			System.out.println("avaiable:" + 228572);
			int off = 0;
			while (off < addressData.length) {
				int length = is.read(addressData, off, addressData.length - off);
				if (length == -1) {
					System.out.println("init address bytes error!");
					break;
				}
				off += length;
			}
			is.close();
			addressIndex.readFrom(addressData, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadTimeMillis = (loadTimeMillis + (System.currentTimeMillis() - time));
	}

	private void loadOperatorData() {
		long time = System.currentTimeMillis();
		InputStream is;
		try {
			is = appContext.getAssets().open("mobile_2012_03_number_operator_compress.bin");
			operatorData = new byte[5160];
			int off = 0;
			while (off < operatorData.length) {
				int length = is.read(operatorData, off, operatorData.length - off);
				if (length == -1) {
					break;
				}
				off += length;
			}
			is.read(operatorData);
			is.close();
			operatorIndex.readFrom(operatorData, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadTimeMillis = (loadTimeMillis + (System.currentTimeMillis() - time));
	}

	/*
	 * Each 4-byte entry after the header packs the range length in its top 5 bits;
	 * the low 27 bits encode the range start (modulo) and the region index (quotient).
	 */
	private String searchAddress(int x) {
		if (addressData == null) {
			return null;
		}
		IntArrayRecord record = addressIndex;
		int base = record.length;
		int start = 0;
		// Sets the index of the last 4-byte entry after the header. If there are no entries this
		// is -1, the loop is skipped, and the start != end check returns null.
		int end = (addressData.length - base) / 4 - 1;
		while (start < end) {
			// Rounding up makes mid greater than start, so start = mid always moves forward and
			// the loop ends.
			int mid = (start + end + 1) / 2;
			int key = IoUtils.readInt(addressData, base + mid * 4) & 0x7ffffff;
			// Decodes the range start. For example, with 3 header values and low bits 123456,
			// 123456 % 30000 = 3456, giving offset 3456 and header index 0, so the start is
			// values[0]*10000 + 3456. The region index is 123456 / 30000 = 4.
			int value = key % (record.values.length * 10000);
			int offset = value % 10000;
			value = record.values[value / 10000] * 10000 + offset;
			if (x < value) {
				end = mid - 1;
			} else {
				start = mid;
			}
		}
		// This is reached when x is below the first entry's start: end drops to -1 while start
		// stays 0.
		if (start != end) {
			return null;
		}
		int k = IoUtils.readInt(addressData, base + start * 4);
		int value = (k & 0x7ffffff) % (record.values.length * 10000);
		int offset = value % 10000;
		value = (record.values[(value / 10000)] * 10000 + offset);
		// The top 5 bits give a range length from 0 to 31. x matches only if it lies between start
		// and start + length, both ends included.
		if ((x < value) || (x > value + ((k & 0xf8000000) >>> 27))) {
			return null;
		}
		return cityRegions[((k & 0x7ffffff) / (record.values.length * 10000))];
	}

	/*
	 * Same layout as the address table, with a 10-bit range length and 22 low bits.
	 */
	private String searchOperator(int x) {
		if (operatorData == null) {
			return null;
		}
		IntArrayRecord record = operatorIndex;
		int base = record.length;
		int start = 0;
		// Same search as the address table, but with a 22-bit key and a 10-bit length, so a range
		// can span up to 1023 numbers past its start.
		int end = (operatorData.length - base) / 4 - 1;
		while (start < end) {
			int mid = (start + end + 1) / 2;
			int key = IoUtils.readInt(operatorData, base + mid * 4) & 0x3fffff;
			int value = key % (record.values.length * 10000);
			int offset = value % 10000;
			value = record.values[value / 10000] * 10000 + offset;
			if (x < value) {
				end = mid - 1;
			} else {
				start = mid;
			}
		}
		if (start != end) {
			return null;
		}
		int k = IoUtils.readInt(operatorData, base + start * 4);
		int value = (k & 0x3fffff) % (record.values.length * 10000);
		int offset = value % 10000;
		value = (record.values[(value / 10000)] * 10000 + offset);
		if ((x < value) || (x > value + ((k & 0xffc00000) >>> 22))) {
			return null;
		}
		return carriers[((k & 0x3fffff) / (record.values.length * 10000))];
	}

	/**
	 * A null input counts as a match, so the public getters return null instead of throwing.
	 */
	private static final boolean startsWithZeroZero(String s) {
		if (s == null)
			return true;
		return s.startsWith("00");
	}

	public final String getCity(String phoneNumber) {
		if (startsWithZeroZero(phoneNumber)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Scans from the last character and keeps at most 11 digits, dropping hyphens. Characters
		// before the last 11 digits are never examined, and any other non-digit inside that span
		// rejects the input.
		for (int i = phoneNumber.length() - 1; (i >= 0) && (sb.length() < 11); i--) {
			char ch = phoneNumber.charAt(i);
			if (((ch < '0') || (ch > '9')) && (ch != '-'))
				return null;
			if (ch != '-') {
				sb.append(ch);
			}
		}
		if (sb.length() != 11)
			return null;
		// The builder holds the digits in reverse, so reversing it and taking the first 7 gives
		// the leading seven digits of the 11-digit number.
		String address = searchAddress(Integer
				.valueOf(sb.reverse().substring(0, 7).toString()).intValue());
		if (address == null)
			return null;
		// A matched entry must split into exactly two parts; the part before the bar is returned.
		String[] arr = address.split("[|]");
		return arr.length != 2 ? null : arr[0];
	}

	public final String getCityWithFallback(String phoneNumber,
			boolean ignoreFallback) {
		if (phoneNumber == null)
			return null;
		if (ignoreFallback)
			return getCity(phoneNumber);

		// Each miss appends a zero. A 7-digit prefix such as 1380013 first reaches 11 digits on
		// the fifth try, 13800130000. For an input that already has 11 digits, an appended zero
		// shifts which 11 digits are used.
		for (int i = 0; i < 5; i++) {
			String city = getCity(phoneNumber);
			if (city != null) {
				return city;
			}
			phoneNumber = phoneNumber + "0";
		}
		return null;
	}

	public final String getProvince(String phoneNumber) {
		if (startsWithZeroZero(phoneNumber)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = phoneNumber.length() - 1; (i >= 0) && (sb.length() < 11); i--) {
			char ch = phoneNumber.charAt(i);
			if (((ch < '0') || (ch > '9')) && (ch != '-'))
				return null;
			if (ch != '-') {
				sb.append(ch);
			}
		}
		if (sb.length() != 11)
			return null;
		String address = searchAddress(Integer
				.valueOf(sb.reverse().substring(0, 7).toString()).intValue());
		if (address == null)
			return null;
		String[] arr = address.split("[|]");
		// Returns the part after the bar.
		return arr.length != 2 ? null : arr[1];
	}

	public final String getProvinceWithFallback(String phoneNumber,
			boolean ignoreFallback) {
		if (phoneNumber == null)
			return null;
		if (ignoreFallback)
			return getProvince(phoneNumber);

		for (int i = 0; i < 5; i++) {
			String province = getProvince(phoneNumber);
			if (province != null) {
				return province;
			}
			phoneNumber = phoneNumber + "0";
		}
		return null;
	}

	public final String getOperator(String phoneNumber) {
		if (startsWithZeroZero(phoneNumber)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = phoneNumber.length() - 1; (i >= 0) && (sb.length() < 11); i--) {
			char ch = phoneNumber.charAt(i);
			if (((ch < '0') || (ch > '9')) && (ch != '-'))
				return null;
			if (ch != '-') {
				sb.append(ch);
			}
		}
		if (sb.length() != 11)
			return null;
		// Returns the carrier name directly; there is no bar-separated entry to split.
		return searchOperator(Integer.valueOf(
				sb.reverse().substring(0, 7).toString()).intValue());
	}

	public final String getOperatorWithFallback(String phoneNumber,
			boolean ignoreFallback) {
		if (phoneNumber == null)
			return null;
		if (ignoreFallback)
			return getOperator(phoneNumber);

		for (int i = 0; i < 5; i++) {
			String operator = getOperator(phoneNumber);
			if (operator != null) {
				return operator;
			}
			phoneNumber = phoneNumber + "0";
		}
		return null;
	}
}
