/*
 * Stand-in for the class jh9gpz.ai.neural.som_lvq.MtUmatInfo of an outside SOM library, which no
 * registry serves: the type of the U-matrix information a SOM viewer receives. Nothing in the
 * project creates one or reads from it.
 */
package jh9gpz.ai.neural.som_lvq;

public class MtUmatInfo {
}
