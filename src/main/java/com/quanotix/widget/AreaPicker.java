/*
 * Fills three chained spinners for province, city and region from an AreaEntity. setAreaEntity
 * loads the provinces. Selecting a province loads its cities through getCityListByProvince, and
 * selecting a city loads its regions through getRegionListByCity. Initial ids set before the lists
 * arrive preselect the matching entries once. The getters return the ids of the current
 * selections.
 */
package com.quanotix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quanotix.adapter.ComSpnAdapter;
import com.quanotix.entity.xdb.AreaEntity;
import com.quanotix.entity.xdb.AreaEntity.City;
import com.quanotix.entity.xdb.AreaEntity.Province;
import com.quanotix.entity.xdb.AreaEntity.Region;
import com.quanotix.entity.xdb.IShowContent;
import com.xuedaibao.sp2p.R;

import java.util.List;

/**
 * 地区选择
 *
 */
public class AreaPicker extends LinearLayout {

	private Spinner province;
	private Spinner city;
	private Spinner region;

	private AreaEntity areaEntity;
	/**
	 * -1 means no preselection is pending. Each value is reset to -1 after its first match, so
	 * later cascades start at position 0.
	 */
	private long initProvince=-1,initCity=-1,initRegion=-1;
	public AreaPicker(Context context) {
		this(context, null);
	}
	public AreaPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public AreaPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View.inflate(context, R.layout.x_area_picker, this);
		setOrientation(HORIZONTAL);
		
		province= (Spinner) findViewById(R.id.province);
		province.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selection events fired before setAreaEntity are ignored because there is no
				// entity to look up children from.
				if(areaEntity!=null){
					// The cast assumes this spinner holds only Province items, which setProvince
					// guarantees.
					IShowContent item = ((ComSpnAdapter) parent.getAdapter()).getItem(position);
					Province p = (Province) item;
					setCity(areaEntity.getCityListByProvince(p.id));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		city= (Spinner) findViewById(R.id.city);
		city.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(areaEntity!=null){
					IShowContent item = ((ComSpnAdapter) parent.getAdapter()).getItem(position);
					City c = (City)item;
					setRegion(areaEntity.getRegionListByCity(c.id));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		region= (Spinner) findViewById(R.id.region);
	}
	
	/**
	 * The entity must be non-null, since provinceList is read from it directly.
	 */
	public void setAreaEntity(AreaEntity entity){
		this.areaEntity=entity;
		List<Province> list = entity.provinceList;
		setProvince(list);
	}
	
	public void setProvince(List<Province> provinces){
		ComSpnAdapter adapter=new ComSpnAdapter(getContext());
		adapter.addAll(provinces);
		// Example: initProvince 5 with province ids [3, 5, 7] gives position 1 and resets
		// initProvince to -1. With no match, position stays 0 and the id stays pending.
		int position=0;
		if(initProvince!=-1){
			for (int i = 0; i < provinces.size(); i++) {
				if(provinces.get(i).id==initProvince){
					position=i;
					initProvince=-1;
					break;
				}
			}
		}
		province.setAdapter(adapter);
		// Selecting an item fires the listener above, which fills the city spinner, and that in
		// turn fills the region spinner.
		province.setSelection(position);
	}
	public void setCity(List<City> cities){
		ComSpnAdapter adapter=new ComSpnAdapter(getContext());
		adapter.addAll(cities);
		int position=0;
		if(initCity!=-1){
			for (int i = 0; i < cities.size(); i++) {
				if(cities.get(i).id==initCity){
					position=i;
					initCity=-1;
					break;
				}
			}
		}
		city.setAdapter(adapter);
		city.setSelection(position);
	}
	public void setRegion(List<Region> regions){
		ComSpnAdapter adapter=new ComSpnAdapter(getContext());
		adapter.addAll(regions);
		int position=0;
		if(initRegion!=-1){
			for (int i = 0; i < regions.size(); i++) {
				if(regions.get(i).id==initRegion){
					position=i;
					initRegion=-1;
					break;
				}
			}
		}
		region.setAdapter(adapter);
		region.setSelection(position);
	}
	
	/**
	 * Call only once the province spinner holds items, since the selected item is cast and
	 * dereferenced directly.
	 */
	public long getSelectedProvince(){
		Province p = (Province)province.getSelectedItem();
		return p.id;
	}
	public long getSelectedCity(){
		City c = (City)city.getSelectedItem();
		return c.id;
	}
	public long getSelectedRegion(){
		Region r = (Region)region.getSelectedItem();
		return r.id;
	}
	
	public void showRegionPicker(boolean show) {
		
	}
	/**
	 * Takes effect only if set before the province list reaches setProvince.
	 */
	public void setInitProvince(long initProvince) {
		this.initProvince = initProvince;
	}
	public void setInitCity(long initCity) {
		this.initCity = initCity;
	}
	public void setInitRegion(long initRegion) {
		this.initRegion = initRegion;
	}
	
	
}
