/*
 * Holds one user's login profile as an int id, a double credit value and fourteen Strings. It is
 * filled either by the sixteen-argument constructor or by the empty one and setters, read through
 * getters, and rendered by toString. Being Serializable, a whole instance can be passed between
 * components, and nothing is validated or converted, so values come out exactly as they went in.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;

public class UserLoginInfo implements  Serializable{

	 //用户登录信息
	private int Id  ;
	private String AccName   ;      //账号
	private String AccNowname  ;    //用户名
	private String AccSex    ;      //性别
	private String AccUnit   ;      //单位
	private String AccDep   ;       //部门
	private String AccPic    ;      //图片
	/**
	 * A primitive double, so an unset credit reads 0.0 rather than null, and decimal values such
	 * as 0.1 are held in binary floating point.
	 */
	private double  AccXf   ;      //学分
	private String AccSkin    ;     //皮肤
	private String AccPwd    ;     //密码
	/**
	 * Service start and end are plain text and are never compared, so an end before the start is
	 * stored as given.
	 */
	private String AccServerBeginTime    ;     //服务期限开始
	private String AccServerEndTime   ;      //服务期限结束
	private String AccEmail    ;     //邮箱
	private String ShouJi    ;      //手机
	private String AccTouXiang    ;   //头像
	private String  Accperidentity ;  //权限
	
	
	
	/**
	 * Leaves Id at 0, AccXf at 0.0 and every String null.
	 */
	public UserLoginInfo() {
		super();
	}



	/**
	 * Parameters follow the same order as the fields; swapping two String arguments still
	 * compiles, since most parameters share one type.
	 */
	public UserLoginInfo(int id, String accName, String accNowname,
			String accSex, String accUnit, String accDep, String accPic,
			double accXf, String accSkin, String accPwd,
			String accServerBeginTime, String accServerEndTime,
			String accEmail, String shouJi, String accTouXiang,
			String accperidentity) {
		super();
		// Fields start with a capital letter and parameters with a lower-case one, so these plain
		// assignments write the field. Java is case-sensitive, and renaming a parameter to the
		// field's exact name would turn them into self-assignments.
		Id = id;
		AccName = accName;
		AccNowname = accNowname;
		AccSex = accSex;
		AccUnit = accUnit;
		AccDep = accDep;
		AccPic = accPic;
		AccXf = accXf;
		AccSkin = accSkin;
		AccPwd = accPwd;
		AccServerBeginTime = accServerBeginTime;
		AccServerEndTime = accServerEndTime;
		AccEmail = accEmail;
		ShouJi = shouJi;
		AccTouXiang = accTouXiang;
		Accperidentity = accperidentity;
	}



	public int getId() {
		return Id;
	}



	public void setId(int id) {
		Id = id;
	}



	public String getAccName() {
		return AccName;
	}



	public void setAccName(String accName) {
		AccName = accName;
	}



	public String getAccNowname() {
		return AccNowname;
	}



	public void setAccNowname(String accNowname) {
		AccNowname = accNowname;
	}



	public String getAccSex() {
		return AccSex;
	}



	public void setAccSex(String accSex) {
		AccSex = accSex;
	}



	public String getAccUnit() {
		return AccUnit;
	}



	public void setAccUnit(String accUnit) {
		AccUnit = accUnit;
	}



	public String getAccDep() {
		return AccDep;
	}



	public void setAccDep(String accDep) {
		AccDep = accDep;
	}



	public String getAccPic() {
		return AccPic;
	}



	public void setAccPic(String accPic) {
		AccPic = accPic;
	}



	public double getAccXf() {
		return AccXf;
	}



	public void setAccXf(double accXf) {
		AccXf = accXf;
	}



	public String getAccSkin() {
		return AccSkin;
	}



	public void setAccSkin(String accSkin) {
		AccSkin = accSkin;
	}



	public String getAccPwd() {
		return AccPwd;
	}



	public void setAccPwd(String accPwd) {
		AccPwd = accPwd;
	}



	public String getAccServerBeginTime() {
		return AccServerBeginTime;
	}



	public void setAccServerBeginTime(String accServerBeginTime) {
		AccServerBeginTime = accServerBeginTime;
	}



	public String getAccServerEndTime() {
		return AccServerEndTime;
	}



	public void setAccServerEndTime(String accServerEndTime) {
		AccServerEndTime = accServerEndTime;
	}



	public String getAccEmail() {
		return AccEmail;
	}



	public void setAccEmail(String accEmail) {
		AccEmail = accEmail;
	}



	public String getShouJi() {
		return ShouJi;
	}



	public void setShouJi(String shouJi) {
		ShouJi = shouJi;
	}



	public String getAccTouXiang() {
		return AccTouXiang;
	}



	public void setAccTouXiang(String accTouXiang) {
		AccTouXiang = accTouXiang;
	}



	public String getAccperidentity() {
		return Accperidentity;
	}



	public void setAccperidentity(String accperidentity) {
		Accperidentity = accperidentity;
	}



	/**
	 * Concatenates all sixteen fields in declaration order; null Strings appear as the text null.
	 */
	@Override
	public String toString() {
		return "UserLoginInfo [Id=" + Id + ", AccName=" + AccName
				+ ", AccNowname=" + AccNowname + ", AccSex=" + AccSex
				+ ", AccUnit=" + AccUnit + ", AccDep=" + AccDep + ", AccPic="
				+ AccPic + ", AccXf=" + AccXf + ", AccSkin=" + AccSkin
				+ ", AccPwd=" + AccPwd + ", AccServerBeginTime="
				+ AccServerBeginTime + ", AccServerEndTime=" + AccServerEndTime
				+ ", AccEmail=" + AccEmail + ", ShouJi=" + ShouJi
				+ ", AccTouXiang=" + AccTouXiang + ", Accperidentity="
				+ Accperidentity + "]";
	}

	

	
	
}
