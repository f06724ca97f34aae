/*
 * Lets a subclass read and write its properties by name. A name maps to the public get or set
 * method whose suffix is that name with its first letter capitalized. Strings pass through the
 * inherited removeHtml on the way in and out. setValue tries a setter for the value's own type
 * first, then falls back to a Long setter and then a Double setter, converting the value as
 * needed.
 */
package org.zentenor.lib.bibliom.horaires;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.zentenor.mobisolutions.librairies.utils.html.HtmlRemover;

/**
 * Utility class implementing get/set through reflection
 */
public class Reflection extends HtmlRemover
{
	/**
	 * Set the value of a member field through reflection
	 * 
	 * @param fieldName The name of the field to set
	 * @param o The value to set. Only accept String, Long, Double
	 * */
	public void setValue(String fieldName, Object o) throws Exception
	{
		// getClass() returns the runtime subclass, so subclass setters are found; getMethod sees
		// only public methods.
		Class aClass = this.getClass();
		Class[] paramTypes = new Class[1];

		if (o instanceof String)
		{
			String st = (String)o;
			// HTML is stripped before the lookup, so both the stored value and any later numeric
			// parse see the stripped text.
			o = removeHtml(st);
			paramTypes[0] = String.class;
		}

		if (o instanceof Long)
		{
			paramTypes[0] = Long.class;
		}

		if (o instanceof Double)
		{
			paramTypes[0] = Double.class;
		}

		// fieldName must be non-empty, or substring throws. For example, "titre" becomes "Titre",
		// and the method sought is setTitre.
		String s = fieldName.substring(0,1).toUpperCase() + fieldName.substring(1);

		// A hyphenated name joins its first two pieces in camel case: "nom-site" becomes
		// "Nom-site", which gives setNomSite.
		String[] ar = s.split("-");

		String methodName ;
		if (ar.length > 1)
		{
			methodName = "set" + ar[0] + ar[1].substring(0,1).toUpperCase() + ar[1].substring(1);
		}
		else
		{
			methodName = "set" + s;
		}

		Method m;

		try
		{
			// The lookup matches the value's exact class, so a setter taking a primitive long does
			// not match Long.class.
			m = aClass.getMethod(methodName, paramTypes);
			m.invoke(this, o);
		}
		catch (NoSuchMethodException e)
		{
			try
			{
				// Second try: a Long setter. A String is parsed with Long.parseLong, and any
				// NumberFormatException reaches the caller.
				paramTypes[0] = Long.class;
				m = aClass.getMethod(methodName, paramTypes);

				if (o instanceof Long)
				{
					m.invoke(this, o);
				}

				if (o instanceof String)
				{
					String s1 = (String)o;
					Long val = Long.parseLong(s1);
					m.invoke(this, val);
				}
			}
			catch (NoSuchMethodException e1)
			{
				try
				{
					// Last fallback: a Double setter, which either widens a Long or parses a
					// String.
					paramTypes[0] = Double.class;
					m = aClass.getMethod(methodName, paramTypes);

					if (o instanceof Long)
					{
						Long l = (Long)o;
						Double val = new Double(l.doubleValue());
						m.invoke(this, val);
					}

					if (o instanceof String)
					{
						Double val = Double.parseDouble((String)o);
						m.invoke(this, val);
					}
				}
				catch (NoSuchMethodException e2)
				{
					throw new RuntimeException("Method " + methodName + " does not exist");
				}
			}
		}
	}

	/**
	 * Get the value of a property.
	 * @param fieldName The name of the property to retrieve the value
	 * @return The object value of the property
	 * */
	public Object getValue(String fieldName)
	{
		Class aClass = this.getClass();
		// Unlike setValue, hyphens are not handled here. For example, "HFERMCONGE" maps to
		// getHFERMCONGE.
		String methodName = "get" + fieldName.substring(0,1).toUpperCase() + fieldName.substring(1);
		Method m = null;
		try
		{
			m = aClass.getMethod(methodName);
		}
		catch (NoSuchMethodException nsme)
		{
			// A missing getter is printed and yields null instead of an exception.
			nsme.printStackTrace();
		}

		Object o;

		if (m == null)
		{
			o = null;
		}
		else
		{
			try
			{
				o = m.invoke(this);
				
				// Only String results are stripped of HTML; arrays, maps and other objects are
				// returned as they are.
				if (o instanceof String)
				{
					String st = (String)o;
					o = removeHtml(st);
				}
			}
			catch (IllegalAccessException iae)
			{
				iae.printStackTrace();
				o = null;
			}
			catch (InvocationTargetException ite)
			{
				ite.printStackTrace();
				o = null;
			}
		}
		return o;
	}

	public void dump()
	{
		Field[] fields = getClass().getDeclaredFields();
		for (int i=0; i < fields.length; i++)
		{
			try
			{
				// getValue runs twice per field. A null value makes getClass throw, and the empty
				// catch skips that field, as it does any other failure. Only fields declared on
				// the runtime class itself are listed, not inherited ones.
				System.out.println( fields[i].getName() + " = " + getValue(fields[i].getName()) + " is " + getValue(fields[i].getName()).getClass() );
			}
			catch (Exception e) {	}
		}
	}

}
