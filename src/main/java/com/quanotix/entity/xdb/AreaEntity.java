/*
 * Holds province, city and region lists and filters the lower levels by parent id, so a chooser
 * can go from province to city to region. Each filter scans its whole list on every call and
 * returns a new list, which is empty when nothing matches. Calling a filter before its list is
 * assigned throws NullPointerException.
 */
package com.quanotix.entity.xdb;

import com.quanotix.base.ParentEntity;

import java.util.ArrayList;
import java.util.List;

public class AreaEntity extends ParentEntity{
	public List<Province> provinceList;
	public List<City> cityList;
	/**
	 * Region entries live here, not in a list named for regions. getRegionListByCity reads this
	 * list.
	 */
	public List<Region> areaList;
	public List<City> getCityListByProvince(long provinceId){
		List<City> list = new ArrayList<City>();
		for(City c : cityList){
			// Matches on the city's province_id, keeping the list's order. For example, provinceId
			// 3 keeps every city whose province_id is 3.
			if(c.province_id==provinceId){
				list.add(c);
			}
		}
		return list;
	}
	public List<Region> getRegionListByCity(long cityId){
		List<Region> list = new ArrayList<Region>();
		for(Region r : areaList){
			if(r.city_id==cityId){
				list.add(r);
			}
		}
		return list;
	}
	public static class Region implements IShowContent{
		public long city_id;
		public long id;
		public String name;

		@Override
		public CharSequence getShowContent() {
			return name;
		}
	}
	public static class City implements IShowContent{
		public long id;
		public String name;
		public long province_id;

		@Override
		public CharSequence getShowContent() {
			return name;
		}
	}
	public static class Province implements IShowContent{
		public long id;
		public String name;

		@Override
		public CharSequence getShowContent() {
			return name;
		}
	}
}
