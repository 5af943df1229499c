/*
 * Supplies fixed two-level Chinese place-name data: a list of top-level region names and, for each
 * one, a list of its sub-area names. getProvinces returns 35 top-level names. getAddressData
 * builds a map from those same names, in the same order, to their sub-area lists, and getCities
 * looks up one name in that map. Nothing is cached: every call builds fresh collections from
 * literals and stores them in the instance fields, which only reflect the latest call. No call
 * order is needed, because each method builds everything it uses.
 */
package galsalia.tv.sntv.module.myaccount;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Needs no setup: an instance made with the default constructor can be used at once, and separate
 * instances each build identical data on their own.
 */
public class AddressBiz {
	
	/**
	 * Set only by getProvinces, to the list it last returned. The caller gets this same list
	 * object, so changes the caller makes show up here until the next call replaces it.
	 */
	private ArrayList<String> provinces;
	/**
	 * Set only by getAddressData, to the map it last built. getCities also triggers that rebuild,
	 * so a call to either method replaces this field.
	 */
	private LinkedHashMap<String,ArrayList<String>> addresses;
	/**
	 * Working reference used while the map is built. It points at the per-province list being
	 * filled, and after a full build it is left on the last key's list, the one for 其它.
	 */
	private ArrayList<String> cities;
	/**
	 * Holds the list from the last getCities call, or null when that lookup found no matching key.
	 */
	private ArrayList<String> mCities;
	
	/**
	 * Returns a new list on every call, in a fixed order: 北京 through 新疆 (31 entries), then 香港, 澳门,
	 * 台湾 and finally 其它, 35 names in all. Each name is also a key of the map from getAddressData,
	 * in the same position of its iteration order, so any name from this list passed to getCities
	 * gives a non-null result.
	 */
	public ArrayList<String> getProvinces() {
		
		provinces = new ArrayList<String>();
		provinces.add("北京");
		provinces.add("上海");
		provinces.add("天津");
		provinces.add("重庆");
		provinces.add("河北");
		provinces.add("山西");
		provinces.add("内蒙古");
		provinces.add("辽宁");
		provinces.add("吉林");
		provinces.add("黑龙江");
		provinces.add("江苏");
		provinces.add("浙江");
		provinces.add("安徽");
		provinces.add("福建");
		provinces.add("江西");
		provinces.add("山东");
		provinces.add("河南");
		provinces.add("湖北");
		provinces.add("湖南");
		provinces.add("广东");
		provinces.add("广西");
		provinces.add("海南");
		provinces.add("四川");
		provinces.add("贵州");
		provinces.add("云南");
		provinces.add("西藏");
		provinces.add("陕西");
		provinces.add("甘肃");
		provinces.add("宁夏");
		provinces.add("青海");
		provinces.add("新疆");
		provinces.add("香港");
		provinces.add("澳门");
		provinces.add("台湾");
		// 其它 is the catch-all entry; its map value lists continent names instead of places inside
		// a region.
		provinces.add("其它");
		return provinces;
	}
	
	/**
	 * Finds the sub-area list for one top-level name by building the whole map through
	 * getAddressData and then doing one exact-match lookup. The key must equal a map key character
	 * for character. An unknown key, such as a sub-area name like 沈阳, yields null, and a null key
	 * also yields null. Example: getCities("海南") returns the two-entry list 海口, 三亚.
	 */
	public ArrayList<String> getCities(String key) {
		mCities = new ArrayList<String>();
		// The returned list is the one stored in the freshly built map, so it is never shared with
		// an earlier call's result. Changing it alters only this call's map, which the addresses
		// field also holds.
		mCities=getAddressData().get(key);
		return mCities;
	}
	
