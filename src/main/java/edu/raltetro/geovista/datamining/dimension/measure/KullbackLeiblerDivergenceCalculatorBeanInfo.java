/*
 * Supplies JavaBeans metadata for KullbackLeiblerDivergenceCalculator. getPropertyDescriptors
 * exposes data as read-write and exposes description, name, smallerIsBetter and values as
 * read-only. getIcon returns images that SimpleBeanInfo.loadImage loads from absolute classpath
 * paths under the dimension resources folder.
 */
package edu.raltetro.geovista.datamining.dimension.measure;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Class <code>KullbackLeiblerDivergenceCalculatorBeanInfo</code> is the BeanInfo code of
 * class <code>KullbackLeiblerDivergenceCalculator</code>.
 */
public class KullbackLeiblerDivergenceCalculatorBeanInfo extends SimpleBeanInfo {

    // bean class
    Class beanClass = KullbackLeiblerDivergenceCalculator.class;

    // icon resource file names
    String iconColor16x16Filename = "/edu/raltetro/geovista/datamining/dimension/resources/KL.gif";
    /**
     * This is the same image file as the 16x16 color icon, so both color sizes show one picture.
     */
    String iconColor32x32Filename = "/edu/raltetro/geovista/datamining/dimension/resources/KL.gif";
    /**
     * Neither mono path is set, so ICON_MONO_16x16 and ICON_MONO_32x32 return null.
     */
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    /**
     * Gets a set of property descriptors for this bean. Properties are
     * specified as private members with associated getter/setter methods.
     * @return PropertyDescriptor[]
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The explicit getter and setter names must match public methods of the bean class, or
            // IntrospectionException is thrown.
            PropertyDescriptor _data =
                new PropertyDescriptor("data", beanClass, "getData",
                                       "setData");
            PropertyDescriptor _description =
                new PropertyDescriptor("description", beanClass,
                                       "getDescription", null);
            PropertyDescriptor _name = new PropertyDescriptor("name", beanClass,
                "getName", null);
            // A boolean property read through the is-prefixed getter; the null write method leaves
            // it read-only.
            PropertyDescriptor _smallerIsBetter = new PropertyDescriptor("smallerIsBetter", beanClass,
	                        "isSmallerIsBetter", null);
	    PropertyDescriptor _values =
	                new PropertyDescriptor("values", beanClass, "getValues",
	                                       null);

            PropertyDescriptor[] pds = new PropertyDescriptor[] {
                _data, _description, _name, _smallerIsBetter, _values};
            return pds;
        } catch (IntrospectionException ex) {
            // On failure the trace is printed and null is returned, which tells the Introspector
            // to derive the properties by reflection instead.
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Gets a bean's icons
     * @param iconKind int
     * @return Image
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            // Each case checks for a null path before loading the resource.
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16x16Filename != null ? loadImage(
                    iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32x32Filename != null ? loadImage(
                    iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16x16Filename != null ? loadImage(
                    iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32x32Filename != null ? loadImage(
                    iconMono32x32Filename) : null;
            // Unknown icon kinds get no image.
            default:
                return null;
        }
    }

}
