package org.zentenor.mobisolutions.librairies.utils.sort;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Tri d'une liste de beans selon la valeur d'un de leurs getters.
 */
public class BeansSorter {

	/**
	 * Retourne une nouvelle liste triée selon la valeur (Comparable, ordre naturel) rendue par le
	 * getter nommé; les valeurs null passent en tête en ordre croissant. Le tri est stable: les
	 * beans de même valeur gardent leur ordre d'origine. Une liste null donne null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> List<T> sortList(List<T> list, final String getterName, final boolean ascending) {
		if (list == null) {
			return null;
		}
		// Sorts a copy, so the caller's list keeps its order.
		List<T> sorted = new ArrayList<T>(list);
		Collections.sort(sorted, new Comparator<T>() {
			public int compare(T o1, T o2) {
				Comparable v1 = value(o1, getterName);
				Comparable v2 = value(o2, getterName);
				int c;
				if (v1 == null || v2 == null) {
					// Nulls rank lowest, so the negation for descending order puts them last.
					c = (v1 == null ? (v2 == null ? 0 : -1) : 1);
				} else {
					// Values must be comparable with one another. A String against an Integer
					// throws ClassCastException out of the sort.
					c = v1.compareTo(v2);
				}
				return ascending ? c : -c;
			}
		});
		return sorted;
	}

	@SuppressWarnings("rawtypes")
	private Comparable value(Object bean, String getterName) {
		if (bean == null) {
			return null;
		}
		try {
			// Public getters without arguments only, inherited ones included.
			Method m = bean.getClass().getMethod(getterName);
			return (Comparable) m.invoke(bean);
		} catch (Exception e) {
			throw new IllegalArgumentException("Tri impossible par " + getterName + " sur " + bean.getClass(), e);
		}
	}
}