	/**
	 * Rebuilds all 35 entries from literals on every call. Keys go in the same order as in
	 * getProvinces, so iterating the returned LinkedHashMap walks the regions in that list's
	 * order. Each value keeps the order in which its names are added here.
	 */
	public LinkedHashMap<String,ArrayList<String>> getAddressData() {
		// A fresh map on every call means a caller may modify the returned map without affecting
		// later calls.
		addresses=new LinkedHashMap<String,ArrayList<String>>();
		
		// Each block must start with a new ArrayList before adding names. The map stores a
		// reference to the list, so reusing one list would make every key point at the same,
		// ever-growing list of all names.
		cities=new ArrayList<String>();
		cities.add("东城");
		cities.add("西城");
		cities.add("崇文");
		cities.add("宣武");
		cities.add("朝阳");
		cities.add("丰台");
		cities.add("石景山");
		cities.add("海淀");
		cities.add("门头沟");
		cities.add("房山");
		cities.add("通州");
		cities.add("顺义");
		cities.add("昌平");
		cities.add("大兴");
		cities.add("平谷");
		cities.add("怀柔");
		cities.add("密云");
		cities.add("延庆");
		// Keys are the exact strings used in getProvinces; if the two spellings ever differed,
		// getCities would return null for that region.
		addresses.put("北京",cities);
		
		cities=new ArrayList<String>();
		cities.add("黄浦");
		cities.add("卢湾");
		cities.add("徐汇");
		cities.add("长宁");
		cities.add("静安");
		cities.add("普陀");
		cities.add("闸北");
		cities.add("虹口");
		cities.add("杨浦");
		cities.add("闵行");
		cities.add("宝山");
		cities.add("嘉定");
		cities.add("浦东");
		cities.add("金山");
		cities.add("松江");
		cities.add("青浦");
		cities.add("南汇");
		cities.add("奉贤");
		cities.add("崇明");
		addresses.put("上海",cities);
		
		cities=new ArrayList<String>();
		cities.add("和平");
		cities.add("东丽");
		cities.add("河东");
		cities.add("西青");
		cities.add("河西");
		cities.add("津南");
		cities.add("南开");
		cities.add("北辰");
		// Sub-area names can repeat a top-level key. 河北 here is listed under 天津, yet
		// getCities("河北") still returns the 河北 region list, because lookup matches keys only.
		cities.add("河北");
		cities.add("武清");
		cities.add("红挢");
		cities.add("塘沽");
		cities.add("汉沽");
		cities.add("大港");
		cities.add("宁河");
		cities.add("静海");
		cities.add("宝坻");
		cities.add("蓟县");
		addresses.put("天津",cities);
		
		cities=new ArrayList<String>();
		cities.add("万州");
		cities.add("涪陵");
		cities.add("渝中");
		cities.add("大渡口");
		cities.add("江北");
		cities.add("沙坪坝");
		cities.add("九龙坡");
		cities.add("南岸");
		cities.add("北碚");
		cities.add("万盛");
		cities.add("双挢");
		cities.add("渝北");
		cities.add("巴南");
		cities.add("黔江");
		cities.add("长寿");
		cities.add("綦江");
		cities.add("潼南");
		cities.add("铜梁");
		cities.add("大足");
		cities.add("荣昌");
		cities.add("壁山");
		cities.add("梁平");
		cities.add("城口");
		cities.add("丰都");
		cities.add("垫江");
		cities.add("武隆");
		cities.add("忠县");
		cities.add("开县");
		cities.add("云阳");
		cities.add("奉节");
		cities.add("巫山");
		cities.add("巫溪");
		cities.add("石柱");
		cities.add("秀山");
		cities.add("酉阳");
		cities.add("彭水");
		cities.add("江津");
		cities.add("合川");
		cities.add("永川");
		cities.add("南川");
		addresses.put("重庆",cities);
		
		cities=new ArrayList<String>();
		cities.add("石家庄");
		cities.add("邯郸");
		cities.add("邢台");
		cities.add("保定");
		cities.add("张家口");
		cities.add("承德");
		cities.add("廊坊");
		cities.add("唐山");
		cities.add("秦皇岛");
		cities.add("沧州");
		cities.add("衡水");
		addresses.put("河北",cities);
		
		cities=new ArrayList<String>();
		cities.add("太原");
		cities.add("大同");
		cities.add("阳泉");
		cities.add("长治");
		cities.add("晋城");
		cities.add("朔州");
		cities.add("吕梁");
		cities.add("忻州");
		cities.add("晋中");
		cities.add("临汾");
		cities.add("运城");
		
		addresses.put("山西",cities);
		
		cities=new ArrayList<String>();
		cities.add("呼和浩特");
		cities.add("包头");
		cities.add("乌海");
		cities.add("赤峰");
		cities.add("呼伦贝尔盟");
		cities.add("阿拉善盟");
		cities.add("哲里木盟");
		cities.add("兴安盟");
		cities.add("乌兰察布盟");
		cities.add("锡林郭勒盟");
		cities.add("巴彦淖尔盟");
		cities.add("伊克昭盟");
		addresses.put("内蒙古",cities);
		
		
		cities=new ArrayList<String>();
		cities.add("沈阳");
		cities.add("大连");
		cities.add("鞍山");
		cities.add("抚顺");
		cities.add("本溪");
		cities.add("丹东");
		cities.add("锦州");
		cities.add("营口");
		cities.add("阜新");
		cities.add("辽阳");
		cities.add("盘锦");
		cities.add("铁岭");
		// 朝阳 also appears under 北京, so a sub-area name alone does not identify its region; callers
		// need the region key as well.
		cities.add("朝阳");
		cities.add("葫芦岛");
		addresses.put("辽宁",cities);
				
		
		cities=new ArrayList<String>();
		cities.add("长春");
		cities.add("吉林");
		cities.add("四平");
		cities.add("辽源");
		cities.add("通化");
		cities.add("白山");
		cities.add("松原");
		cities.add("白城");
		cities.add("延边");
		addresses.put("吉林",cities);
		
		cities=new ArrayList<String>();
		cities.add("哈尔滨");
		cities.add("齐齐哈尔");
		cities.add("牡丹江");
		cities.add("佳木斯");
		cities.add("大庆");
		cities.add("绥化");
		cities.add("鹤岗");
		cities.add("鸡西");
		cities.add("黑河");
		cities.add("双鸭山");
		cities.add("伊春");
		cities.add("七台河");
		cities.add("大兴安岭");
		addresses.put("黑龙江",cities);
		
		
		cities=new ArrayList<String>();
		cities.add("南京");
		cities.add("镇江");
		cities.add("苏州");
		cities.add("南通");
		cities.add("扬州");
		cities.add("盐城");
		cities.add("徐州");
		cities.add("连云港");
		cities.add("常州");
		cities.add("无锡");
		cities.add("宿迁");
		cities.add("泰州");
		cities.add("淮安");
		addresses.put("江苏",cities);
		
		cities=new ArrayList<String>();
		cities.add("杭州");
		cities.add("宁波");
		cities.add("温州");
		cities.add("嘉兴");
		cities.add("湖州");
		cities.add("绍兴");
		cities.add("金华");
		cities.add("衢州");
		cities.add("舟山");
		cities.add("台州");
		cities.add("丽水");
		addresses.put("浙江",cities);
		
		cities=new ArrayList<String>();
		cities.add("合肥");
		cities.add("芜湖");
		cities.add("蚌埠");
		cities.add("马鞍山");
		cities.add("淮北");
		cities.add("铜陵");
		cities.add("安庆");
		cities.add("黄山");
		cities.add("滁州");
		cities.add("宿州");
		cities.add("池州");
		cities.add("淮南");
		cities.add("巢湖");
		cities.add("阜阳");
		cities.add("六安");
		cities.add("宣城");
		cities.add("亳州");
		addresses.put("安徽",cities);
		
		cities=new ArrayList<String>();
		cities.add("福州");
		cities.add("厦门");
		cities.add("莆田");
		cities.add("三明");
		cities.add("泉州");
		cities.add("漳州");
		cities.add("南平");
		cities.add("龙岩");
		cities.add("宁德");
		addresses.put("福建",cities);
		
		cities=new ArrayList<String>();
		cities.add("南昌市");
		cities.add("景德镇");
		cities.add("九江");
		cities.add("鹰潭");
		cities.add("萍乡");
		cities.add("新余");
		cities.add("赣州");
		cities.add("吉安");
		cities.add("宜春");
		cities.add("抚州");
		cities.add("上饶");
		addresses.put("江西",cities);
		
		cities=new ArrayList<String>();
		cities.add("济南");
		cities.add("青岛");
		cities.add("淄博");
		cities.add("枣庄");
		cities.add("东营");
		cities.add("烟台");
		cities.add("潍坊");
		cities.add("济宁");
		cities.add("泰安");
		cities.add("威海");
		cities.add("日照");
		cities.add("莱芜");
		cities.add("临沂");
		cities.add("德州");
		cities.add("聊城");
		cities.add("滨州");
		cities.add("菏泽");
		addresses.put("山东",cities);
		
		cities=new ArrayList<String>();
		cities.add("郑州");
		cities.add("开封");
		cities.add("洛阳");
		cities.add("平顶山");
		cities.add("安阳");
		cities.add("鹤壁");
		cities.add("新乡");
		cities.add("焦作");
		cities.add("濮阳");
		cities.add("许昌");
		cities.add("漯河");
		cities.add("三门峡");
		cities.add("南阳");
		cities.add("商丘");
		cities.add("信阳");
		cities.add("周口");
		cities.add("驻马店");
		cities.add("济源");
		addresses.put("河南",cities);
		
		
		cities=new ArrayList<String>();
		cities.add("武汉");
		cities.add("宜昌");
		cities.add("荆州");
		cities.add("襄樊");
		cities.add("黄石");
		cities.add("荆门");
		cities.add("黄冈");
		cities.add("十堰");
		cities.add("恩施");
		cities.add("潜江");
		cities.add("天门");
		cities.add("仙桃");
		cities.add("随州");
		cities.add("咸宁");
		cities.add("孝感");
		cities.add("鄂州");
		addresses.put("湖北",cities);
		
		cities=new ArrayList<String>();
		cities.add("长沙");
		cities.add("常德");
		cities.add("株洲");
		cities.add("湘潭");
		cities.add("衡阳");
		cities.add("岳阳");
		cities.add("邵阳");
		cities.add("益阳");
		cities.add("娄底");
		cities.add("怀化");
		cities.add("郴州");
		cities.add("永州");
		cities.add("湘西");
		cities.add("张家界");
		addresses.put("湖南",cities);
		
		cities=new ArrayList<String>();
		cities.add("广州");
		cities.add("深圳");
		cities.add("珠海");
		cities.add("汕头");
		cities.add("东莞");
		cities.add("中山");
		cities.add("佛山");
		cities.add("韶关");
		cities.add("江门");
		cities.add("湛江");
		cities.add("茂名");
		cities.add("肇庆");
		cities.add("惠州");
		cities.add("梅州");
		cities.add("汕尾");
		cities.add("河源");
		cities.add("阳江");
		cities.add("清远");
		cities.add("潮州");
		cities.add("揭阳");
		cities.add("云浮");
		addresses.put("广东",cities);
		
		cities=new ArrayList<String>();
		cities.add("南宁");
		cities.add("柳州");
		cities.add("桂林");
		cities.add("梧州");
		cities.add("北海");
		cities.add("防城港");
		cities.add("钦州");
		cities.add("贵港");
		cities.add("玉林");
		cities.add("南宁地区");
		cities.add("柳州地区");
		cities.add("贺州");
		cities.add("百色");
		cities.add("河池");
		addresses.put("广西",cities);
		
		cities=new ArrayList<String>();
		cities.add("海口");
		cities.add("三亚");
		// 海南 has only two entries, the shortest list apart from the one-entry lists for 香港 and 澳门.
		addresses.put("海南",cities);
		
		cities=new ArrayList<String>();
		cities.add("成都");
		cities.add("绵阳");
		cities.add("德阳");
		cities.add("自贡");
		cities.add("攀枝花");
		cities.add("广元");
		cities.add("内江");
		cities.add("乐山");
		cities.add("南充");
		cities.add("宜宾");
		cities.add("广安");
		cities.add("达川");
		cities.add("雅安");
		cities.add("眉山");
		cities.add("甘孜");
		cities.add("凉山");
		cities.add("泸州");
		addresses.put("四川",cities);
		
		cities=new ArrayList<String>();
		cities.add("贵阳");
		cities.add("六盘水");
		cities.add("遵义");
		cities.add("安顺");
		cities.add("铜仁");
		cities.add("黔西南");
		cities.add("毕节");
		cities.add("黔东南");
		cities.add("黔南");
		addresses.put("贵州",cities);
		
		cities=new ArrayList<String>();
		cities.add("昆明");
		cities.add("大理");
		cities.add("曲靖");
		cities.add("玉溪");
		cities.add("昭通");
		cities.add("楚雄");
		cities.add("红河");
		cities.add("文山");
		cities.add("思茅");
		cities.add("西双版纳");
		cities.add("保山");
		cities.add("德宏");
		cities.add("丽江");
		cities.add("怒江");
		cities.add("迪庆");
		cities.add("临沧");
		addresses.put("云南",cities);
		
		cities=new ArrayList<String>();
		cities.add("拉萨");
		cities.add("日喀则");
		cities.add("山南");
		cities.add("林芝");
		cities.add("昌都");
		cities.add("阿里");
		cities.add("那曲");
		addresses.put("西藏",cities);
		
		cities=new ArrayList<String>();
		cities.add("西安");
		cities.add("宝鸡");
		cities.add("咸阳");
		cities.add("铜川");
		cities.add("渭南");
		cities.add("延安");
		cities.add("榆林");
		cities.add("汉中");
		cities.add("安康");
		cities.add("商洛");
		addresses.put("陕西",cities);
		
		cities=new ArrayList<String>();
		cities.add("兰州");
		cities.add("嘉峪关");
		cities.add("金昌");
		cities.add("白银");
		cities.add("天水");
		cities.add("酒泉");
		cities.add("张掖");
		cities.add("武威");
		cities.add("定西");
		cities.add("陇南");
		cities.add("平凉");
		cities.add("庆阳");
		cities.add("临夏");
		cities.add("甘南");
		addresses.put("甘肃",cities);
		
		cities=new ArrayList<String>();
		cities.add("银川");
		cities.add("石嘴山");
		cities.add("吴忠");
		cities.add("固原");
		addresses.put("宁夏",cities);
		
		cities=new ArrayList<String>();
		cities.add("西宁");
		cities.add("海东");
		// Another sub-area named the same as a top-level key (海南); looking up "海南" never reaches
		// this entry.
		cities.add("海南");
		cities.add("海北");
		cities.add("黄南");
		cities.add("玉树");
		cities.add("果洛");
		cities.add("海西");
		addresses.put("青海",cities);
		
		cities=new ArrayList<String>();
		cities.add("乌鲁木齐");
		cities.add("石河子");
		cities.add("克拉玛依");
		cities.add("伊犁");
		cities.add("巴音郭勒");
		cities.add("昌吉");
		cities.add("克孜勒苏柯尔克孜");
		cities.add("博尔塔拉");
		cities.add("吐鲁番");
		cities.add("哈密");
		cities.add("喀什");
		cities.add("和田");
		cities.add("阿克苏");
		addresses.put("新疆",cities);
		
		// 香港 and 澳门 each map to a one-element list holding the key itself, so the second level
		// still has exactly one value.
		cities=new ArrayList<String>();
		cities.add("香港");
		addresses.put("香港",cities);
		
		cities=new ArrayList<String>();
		cities.add("澳门");
		addresses.put("澳门",cities);
		
		cities=new ArrayList<String>();
		cities.add("台北");
		cities.add("高雄");
		cities.add("台中");
		cities.add("台南");
		cities.add("屏东");
		cities.add("南投");
		cities.add("云林");
		cities.add("新竹");
		cities.add("彰化");
		cities.add("苗栗");
		cities.add("嘉义");
		cities.add("花莲");
		cities.add("桃园");
		cities.add("宜兰");
		cities.add("基隆");
		cities.add("台东");
		cities.add("金门");
		cities.add("马祖");
		cities.add("澎湖");
		addresses.put("台湾",cities);

		// The list for 其它 holds six continent names, which gives the catch-all key a second level
		// in the same shape as the others.
		cities=new ArrayList<String>();
		cities.add("北美洲");
		cities.add("南美洲");
		cities.add("亚洲");
		cities.add("非洲");
		cities.add("欧洲");
		cities.add("大洋洲");
		addresses.put("其它",cities);
		// The same map object is also left in the addresses field, so the field and the caller
		// share it until the next call.
		return addresses;
	}
}
