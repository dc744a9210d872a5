package edu.raltetro.geovista.datamining.data.HD;

/**
 * A high-dimensional data item: the vector used for distances and the original values. Both are
 * copied, since callers reuse the arrays they pass.
 */
public class BasicInstance {
	private int setSize;
	private int id;
	private float[] vector;
	private float[] original;
	private BasicCell parentGroup;

	public BasicInstance(int setSize, int id, double[] vector, double[] original) {
		this(setSize, id, toFloats(vector), toFloats(original));
	}

	public BasicInstance(int setSize, int id, float[] vector, float[] original) {
		this.setSize = setSize;
		this.id = id;
		this.vector = vector.clone();
		this.original = original == null ? null : original.clone();
	}

	private static float[] toFloats(double[] values) {
		if (values == null) {
			return null;
		}
		float[] f = new float[values.length];
		for (int i = 0; i < f.length; i++) {
			f[i] = (float) values[i];
		}
		return f;
	}

	public float[] getVector() {
		return vector;
	}

	public double getElement(int d) {
		return vector[d];
	}

	public int getNumOfDimensions() {
		return vector.length;
	}

	public int getId() {
		return id;
	}

	/**
	 * The cell this instance has been assigned to.
	 */
	public void setParentGroup(BasicCell cell) {
		this.parentGroup = cell;
	}
}
