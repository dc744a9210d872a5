/*
 * Tests GroupedVariables, which splits a variable array into named subgroups using lists of member
 * names, and Variable's check-state events. The tests cover how names are matched, the Other
 * subgroup that collects unmatched variables, and how cloneACopy gives new arrays while sharing
 * the Variable objects. They also check that only real changes of check state notify listeners.
 */
package edu.raltetro.geovista.datamining.dimension.treemapmatrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

class GroupedVariablesTest {
    private static Variable[] vars(String... names) {
        Variable[] v = new Variable[names.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = new Variable(names[i], i);
        }
        return v;
    }

    @Test
    void subgroupsTakeTheirMembersAndTheRestGoesToOther() {
        Variable[] v = vars("WA", "NY", "TX", "PR", "CA");
        GroupedVariables g = new GroupedVariables(v, "States",
            new String[] {"Pac", "SW", "MID", "NE"},
            new String[][] {{"wa", " CA"}, {"TX"}, {"ND"}, {"NY"}}, null);
        assertEquals("States", g.getGroupName());
        GroupedVariables[] sub = g.getSubgroups();
        // Four names are given and four subgroups come out: MID, with no matched member, is
        // dropped and Other is added.
        assertEquals(4, sub.length);
        assertEquals("Pac", sub[0].getGroupName());
        assertArrayEquals(new Variable[] {v[0], v[4]}, sub[0].getVariables());
        // With MID gone, NE moves to index 2.
        assertEquals("NE", sub[2].getGroupName());
        assertEquals("Other", sub[3].getGroupName());
        // PR appears in no list, so it goes to Other.
        assertArrayEquals(new Variable[] {v[3]}, sub[3].getVariables());
        // The group's array is rebuilt in subgroup order: Pac (WA, CA), SW (TX), NE (NY), Other
        // (PR).
        assertArrayEquals(new Variable[] {v[0], v[4], v[2], v[1], v[3]}, g.getVariables());
        assertFalse(sub[0].hasSubgroups());
    }

    @Test
    void cloneACopyHasItsOwnArraysAndSharesTheVariables() {
        Variable[] v = vars("a", "b", "c");
        // Subgroup x takes b, and a and c go to Other at index 1.
        GroupedVariables g = new GroupedVariables(v, "G", new String[] {"x"}, new String[][] {{"b"}}, null);
        GroupedVariables copy = g.cloneACopy();
        assertNotSame(g.getVariables(), copy.getVariables());
        assertNotSame(g.getSubgroups()[1].getVariables(), copy.getSubgroups()[1].getVariables());
        // Writing into the copy's array leaves the original untouched.
        copy.getVariables()[0] = v[2];
        // In the original, b from subgroup x comes first.
        assertSame(v[1], g.getVariables()[0]);
        // The copy's Other subgroup still starts with a.
        assertSame(v[0], copy.getSubgroups()[1].getVariables()[0]);
        // A flat group with no subgroups also copies, keeping all three variables.
        assertEquals(3, new GroupedVariables(v, null, null, null, null).cloneACopy().getNumberOfVariables());
    }

    @Test
    void variableTellsItsListenersWhenItsCheckStateChanges() {
        Variable v = new Variable("a", 0);
        List<Object> seen = new ArrayList<>();
        v.addVariableSelectionListener(e -> seen.add(e.getSource()));
        v.setChecked(true);
        // Setting the same state a second time fires nothing, so the three calls give two events,
        // each with the variable as source.
        v.setChecked(true);
        v.setChecked(false);
        assertEquals(List.of(v, v), seen);
    }
}
