/*
 * Declares a double key that implementations let callers set and read.
 */
package edu.raltetro.geovista.datamining.sort;

public interface Sortable
{
    public void setKey(double key);
    public double getKey();

}
