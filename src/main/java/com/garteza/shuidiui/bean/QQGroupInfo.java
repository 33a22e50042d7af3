package com.garteza.shuidiui.bean;

import java.io.Serializable;

/**
 * QQ群信息
 */
public class QQGroupInfo implements Serializable {

	private static final long serialVersionUID = 3L;

	public int id;
	public String name;// 名字
	/**
	 * This is stored as an int, so values above Integer.MAX_VALUE cannot be held.
	 */
	public int number;// qq号
	public String QRCodeUrl;// 二维码扫描地址
	public String category;// 品类
	public int size;// 群大小
	public String intro;// 简介
	public int isFull;// 是否已满

}
