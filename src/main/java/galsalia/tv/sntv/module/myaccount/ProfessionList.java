/*
 * Builds a fresh list of seven fixed profession labels on every call, so each caller gets its own
 * mutable copy; the field keeps only the latest one.
 */
package galsalia.tv.sntv.module.myaccount;

import java.util.ArrayList;

public class ProfessionList {
	// 存放职业的数组
	private ArrayList<String> professions;
	
	/**
	 * 获得职业数据
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getProfessionList() {
		professions = new ArrayList<String>();
		professions.add("个体");
		professions.add("自由职业");
		professions.add("企业公司职员");
		professions.add("事业单位");
		professions.add("学生");
		professions.add("军人");
		professions.add("离退休人员");
		return professions;
	}
	
	
}
