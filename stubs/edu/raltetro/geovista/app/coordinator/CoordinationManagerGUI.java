/*
 * Stand-in for the outside class edu.raltetro.geovista.app.coordinator.CoordinationManagerGUI,
 * which no registry serves: it links the beans of a program by their events.
 */
package edu.raltetro.geovista.app.coordinator;

import java.lang.reflect.Method;
import java.util.Vector;

public class CoordinationManagerGUI {
	private static final String EVENTS = "edu.raltetro.geovista.ui.event";
	private Vector beans = new Vector();

	/**
	 * Links the bean with every bean added before, both ways: where one has a method
	 * addXListener for a listener type X of the event package that the other implements, the
	 * other is added as its listener. A bean is never linked to itself; null is ignored.
	 */
	public void addBean(Object bean) {
		if (bean == null || beans.contains(bean)) {
			return;
		}
		for (int i = 0; i < beans.size(); i++) {
			link(beans.elementAt(i), bean);
			link(bean, beans.elementAt(i));
		}
		beans.addElement(bean);
	}

	private static void link(Object source, Object receiver) {
		Method[] methods = source.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class[] types = methods[i].getParameterTypes();
			String name = methods[i].getName();
			if (types.length == 1 && name.startsWith("add") && name.endsWith("Listener")
					&& types[0].getName().startsWith(EVENTS + ".") && types[0].isInstance(receiver)) {
				try {
					methods[i].invoke(source, receiver);
				} catch (Exception e) {
					throw new IllegalStateException("cannot link " + source + " to " + receiver, e);
				}
			}
		}
	}
}
