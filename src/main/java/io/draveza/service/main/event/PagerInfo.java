/*
 * Wraps a ViewPager with its tab titles and identifies it by the canonical class name of the
 * pager's context. As a result, two instances built on pagers in the same context class are equal
 * and hash alike.
 */
package io.draveza.service.main.event;

import android.support.v4.view.ViewPager;

public class PagerInfo {
	
	private ViewPager pager;
	private String[] titles;
	private String className;
	
	public PagerInfo(ViewPager pager, String[] titles) {
		this.pager = pager;
		this.titles = titles;
		// The name is fixed at construction, so the pager must be non-null and must have a
		// context.
		this.className = pager.getContext().getClass().getCanonicalName();
	}
	
	public String getClassName() {
		return className;
	}
	
	public ViewPager getPager() {
		return pager;
	}
	
	public String[] getTitles() {
		return titles;
	}
	
	@Override
	public boolean equals(Object objPagerInfo) {
		try {
			if(objPagerInfo instanceof PagerInfo) {
				if(this.className.equals(((PagerInfo)objPagerInfo).getClassName())) return true;
			}
		} catch(Exception e) {
			return false;
		}
		// If the class names differ, this falls back to identity comparison.
		return super.equals(objPagerInfo);
	}
	
	@Override
	public int hashCode() {
		return className != null ? className.hashCode() : super.hashCode();
	}
}
