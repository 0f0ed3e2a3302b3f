/*
 * Plain data holder for a city: its id, coordinates, name and zone count, plus text fields for
 * pinyin, weather and an advert. The no-argument constructor leaves cityName empty and the other
 * strings null, while the five-argument constructor also sets placard to an empty string.
 */
package net.torverex.android.library.entity;

public class City {
	public int id;// 城市id
	public int contentId;// 热门城市contentId,用于跳转获取热门城市数据
	public double lat;// 纬度
	public double lon;// 经度
	public String cityName="";// 城市名
	public String letter;// 拼音
	public String sWeather;// 天气
	public String placard;// 城市广告
	public String discription;
	public int zoneCount;

	public City() {

	}

	public City(int id, double lat, double lon, String cityName,int zoneCount) {
		super();
		this.id = id;
		this.lat = lat;
		this.lon = lon;
		this.cityName = cityName;
		this.placard = "";
		this.zoneCount=zoneCount;
	}

	/**
	 * The discription field is left out of this text.
	 */
	@Override
	public String toString() {
		return "City [id=" + id + ", contentId=" + contentId + ", lat=" + lat
				+ ", lon=" + lon + ", cityName=" + cityName + ", letter="
				+ letter + ", sWeather=" + sWeather + ", placard=" + placard
				+ ", zoneCount=" + zoneCount + "]";
	}

}
