/*
 * Describes SubSpaceChooser to bean tools: one read-only property backed by getSelectedSubspace,
 * and icons loaded by file name.
 */
package edu.raltetro.geovista.datamining.clustering.hypertree_new;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SubSpaceChooserBeanInfo extends SimpleBeanInfo{
  
	Class beanClass = SubSpaceChooser.class;
	String iconColor16x16Filename = "resources/boxfly.gif";
	String iconColor32x32Filename = "resources/boxfly.gif";
	String iconMono16x16Filename;
	String iconMono32x32Filename;

	public SubSpaceChooserBeanInfo() {
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// A null write method makes the property read-only; on IntrospectionException the
			// trace is printed and null returned, which tells the Introspector to analyse the
			// class itself.
			PropertyDescriptor _selectedSubspace = new PropertyDescriptor("_selectedSubspace",  beanClass, "getSelectedSubspace", null );
			PropertyDescriptor[] pds = new PropertyDescriptor[]{
				_selectedSubspace
			};
			return pds;
		} catch (IntrospectionException ex) {
      ex.printStackTrace();
			return null;
		}

	}

	@Override
	public Image getIcon(int iconKind) {
		// Both colour sizes load the same file; mono names are unset, so those kinds, and unknown
		// kinds, give null.
		switch ( iconKind ) {
			case BeanInfo.ICON_COLOR_16x16:
				return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
			case BeanInfo.ICON_COLOR_32x32:
				return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
			case BeanInfo.ICON_MONO_16x16:
				return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
			case BeanInfo.ICON_MONO_32x32:
				return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
		}
		return null;
	}

}
