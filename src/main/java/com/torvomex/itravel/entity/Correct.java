package com.torvomex.itravel.entity;

//修正坐标类型
public class Correct {
	
	private double x;
	private double y;
	
	
	
	/**
	 * @return 纬度
	 */
	public double getLag() { 
		return x;
	}
	/**
	 * @param lag 纬度
	 */
	public void setLag(double lag) { 
		this.x = lag;
	}
	/**
	 * @return 经度
	 */
	public double getLng() { 
		return y;
	}
	/**
	 * @param lng 经度
	 */
	public void setLng(double lng) { 
		this.y = lng;
	}
	
}
