/*
 * Stand-in for the class jh9gpz.ai.neural.som_lvq.MtEntries of an outside SOM library, which no
 * registry serves: the type of a set of training entries. The project's SOM.DataEntries is one.
 */
package jh9gpz.ai.neural.som_lvq;

public class MtEntries {
}
