/*
 * Tests the MSTBasedSorting and CompleteLinkageSorting variable orderings on variables placed
 * along a line, using absolute differences in position as the distance. The helpers build six
 * named variables, wrap their distance matrix in a MeasureAdapter and read the names back out of a
 * GroupedVariables. A sorting must reorder the group's own array in place, order each subgroup
 * within itself and rebuild the group from its subgroups. The last test checks the lengths
 * BivariateEdge derives from a correlation matrix.
 */
package edu.raltetro.geovista.datamining.dimension.ordering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.dimension.treemapmatrix.GroupedVariables;
import edu.raltetro.geovista.datamining.vis.spatial.interaction.MeasureAdapter;

class SortingTest {
    private static final String[] NAMES = {"WA", "TX", "OR", "NM", "CA", "NY"};
    /**
     * Each name gets a point on a line: WA 0, OR 1 and CA 2 form one cluster, TX 10 and NM 11
     * another, and NY 20 stands alone.
     */
    private static final double[] POSITION = {0, 10, 1, 11, 2, 20};

    private static Variable[] variables() {
        Variable[] v = new Variable[NAMES.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = new Variable(NAMES[i], i);
        }
        return v;
    }

    private static MeasureAdapter distances(Variable[] v) {
        double[][] d = new double[v.length][v.length];
        for (int i = 0; i < v.length; i++) {
            for (int k = 0; k < v.length; k++) {
                // For example, WA to TX is |0 - 10| = 10; the matrix is symmetric with a zero
                // diagonal.
                d[i][k] = Math.abs(POSITION[i] - POSITION[k]);
            }
        }
        return new MeasureAdapter("distance", "", v, d, true);
    }

    private static String[] names(GroupedVariables g) {
        Variable[] v = g.getVariables();
        String[] n = new String[v.length];
        for (int i = 0; i < v.length; i++) {
            n[i] = v[i].getName();
        }
        // An order and its reverse are equally valid, so a list starting at NY is flipped before
        // comparing.
        if (n[0].equals("NY")) {
            java.util.Collections.reverse(java.util.Arrays.asList(n));
        }
        return n;
    }

    @Test
    void bothSortingsOrderAFlatGroupInPlaceByTheMeasure() {
        for (SortingVariables sorting : new SortingVariables[] {new MSTBasedSorting(), new CompleteLinkageSorting()}) {
            Variable[] v = variables();
            GroupedVariables group = new GroupedVariables(v, null, null, null, null);
            // The same group object goes in and comes back, and its variable array is the same
            // array, reordered.
            sorting.setMeasure(distances(v), group);
            assertSame(group, sorting.getOrderedDimensions());
            assertSame(v, group.getVariables());
            assertArrayEquals(new String[] {"WA", "OR", "CA", "TX", "NM", "NY"}, names(group), sorting.toString());

            // The one-argument setMeasure builds its own group and produces the same order.
            sorting.setMeasure(distances(variables()));
            assertArrayEquals(new String[] {"WA", "OR", "CA", "TX", "NM", "NY"}, names(sorting.getOrderedDimensions()));
        }
    }

    @Test
    void subgroupsAreOrderedWithinThemselvesAndTheGroupFollowsThem() {
        Variable[] v = variables();
        // West holds CA, NY and WA and East holds TX, OR and NM, so each subgroup mixes near and
        // far states.
        GroupedVariables group = new GroupedVariables(v, "States", new String[] {"West", "East"},
            new String[][] {{"CA", "NY", "WA"}, {"TX", "OR", "NM"}}, null);
        new MSTBasedSorting().setMeasure(distances(v), group);
        String[] west = names(group.getSubgroups()[0]);
        String[] east = names(group.getSubgroups()[1]);
        // In West the positions are WA 0, CA 2 and NY 20, so the order is WA, CA, NY, up to
        // reversal.
        assertArrayEquals(new String[] {"WA", "CA", "NY"}, west);
        // In East the edges are TX-NM 1, OR-TX 9 and OR-NM 10, so the MST path is OR, TX, NM, with
        // TX in the middle.
        assertEquals("TX", east[1]);
        // The group's array follows its subgroups: its first variable is West's first and its last
        // is East's last.
        assertSame(group.getSubgroups()[0].getVariables()[0], group.getVariables()[0]);
        assertSame(group.getSubgroups()[1].getVariables()[2], group.getVariables()[5]);
    }

    @Test
    void completeLinkageJoinsTheClustersWhoseFarthestPairIsClosest() {
        // a chain 0,1,2,3 and a point 4.5: single linkage hangs 4.5 on 3, complete linkage first
        // joins {0,1} and {2,3}, then {0,1,2,3} and 4.5
        String[] names = {"p0", "p3", "p1", "p45", "p2"};
        // The names are listed out of position order: p0 at 0, p3 at 3, p1 at 1, p45 at 4.5 and p2
        // at 2.
        double[] pos = {0, 3, 1, 4.5, 2};
        Variable[] v = new Variable[5];
        double[][] d = new double[5][5];
        for (int i = 0; i < 5; i++) {
            v[i] = new Variable(names[i], i);
            for (int k = 0; k < 5; k++) {
                d[i][k] = Math.abs(pos[i] - pos[k]);
            }
        }
        GroupedVariables group = new GroupedVariables(v, null, null, null, null);
        new CompleteLinkageSorting().setMeasure(new MeasureAdapter("d", "", v, d, true), group);
        String[] order = new String[5];
        for (int i = 0; i < 5; i++) {
            order[i] = group.getVariables()[i].getName();
        }
        // p45 comes last, after the cluster {p0, p1} and the cluster {p3, p2}.
        assertArrayEquals(new String[] {"p0", "p1", "p3", "p2", "p45"}, order);
    }

    @Test
    void bivariateEdgeLengthIsTheValueOrTwoLessItsMagnitude() {
        Variable a = new Variable("a", 0);
        Variable b = new Variable("b", 1);
        // a and b have a correlation of -0.8.
        double[][] r = {{1, -0.8}, {-0.8, 1}};
        // With true, the length is the raw value -0.8; with false, it is 2 - |r| = 2 - 0.8 = 1.2.
        assertEquals(-0.8, new BivariateEdge(r, a, b, true).getLength(), 1e-12);
        assertEquals(1.2, new BivariateEdge(r, a, b, false).getLength(), 1e-12);
        // a against itself reads r[0][0] = 1, giving 2 - 1 = 1.
        assertEquals(1.0, new BivariateEdge(r, a, b, false).getDistanceBetweenTwoInstances(a, a), 1e-12);
        // compareTo orders the -0.8 edge before the 1.2 edge.
        assertEquals(-1, new BivariateEdge(r, a, b, true).compareTo(new BivariateEdge(r, a, b, false)));
    }
}
