/*
 * Stand-in for the outside class edu.raltetro.geovista.ui.slider.RangeSlider, which no registry
 * serves: a slider with several thumbs that keep their order, all on one track.
 */
package edu.raltetro.geovista.ui.slider;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.OverlayLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

public class RangeSlider extends JPanel {
	private JSlider[] sliders;
	private double divisor;
	private TitledBorder border;
	private transient Vector changeListeners;

	/**
	 * orientation 0 is horizontal, 1 vertical. min, max and the tick spacings are in slider
	 * units, the values times divisor; the tick labels show values. The thumbs start evenly
	 * spread between min and max. One slider per thumb, laid over each other; each takes the
	 * mouse only near its own thumb, so every thumb can be dragged.
	 */
	public RangeSlider(String title, int orientation, int thumbs, int min, int max, int majorTick,
			int minorTick, double divisor) {
		this.divisor = divisor;
		setLayout(new OverlayLayout(this));
		border = BorderFactory.createTitledBorder(title);
		setBorder(border);
		sliders = new JSlider[thumbs];
		for (int i = 0; i < thumbs; i++) {
			final int thumb = i;
			sliders[i] = new JSlider(orientation == 0 ? JSlider.HORIZONTAL : JSlider.VERTICAL, min, max,
					min + (max - min) * (i + 1) / (thumbs + 1)) {
				public boolean contains(int x, int y) {
					BasicSliderUI ui = (BasicSliderUI) getUI();
					boolean h = getOrientation() == HORIZONTAL;
					int a = h ? ui.valueForXPosition(x - 8) : ui.valueForYPosition(y - 8);
					int b = h ? ui.valueForXPosition(x + 8) : ui.valueForYPosition(y + 8);
					return getValue() >= Math.min(a, b) && getValue() <= Math.max(a, b);
				}
			};
			sliders[i].setOpaque(false);
			// every slider has the same ticks and labels, so the thumbs share one track
			if (majorTick > 0) {
				Hashtable labels = new Hashtable();
				for (int v = min; v <= max; v += majorTick) {
					labels.put(Integer.valueOf(v), new JLabel(String.valueOf(v / divisor)));
				}
				sliders[i].setLabelTable(labels);
				sliders[i].setPaintLabels(true);
				sliders[i].setMajorTickSpacing(majorTick);
				sliders[i].setMinorTickSpacing(Math.max(0, minorTick));
				sliders[i].setPaintTicks(true);
			}
			sliders[i].addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					thumbMoved(thumb);
				}
			});
			add(sliders[i]);
		}
	}

	/**
	 * Keeps the thumb between its neighbours, then tells the listeners.
	 */
	private void thumbMoved(int thumb) {
		int v = sliders[thumb].getValue();
		if (thumb > 0 && v < sliders[thumb - 1].getValue()) {
			sliders[thumb].setValue(sliders[thumb - 1].getValue());
			return;
		}
		if (thumb < sliders.length - 1 && v > sliders[thumb + 1].getValue()) {
			sliders[thumb].setValue(sliders[thumb + 1].getValue());
			return;
		}
		if (changeListeners != null) {
			Vector listeners = changeListeners;
			ChangeEvent e = new ChangeEvent(this);
			for (int i = 0; i < listeners.size(); i++) {
				((ChangeListener) listeners.elementAt(i)).stateChanged(e);
			}
		}
	}

	public synchronized void addChangeListener(ChangeListener l) {
		Vector v = changeListeners == null ? new Vector(2) : (Vector) changeListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			changeListeners = v;
		}
	}

	public void setTitle(String title) {
		border.setTitle(title);
		repaint();
	}

	/**
	 * Moves the highest thumb to the value, within the slider's range.
	 */
	public void setMaxValue(double value) {
		JSlider s = sliders[sliders.length - 1];
		s.setValue((int) Math.round(value * divisor));
	}

	/**
	 * Moves the lowest thumb to the value, within the slider's range.
	 */
	public void setMinValue(double value) {
		sliders[0].setValue((int) Math.round(value * divisor));
	}

	/**
	 * The thumbs' positions in slider units, lowest first.
	 */
	public double[] getValueDoubles() {
		double[] values = new double[sliders.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = sliders[i].getValue();
		}
		return values;
	}
}
